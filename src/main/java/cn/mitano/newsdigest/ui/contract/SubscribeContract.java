/*
 * Declares the channel page's contract. The presenter subscribes to a channel by menuId, fetches
 * its subscriber count and rechecks the subscription after a login change. The view shows loading,
 * the count and a top-right icon that follows the subscription state.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

/**
 * 频道页：订阅与订阅数量
 */
public interface SubscribeContract {

    interface View extends BaseView {
        /**
         * 显示加载
         */
        void showLoadingView();

        /**
         * 隐藏加载
         */
        void hideLoadingView();

        /**
         * 右上角订阅图标跟随订阅状态
         */
        void setTopRightImage(boolean subscribe);

        /**
         * 显示订阅数量
         */
        void showSubscribeCount(int subscribeCount);
    }

    interface Presenter extends BasePresenter {
        /**
         * 订阅该频道
         */
        void subscribe(String menuId);

        /**
         * 获取订阅数量
         */
        void getSubscribeCount(String menuId);

        /**
         * 登录状态变化后查询该频道是否已订阅
         */
        void loginEvent(String menuId);
    }
}
