/*
 * Declares the contract between the ad web page screen and its presenter. The view reports when
 * loading starts and ends, shows loading and error states and loads the ad address. The presenter
 * tells whether the last load failed.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

/**
 * 广告详情网页
 */
public interface AdDetailContract {

    interface AdDetailView extends BaseView {
        /**
         * 网页开始加载
         */
        void onWebViewStart();

        /**
         * 网页加载结束
         */
        void onWebViewEnd();

        void showLoading();

        void hideLoading();

        /**
         * 加载广告地址
         */
        void loadUrl();

        /**
         * 加载出错
         */
        void showError();
    }

    interface Presenter extends BasePresenter {
        /**
         * Whether the last page load failed.
         */
        boolean isError();
    }
}
