/*
 * Holder class for detail pages with two view shapes. CommomnView is the full page: web view load
 * events, loading and error states, share data, a comment count, sharing and video. OtherView is
 * smaller: video, web loading, loading states and opening a new page by url. A single Presenter
 * declares sharing, web view setup, fetching share data by url and video play.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.NewsItemData;

/**
 * 详情页的common
 */

public class NewsDetailContract {
    public interface CommomnView extends BaseView {
        //webview加载完成
        void onWebViewEnd();

        //webview开始加载
        void onWebViewStart();

        //显示加载中
        void showLoading();

        //加载成功隐藏
        void hideLoading();

        //加载错误显示
        void showError();
        //加载数据Web
        void setShareData(NewsItemData data);

        /**
         * The comment count is passed as a String, not as a number.
         */
        void setCommentCount(String count);

        //实现分享
        void doShare(boolean isSubscribe, int type);

        //加载video
        void playVideo(String url);

        //加载网页
        void loadUrl();
    }

    public interface OtherView extends BaseView {

        //视频播放
        void playVideo(String url);

        //加载Web数据
        void loadUrl();

        //显示加载中
        void showLoading();

        //加载成功隐藏
        void hideLoading();

        //打开新页面
        void openNews(String url);


    }

    public interface Presenter extends BasePresenter {
        //实现分享
        void doShare(boolean isSubscribe, int type);
        //加载数据webview
        void initWebView();
        //获取分享的数据
        void getShareData(String url);
        //播放video
        void playVideo(String url);
    }
}
