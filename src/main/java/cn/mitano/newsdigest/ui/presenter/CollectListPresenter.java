/*
 * Loads the user's collected articles page by page for the collection screen, deletes a batch of
 * them, and opens an article's detail. page is the one piece of shared state. start and onRefresh
 * reset it to 0, every load requests it, and only a successful reply advances it, so a failed
 * load-more is retried at the same page. The view is told that a refresh or a load-more has
 * finished according to the page the reply belongs to.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.MyCollectContract;
import cn.mitano.newsdigest.ui.data.CollectData;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.model.CollectDataSource;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

import java.util.List;

/**
 * 我的收藏：分页加载（每页 15 条）、批量取消收藏
 */
public class CollectListPresenter implements MyCollectContract.Presenter {

    private static final int PAGE_SIZE = 15;

    private Context mContext;
    private MyCollectContract.View mView;
    private CollectDataSource mDataSource;
    /**
     * 下一次要加载的页（从 0 开始）
     */
    private int page;
    private boolean isMore = true;

    public CollectListPresenter(Context context, MyCollectContract.View view) {
        this.mContext = context;
        this.mView = view;
        this.mDataSource = new CollectDataSource(context);
    }

    @Override
    public void start() {
        page = 0;
        mView.showLoading();
        getListData(false, false);
    }

    /**
     * Sets the next page to load; the next getListData or onLoadMore requests it.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 上一页是满页时还有更多
     */
    public boolean isMore() {
        return isMore;
    }

    @Override
    public void getListData(boolean isSubscribe, boolean isLocal) {
        // The requested page is captured so the reply is judged by the page it answers, even if
        // page changes meanwhile.
        final int loadPage = page;
        mDataSource.getLikeList(LoginSharedpreferences.getUserId(mContext), loadPage, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                CollectData collectData = (CollectData) data;
                List<NewsItemData> list = collectData.getList();
                int size = list == null ? 0 : list.size();
                // A full page means more may follow: 15 items gives isMore true, 14 or fewer gives
                // false, and a null list counts as 0.
                isMore = size >= PAGE_SIZE;
                page = loadPage + 1;
                // Page 0 replaces the list or shows the empty view. A later page only appends, and
                // an empty later page leaves the list as it was.
                if (loadPage == 0) {
                    mView.refreshComplete();
                    if (size == 0) {
                        mView.showNoCollect();
                    } else {
                        mView.refreshData(collectData);
                    }
                } else {
                    if (size > 0) {
                        mView.addListData(collectData);
                    }
                    mView.loadMoreComplete();
                }
            }

            @Override
            public void onError(ErrorConnectModel error) {
                if (loadPage == 0) {
                    mView.refreshComplete();
                } else {
                    mView.loadMoreComplete();
                }
                // The view receives the failed page, so it can tell a failed refresh from a failed
                // load-more.
                mView.showErrorView(error, loadPage);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        getListData(false, false);
    }

    @Override
    public void onLoadMore() {
        getListData(false, false);
    }

    @Override
    public void showDetail(NewsItemData data) {
        GoActivityUtil.goActivity(mContext, data);
    }

    @Override
    public void onScrolled(LinearLayoutManager manager, int dx, int dy, int state) {
        // The tip shows only when the last item is visible. With 20 items, last visible 19 gives
        // 21 > 20 and shows it, while 18 gives 20 > 20, which is false. This only shows the tip;
        // loading is left to onLoadMore.
        if ((manager.findLastVisibleItemPosition() + 2) > manager.getItemCount()) {
            mView.showLoadTip();
        }
    }

    @Override
    public void dodelete(List<NewsItemData> list) {
        // An empty or null selection sends no request and calls neither view callback.
        if (list == null || list.isEmpty()) {
            return;
        }
        mDataSource.cancelBatch(LoginSharedpreferences.getUserId(mContext), list, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.deleteSuccess();
            }

            @Override
            public void onError(ErrorConnectModel error) {
                mView.deleteError();
            }
        });
    }
}
