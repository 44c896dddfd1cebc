/*
 * Declares the login screen's contract. The presenter requests phone codes, registers, logs in by
 * phone, runs real-name verification, sends the mail code for a forgotten password and starts
 * third-party login for a SHARE_MEDIA platform. The view shows and hides loading and is told when
 * a code was sent or verification succeeded.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录
 */

public interface LoginContract {
    interface View extends BaseView {
        /**
         * 显示加载框
         */
        void showLoading();

        /**
         * 隐藏加载框
         */
        void hideLoading();

        /**
         * 验证码发送成功
         */
        void sendCodeSuccess();

        /**
         * 实名认证成功
         */
        void onRealAuthSuccess();
    }

    interface presenter extends BasePresenter {
        /**
         * 获取手机验证码
         */
        void getCodeNet(String phone);

        /**
         * 注册
         */
        void register(String phone, String pwd, String code);

        /**
         * 实名认证
         */
        void startRealAuth(String name, String idCard);

        /**
         * 手机号登录
         */
        void loginPhone(String phone, String code);

        /**
         * 忘记密码，发送邮箱验证码
         */
        void forgetSendCode(String mail);

        /**
         * 第三方登录
         */
        void startThirdLogon(SHARE_MEDIA share_media);
    }
}
