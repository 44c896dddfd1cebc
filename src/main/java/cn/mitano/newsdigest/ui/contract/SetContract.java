/*
 * Declares the settings screen's contract. The view shows the text size, cache size, language and
 * version, along with the progress and result dialogs for cleaning. The presenter clears the
 * cache, opens the next screen by index, checks for updates and refreshes in onResume.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

/**
 * 设置
 */

public interface SetContract {
    interface View extends BaseView {
        /**
         * 显示字体大小
         */
        void setTextSizeText(String textSizeText);

        /**
         * 显示缓存大小
         */
        void setCacheSizeText(String cacheSizeText);

        /**
         * 显示当前语言
         */
        void setLanguageText(String languageText);

        /**
         * 清除缓存中
         */
        void showCleanCacheLoading();

        /**
         * 清除缓存完成
         */
        void showCleanSuccessDialog();

        void hideSuccessDialog();

        /**
         * 显示版本号
         */
        void showVersion();
    }

    interface Presenter extends BasePresenter {
        /**
         * 清除缓存
         */
        void cleaCache();

        /**
         * 1 字体大小, 2 意见反馈, 3 关于我们, 4 语言, 5 离线阅读
         */
        void showNextActivity(int index);

        /**
         * 检查更新
         */
        void checkUpdate();

        void onResume();
    }
}
