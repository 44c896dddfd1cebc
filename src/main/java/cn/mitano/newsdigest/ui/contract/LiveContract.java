/*
 * Groups the live page's view and presenter interfaces inside a holder class. The presenter
 * exposes only getData. The view covers page load start, completion, error and destroy, video play
 * and stop, and refreshing with LiveData.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.LiveData;

/**
 * 直播
 */

public class LiveContract {
    public interface View extends BaseView {
        //页面开始加载
        void pageStart();

        //页面加载完成
        void pageStartcomplete();

        //展示直播
        void playVideo();

        //停止播放
        void stopVideo();

        //页面加载错误
        void pageError();

        //页面销毁
        void pageDestroy();

        void initVisible();

        //刷新Data
        void refreshData(LiveData data);
    }

    public interface Presenter extends BasePresenter {
        void getData();

    }
}
