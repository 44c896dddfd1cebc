/*
 * Shows a paged list of comments chosen by the intent's type and loads page after page as the user
 * scrolls. loadData keeps the page in flight in a local, so each callback updates page, hasMore
 * and isLoading for the request it answers. The first page replaces the adapter's contents and
 * uses the full-screen loading and error view; later pages are appended and report failure in a
 * toast. Both the scroll listener and the error view's click go through loadData.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.adapter.CommentListAdapter;
import cn.mitano.newsdigest.ui.data.CommentListModel;
import cn.mitano.newsdigest.ui.model.CommentSoure;
import cn.mitano.newsdigest.ui.util.ToastUtil;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.TitleBar;

import java.util.List;

/**
 * A list of comments, 20 a page, more as the list is scrolled to its end: an article's comments
 * (TYPE_ARTICLE, the default; extra "articleId" is the article's topic id, a long), the user's
 * own (TYPE_MY), the replies to a comment (TYPE_REPLAY_ASK) or to a reply (TYPE_REPLAY_COMENT),
 * the last two for the extra "commentId". Extra "type" picks the list.
 */
public class CommentListActivity extends BaseTintActivity {

    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_REPLAY_ASK = 2;
    public static final int TYPE_REPLAY_COMENT = 3;

    public static final String TYPE = "type";
    public static final String COMMENT_ID = "commentId";
    private static final int PAGE_SIZE = 20;
    private static final String LIST_TYPE = "new";

    private int type = TYPE_ARTICLE;
    private long articleId;
    private String commentId;
    /**
     * The next page to ask for, counted from 1; it moves on only after a successful reply, so a
     * failed page is asked for again on the next scroll or tap.
     */
    private int page = 1;
    /**
     * Set while a request is out, so further scrolling does not send the same page twice.
     */
    private boolean isLoading;
    /**
     * Cleared when a page brings fewer than PAGE_SIZE comments, which ends the scroll loading.
     */
    private boolean hasMore = true;

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private NetWorkErrorView errorView;
    private TextView noCommentText;
    private CommentListAdapter adapter;
    private CommentSoure commentSoure;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void initData(Bundle bundle) {
        type = getIntent().getIntExtra(TYPE, TYPE_ARTICLE);
        // Read as a long and later sent as a string; it is 0 when the extra is missing.
        articleId = getIntent().getLongExtra("articleId", 0);
        commentId = getIntent().getStringExtra(COMMENT_ID);
        commentSoure = new CommentSoure(this);
        adapter = new CommentListAdapter(this, type);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.comment_list);
        errorView = (NetWorkErrorView) findViewById(R.id.error_view);
        noCommentText = (TextView) findViewById(R.id.text_no_comment);
    }

    @Override
    public void initActions() {
        if (type == TYPE_MY) {
            titleBar.setTitle(getString(R.string.my_comment));
        } else if (type == TYPE_ARTICLE) {
            titleBar.setTitle(getString(R.string.comment_list_title));
        } else {
            titleBar.setTitle(getString(R.string.comment_reply_title));
        }
        titleBar.setRightGone();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only on a downward scroll that shows the last row: with 20 items loaded,
                // the last visible position has to reach 19.
                if (dy > 0 && hasMore && !isLoading
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadData();
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view shows only while page is still 1, so a tap here retries the first
                // page.
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        isLoading = true;
        final int loadPage = page;
        if (loadPage == 1) {
            errorView.setVisibility(View.VISIBLE);
            errorView.showLoading();
        }
        commentSoure.getCommentList(type, commentId, "" + articleId, LIST_TYPE, loadPage, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                isLoading = false;
                CommentListModel model = (CommentListModel) data;
                // A reply with a nonzero code counts as a failure even though the request itself
                // succeeded.
                if (model.getCode() != 0) {
                    showFailure(loadPage, model.getMessage());
                    return;
                }
                errorView.setVisibility(View.GONE);
                List<CommentListModel.CommentItemModel> list = model.getCommentList();
                int count = list == null ? 0 : list.size();
                // A full page means another may follow: 20 comments allow a load of page 2, while
                // 7 end the list; a total that is an exact multiple of 20 costs one extra, empty
                // request.
                hasMore = count >= PAGE_SIZE;
                page = loadPage + 1;
                if (loadPage == 1) {
                    adapter.refresh(list);
                } else {
                    adapter.addList(list);
                }
                // Checked after the adapter update, so it reflects the whole list and not only
                // this page.
                noCommentText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ErrorConnectModel error) {
                isLoading = false;
                showFailure(loadPage, error.getMessage());
            }
        });
    }

    private void showFailure(int loadPage, String message) {
        if (loadPage == 1) {
            errorView.showError();
        } else {
            // A failure on a later page keeps the list already loaded and shows the message as a
            // toast.
            ToastUtil.showToast(this, message, Toast.LENGTH_SHORT);
        }
    }
}
