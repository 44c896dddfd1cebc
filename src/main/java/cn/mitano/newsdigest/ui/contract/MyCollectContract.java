/*
 * Holds the view and presenter for the my-collections list page in a holder class. The presenter
 * fetches list data, refreshes, loads more, opens details, follows scrolling and deletes a list of
 * NewsItemData. The view receives CollectData as a full refresh or as appended data, and reports
 * loading, empty, error and no-collection states.
 */
package cn.mitano.newsdigest.ui.contract;

import android.support.v7.widget.LinearLayoutManager;

import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.CollectData;
import cn.mitano.newsdigest.ui.data.NewsItemData;

import java.util.List;

/**
 * 我的采集
 */

public class MyCollectContract {
    public interface View extends BaseView {
        //显示数据
        void refreshData(CollectData data);

        //加载数据
        void addListData(CollectData data);

        //显示自动加载更多
        void showLoadTip();

        //显示加载更多完成
        void loadMoreComplete();

        //刷新
        void refreshComplete();

        //有收藏为空的View
        void showEmptyView();

        //显示错误
        void showErrorView(ErrorConnectModel errorConnectModel, int type);

        //加载中代码
        void showLoading();

        //无采集
        void showNoCollect();

        /**
         * deleteSuccess and deleteError give the view a separate outcome for each deletion result.
         */
        void deleteSuccess();

        void deleteError();
    }

    /**
     * getListData takes isSubscribe and isLocal flags, and onScrolled takes the layout manager
     * with dx, dy and a state int.
     */
    public interface Presenter extends BasePresenter {

        //获取数据
        void getListData(boolean isSubscribe, boolean isLocal);

        //刷新
        void onRefresh();

        //加载更多
        void onLoadMore();

        //跳转页面
        void showDetail(NewsItemData data);

        //底部的处理
        void onScrolled(LinearLayoutManager manager, int dx, int dy,int state);

        //删除收藏
        void dodelete(List<NewsItemData> list);
    }
}
