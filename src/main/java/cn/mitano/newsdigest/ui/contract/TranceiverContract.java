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
 * This contract parallels MainListContract with different signatures. changeImage takes width
 * only, loadImage takes a url String instead of NewsItemData, and onScrolled has no scrollY
 * argument. There is also no showRecommendCount or getRecommendCount.
 */
public class TranceiverContract {
    /**
     * refreshData replaces the list and addListData appends. Each path has its own completion
     * call.
     */
    public interface View extends BaseView {

        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 刷新时显示数据
         * @param data
         */
        void refreshData(NewsListData data);

        /**
         * 刷新显示加载更多
         * @param data
         */
        void addListData(NewsListData data);
        /**
         * 显示加载结束，无数据
         */
        void showEmptyView();

        /**
         * 获取数据失败的错误提示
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
         * 设置标题不可见,主界面隐藏
         * @param tag
         */
        void setTitleVisibility(int tag);
    }

    /**
     * The bitmap cleanup here is named onRecyclerBitmap, not recycleBitmap, unlike
     * MainListContract.
     */
    public interface Presenter extends BasePresenter {

        /**
         * 加载数据，订阅或推荐内容
         * @param isSubscribe  是否加载订阅内容
         * @param isLocal  是否本地数据
         */
        void loadData(boolean isSubscribe,boolean isLocal);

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
         * @param data
         */
        void showDetail(NewsItemData data);

        /**
         * 获取订阅内容数量
         */
        void getSubscribeCount();

        /**
         * 重载页面更换图片
         * @param imageView
         * @param imgWidth  图片宽
         */
        void changeImage(ImageView imageView, int imgWidth);
        /**
         * 重载页面更换标题边距
         * @param textView
         */
        void changeMarginTop(TextView textView);

        /**
         * 加载图片
         * @param imageView
         * @param url
         */
        void loadImage(ImageView imageView, String url);
        /**
         * Has the same signature as loadImage, so a caller chooses between the two by name alone.
         */
        void loadImageFillet(ImageView imageView, String url);


        /**
         * 列表滚动到底部加载更多
         * @param manager
         * @param dx
         * @param dy
         */
        void onScrolled(LinearLayoutManager manager, int dx, int dy);

        /**
         * 退出页面回收图片
         */
        void onRecyclerBitmap();

        /**
         *字体大小可能会变化，页面返回更改列表数据
         * @param index
         * @param event
         * @param textView
         */
        void onPageEvent(int index, PageEvent event, TextView textView);
    }
}
