/*
 * Holder class for the profile page. The view sets the avatar and nickname, and the presenter
 * opens a page chosen by an int index or logs out.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

/**
 * 我的页面
 */

public class MyContract {
    public interface MyView extends BaseView {

        /**
         * 设置页面头像昵称
         */
        void setUser();
    }

    public interface Presenter extends BasePresenter {
        /**
         * 界面点击跳转
         *
         * @param index 界面标记
         */
        void openNext(int index);

        /**
         * 退出登录
         */
        void logout();
    }
}
