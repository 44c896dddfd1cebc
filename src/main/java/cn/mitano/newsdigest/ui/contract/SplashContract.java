package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;

/**
 * 欢迎页面
 */

public interface SplashContract {
    /**
     * Only the delayed message is exposed, so any navigation must run from inside the view.
     */
    interface View extends BaseView{

        /**
         * 发送延时消息
         */
        void sendMessage();
    }

    /**
     * getAdvertisingData is named differently from AdvertisingContract's showAds, so the two are
     * not interchangeable.
     */
    interface Presenter extends BasePresenter {

        /**
         * 显示广告
         */
        void getAdvertisingData();

        /**
         * 跳转到下个页面
         */
        void showNextActivity();
    }

}
