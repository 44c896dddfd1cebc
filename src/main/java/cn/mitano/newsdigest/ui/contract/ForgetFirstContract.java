/*
 * Declares the first step of password recovery. The presenter sends a code to a mail address and
 * checks it, and the view shows progress and is told when the code was sent.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

/**
 * 忘记密码第一步：发送并校验邮箱验证码
 */

public interface ForgetFirstContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        /**
         * 验证码发送成功
         */
        void sendCodeSuccess();
    }

    interface forgetFirstPresenter extends BasePresenter {
        /**
         * 发送验证码到邮箱
         */
        void sendCode(String mail);

        /**
         * 校验验证码
         */
        void checkCode(String mail, String code);
    }
}
