package cn.mitano.newsdigest.ui.contract;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.event.PageEvent;

/**
 * 新闻，话题，视频的列表页面元素
 */

public interface MainListContract {
    /**
     * Refresh and load-more have separate data and completion calls. refreshData replaces the list
     * and addListData appends to it. Each path has its own completion call.
     */
    interface View extends BaseView {

        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 刷新时显示数据
         *
         * @param data
         */
        void refreshData(NewsListData data);

        /**
         * 刷新显示加载更多
         *
         * @param data
         */
        void addListData(NewsListData data);

        /**
         * 显示加载结束，无数据
         */
        void showEmptyView();

        /**
         * 获取数据失败的错误提示
         *
         * @param errorConnectModel
         * @param type
         */
        void showErrorView(ErrorConnectModel errorConnectModel, int type);

        /**
         * 关闭刷新显示
         */
        void refreshComplete();

        /**
         * This is the load-more counterpart of refreshComplete. Without it the load-more state is
         * never cleared.
         */
        void loadMoreComplete();

        /**
         * 刷新过程中不能加载更多
         */
        void showLoadTip();

        /**
         * 显示订阅的数量
         */
        void showSubscribeCount(int count);

        /**
         * 显示推荐的数量
         */
        void showRecommendCount(int count);


        /**
         * 设置标题不可见,主界面隐藏
         *
         * @param tag
         */
        void setTitleVisibility(int tag);
    }

    /**
     * Counts arrive by two routes. getRecommendCount returns its value directly, while
     * getSubscribeCount returns void and its result reaches the view through showSubscribeCount.
     */
    interface Presenter extends BasePresenter {
        /**
         * Returns the count directly, unlike getSubscribeCount, which reports through the view.
         */
        int getRecommendCount();

        /**
         * 加载数据，订阅或推荐内容
         *
         * @param isSubscribe 是否加载订阅内容
         * @param isLocal     是否本地数据
         */
        void loadData(boolean isSubscribe, boolean isLocal);

        /**
         * 刷新
         */
        void onRefresh();

        /**
         * 加载更多
         */
        void onLoadMore();

        /**
         * 显示详情
         *
         * @param data
         */
        void showDetail(NewsItemData data);

        /**
         * 获取订阅内容数量
         */
        void getSubscribeCount();

        /**
         * 重载页面更换图片
         *
         * @param imageView
         * @param imgWidth
         * @param imgHeight
         */
        void changeImage(ImageView imageView, int imgWidth,int imgHeight);

        /**
         * 重载页面更换标题边距
         *
         * @param textView
         */
        void changeMarginTop(TextView textView);

        /**
         * 加载图片
         *
         * @param imageView
         * @param model
         */
        void loadImage(ImageView imageView, NewsItemData model);

        /**
         * 列表滚动到底部加载更多
         *
         * @param manager
         * @param where
         * @param dy
         */
        void onScrolled(LinearLayoutManager manager, int where, int dy,int scrollY);

        /**
         * 获取图片的高度
         *
         * @param width
         * @param height
         * @return
         */
        int getImageHeight(int width, int height);

        /**
         * 判断是否显示TAB
         *
         * @param manager
         * @param position
         */
        void isShowTab(LinearLayoutManager manager, int position);

        /**
         *字体大小可能会变化，页面返回更改列表数据
         *
         * @param index
         * @param event
         * @param textView
         */
        void onPageEvent(int index, PageEvent event, TextView textView);

        /**
         * 推出页面时清除图片回收
         */
        void recycleBitmap();
    }
}
