/*
 * Holder class for the personal info edit page. The presenter opens the avatar and nickname
 * editors and checks whether the fields are filled when done is pressed. The view shows the avatar
 * and name, shows or hides the keyboard, and receives onDone with the check result.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

/**
 * 个人信息
 */

public class MyEditContract {
    public interface MyEditView extends BaseView {

        /**
         * 设置显示头像
         *
         * @param url
         */
        void setAvatar(String url);

        /**
         * 设置显示姓名
         *
         * @param name
         */
        void setName(String name);

        /**
         * 单击确定完成按钮
         *
         * @param isAll 是否所有字段已填写
         */
        void onDone(boolean isAll);

        /**
         * 显示键盘
         */
        void showKeyBoard();

        /**
         * 隐藏键盘
         */
        void hideKeyBoard();
    }

    public interface Presenter extends BasePresenter {
        /**
         * 显示头像选择框
         */
        void showAvatarWindow();

        /**
         * 显示昵称编辑框
         */
        void showNameWindow();

        /**
         * 检测所有字段是否已填写好
         * @param checkAll true全部检测，false检测输入框
         */
        void clickDone(boolean checkAll);
    }
}
