/*
 * Declares the second step of password recovery: the presenter resets the password from the mail,
 * code and new password while the view shows loading.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

/**
 * 忘记密码第二步：设置新密码
 */

public interface ForgetSecondeContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();
    }

    interface secondeFirstPresenter extends BasePresenter {
        /**
         * 重置密码
         */
        void resert(String mail, String code, String pwd);
    }
}
