/*
 * Lists the user's own comments with pull-to-refresh and paging, loading pages of 10 through
 * CommentUtil. The list widget calls onRefresh and onLoadMore, and both go to getUserComment. The
 * callback then decides whether to replace or append rows, moves pageIndex on and turns loading
 * more on or off from the server's total. No results or an error show the empty view and turn
 * refresh and paging off.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.adapter.MyCommentAdapter;
import cn.mitano.newsdigest.ui.util.CommentUtil;
import cn.mitano.newsdigest.ui.util.LoadingUtil;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.TitleBar;
import cn.mitano.newsdigest.ui.widget.rfview.AnimRFRecyclerView;
import cn.mitano.newsdigest.ui.widget.rfview.manager.AnimRFLinearLayoutManager;

import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

public class MycommentActivity extends BaseTintActivity implements AnimRFRecyclerView.LoadDataListener {

    private AnimRFRecyclerView rfRecyclerView;
    private MyCommentAdapter adapter;
    private TitleBar toolbar;
    private NetWorkErrorView errorView;
    private LoadingUtil loadingUtil;
    /**
     * Next page to request, counted from 1; refreshes always ask for page 1 whatever this holds.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private RelativeLayout no_collect_root;


    @Override public int getContentLayoutId() {
        return R.layout.activity_mycomment;
    }

    @Override public void initData(Bundle savedInstanceState) {
        adapter = new MyCommentAdapter(MycommentActivity.this);
        loadingUtil = LoadingUtil.getInstance();
        loadingUtil.initLoading(this);
    }

    @Override public void initView() {
        no_collect_root = (RelativeLayout) findViewById(R.id.no_collect_root);
        rfRecyclerView = (AnimRFRecyclerView) findViewById(R.id.listview);
        toolbar = (TitleBar) findViewById(R.id.title_bar);
        errorView = (NetWorkErrorView) findViewById(R.id.error_view);
    }

    @Override public void initActions() {
        no_collect_root.setVisibility(View.GONE);
        toolbar.setTitle(getString(R.string.my_comment));
        toolbar.hideTopLine();
        rfRecyclerView.setLayoutManager(new AnimRFLinearLayoutManager(MycommentActivity.this));
        rfRecyclerView.setAdapter(adapter);
        rfRecyclerView.setLoadDataListener(this);
        rfRecyclerView.setCan(false);
        rfRecyclerView.setRefreshEnable(true);
        getUserComment(true);
    }

    @Override public void onRefresh() {
        getUserComment(true);
    }

    @Override public void onLoadMore() {
        getUserComment(false);
    }

    /**
     * On success, a refresh first sets pageIndex to 1, so that page replaces the rows; a load more
     * appends them. pageIndex is then increased. For example, with a total of 25, a refresh loads
     * 10 rows and leaves pageIndex at 2, page 2 brings 20 rows, and page 3 brings 25. Loading more
     * is allowed only while the adapter's count is below total_number.
     */
    private void getUserComment(final boolean isRefresh) {
        errorView.showLoading();
        CommentUtil.getInstance(MycommentActivity.this).getUserComments(
                isRefresh ? 1 : pageIndex, pageSize, new NetWorkCallBack() {
                    @Override public void onSuccess(Object obj) {
                        errorView.setVisibility(View.GONE);
                        UserCommentResp userCommentResp = (UserCommentResp) obj;
                        if (isRefresh) pageIndex = 1;
                        rfRecyclerView.refreshComplete();
                        // A total of zero shows the empty view and turns off loading more and
                        // refresh, so the screen stays empty until it is opened again.
                        if (userCommentResp.total_number == 0) {
                            no_collect_root.setVisibility(View.VISIBLE);
                            rfRecyclerView.setCanLoadMore(false);
                            rfRecyclerView.setCan(false);
                            rfRecyclerView.setRefreshEnable(false);
                        } else {
                            no_collect_root.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                adapter.refresh(userCommentResp.comments);
                            } else {
                                adapter.addList(userCommentResp.comments);
                            }
                            rfRecyclerView.getAdapter().notifyDataSetChanged();
                            pageIndex++;
                            if (adapter.getItemCount() >= userCommentResp.total_number) {
                                rfRecyclerView.setCanLoadMore(false);
                            } else {
                                rfRecyclerView.setCanLoadMore(true);
                            }
                        }
                    }

                    // A failed request is treated like an empty result: the empty view is shown
                    // and refresh and paging are turned off.
                    @Override public void onError(ErrorConnectModel error) {
                        errorView.setVisibility(View.GONE);
                        rfRecyclerView.refreshComplete();
                        no_collect_root.setVisibility(View.VISIBLE);
                        rfRecyclerView.setCanLoadMore(false);
                        rfRecyclerView.setCan(false);
                        rfRecyclerView.setRefreshEnable(false);
                    }
                });
    }
}
