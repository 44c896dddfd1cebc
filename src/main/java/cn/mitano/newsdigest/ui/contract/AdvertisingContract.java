/*
 * Pairs a view and a presenter for the advertising screen. The presenter shows ads and reads
 * either the local or the default subscription list. The view moves to the next page and sends a
 * delayed message.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

public interface AdvertisingContract {
    interface View extends BaseView {

        /**
         * 跳转到下个页面
         */
        void showNextActivity();

        /**
         * 发送延时消息
         */
        void sendMessage();
    }

    /**
     * The presenter also declares showNextActivity, alongside the view method of the same name.
     */
    interface Presenter extends BasePresenter {

        /**
         * 显示广告
         */
        void showAds();

        /**
         * 获取本地的订阅数据
         */
        void getLocalSubscribeList();

        /**
         * 获取默认的订阅新闻
         */
        void getDefaultSubscribeList();

        /**
         * 跳转到下个页面
         */
        void showNextActivity();
    }

}
