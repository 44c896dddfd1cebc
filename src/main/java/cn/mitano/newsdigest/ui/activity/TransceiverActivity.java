/*
 * Shows a radio station: a header with background image, icon, title and subscriber count, above a
 * refreshable, pageable list of audio items. TransceiverPresenter loads the data and calls back
 * into refreshData, addListData and showErrorView. One footer view, with a progress bar and a tip,
 * shows loading, finished or error states. A first-load error swaps the list for NetWorkErrorView,
 * whose tap reloads. A load-more error turns the footer into a retry button through the
 * loadMoreError flag. Leaving the screen stops the shared audio player and has the presenter
 * release its bitmaps.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.adapter.TransceiverAdapter;
import cn.mitano.newsdigest.ui.contract.TranceiverContract;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.presenter.TransceiverPresenter;
import cn.mitano.newsdigest.ui.util.AudioPlayUitl;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.TitleBar;
import cn.mitano.newsdigest.ui.widget.rfview.AnimRFRecyclerView;
import cn.mitano.newsdigest.ui.widget.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;

/**
 * 电台：头部是电台的图片、图标和名字，下面是可刷新、可加载更多的音频列表，点一条播放。
 */
public class TransceiverActivity extends BaseTintActivity implements TranceiverContract.View {

    private NewsItemData mItemData;
    private TransceiverPresenter mPresenter;
    private TitleBar mTitleBar;
    private View mHeader;
    private ImageView bgImage;
    private ImageView iconImage;
    private TextView listTitle;
    private TextView subscriptionCount;
    private AnimRFRecyclerView mRecyclerView;
    private AnimRFLinearLayoutManager mLayoutManager;
    private TransceiverAdapter mAdapter;
    private NetWorkErrorView mErrorView;
    private View footerView;
    private ProgressBar mProgressBar;
    private TextView tip;
    /**
     * Set only by a load-more error and cleared by a footer tap, so the footer starts a request
     * only after such a failure.
     */
    private boolean loadMoreError;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_transceiver;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mItemData = (NewsItemData) savedInstanceState.get("data");
        }
        // The presenter gets the item here, before initView reads its title and image urls.
        mPresenter = new TransceiverPresenter(this, this, mItemData);
    }

    @Override
    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_view);
        mHeader = findViewById(R.id.transceiver_header);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        iconImage = (ImageView) findViewById(R.id.icon_image);
        listTitle = (TextView) findViewById(R.id.list_title);
        subscriptionCount = (TextView) findViewById(R.id.subscription_count);
        mRecyclerView = (AnimRFRecyclerView) findViewById(R.id.recycler_view);
        mErrorView = (NetWorkErrorView) findViewById(R.id.error);
        // Inflated without a parent and added as the list footer; its progress bar and tip are
        // reused for the loading, finished and error states.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        mProgressBar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
        tip = (TextView) footerView.findViewById(R.id.text);

        mTitleBar.setTitle(mItemData.getTitle());
        listTitle.setText(mItemData.getTitle());
        // The presenter gets the screen width for the background image before the image is loaded
        // into it.
        mPresenter.changeImage(bgImage, PhoneUtil.getDisplayWidth(this));
        mPresenter.loadImage(bgImage, mItemData.getBgUrl());
        mPresenter.loadImageFillet(iconImage, mItemData.getIconUrl());

        mAdapter = new TransceiverAdapter(this, mPresenter);
        mLayoutManager = new AnimRFLinearLayoutManager(this);
        mRecyclerView.addFootView(footerView);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshEnable(true);
        // Hidden until the first refreshData, so only the error view's loading or error state
        // shows at first.
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void initActions() {
        mRecyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onRefresh() {
                mPresenter.onRefresh();
            }

            @Override
            public void onLoadMore() {
                // The footer switches to loading before the request goes out.
                mProgressBar.setVisibility(View.VISIBLE);
                tip.setText(getResources().getString(R.string.loading));
                mPresenter.onLoadMore();
            }
        });
        mRecyclerView.setOnScrollChangeListener(new AnimRFRecyclerView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(boolean isCanLoadMore, int dy, int scrollY) {
                // The presenter receives the layout manager, a fixed 0 and the vertical delta dy.
                mPresenter.onScrolled(mLayoutManager, 0, dy);
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed load-more is retried from the footer.
                if (loadMoreError) {
                    loadMoreError = false;
                    mProgressBar.setVisibility(View.VISIBLE);
                    tip.setText(getResources().getString(R.string.loading));
                    mPresenter.onLoadMore();
                }
            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view reloads with both flags set to true.
                mPresenter.loadData(true, true);
            }
        });
        mPresenter.start();
    }

    @Override
    public void showLoading() {
        // Loading is drawn by the error view, not by the list.
        mErrorView.showLoading();
    }

    @Override
    public void refreshData(NewsListData data) {
        // Shows the list, hides the error view, replaces all items and scrolls to the top. If
        // there is no more data, the finished footer shows at once.
        mRecyclerView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mAdapter.refreshData(data.getList());
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        mRecyclerView.setCanLoadMore(data.isMore());
        if (!data.isMore()) {
            showEmptyView();
        }
    }

    @Override
    public void addListData(NewsListData data) {
        // Load-more is switched on or off before the new items are appended.
        mRecyclerView.setCanLoadMore(data.isMore());
        if (!data.isMore()) {
            showEmptyView();
        }
        mAdapter.addData(data.getList());
    }

    /**
     * No more items: the footer says so.
     */
    @Override
    public void showEmptyView() {
        mRecyclerView.showFoot();
        mProgressBar.setVisibility(View.GONE);
        tip.setText(getResources().getString(R.string.load_finish));
    }

    @Override
    public void showErrorView(ErrorConnectModel errorConnectModel, int type) {
        // Type 0 empties the list and swaps it for the error view. Any other type keeps the items
        // and turns the footer into a retry button.
        if (type == 0) {
            mAdapter.refreshData(new ArrayList<NewsItemData>());
            mRecyclerView.setVisibility(View.GONE);
            mErrorView.showError();
        } else {
            loadMoreError = true;
            mRecyclerView.showFoot();
            mProgressBar.setVisibility(View.GONE);
            tip.setText(getResources().getString(R.string.error_tip));
        }
    }

    @Override
    public void refreshComplete() {
        mRecyclerView.refreshComplete();
    }

    @Override
    public void loadMoreComplete() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showLoadTip() {
        // Shows the finished footer only when load-more is already switched off.
        if (!mRecyclerView.isCanLoadMore()) {
            showEmptyView();
        }
    }

    @Override
    public void showSubscribeCount(int count) {
        // Every "%" in the string becomes the count: "% subscribed" with 42 gives "42 subscribed".
        subscriptionCount.setText(getResources().getString(R.string.subscription_count).replace("%", count + ""));
        subscriptionCount.setVisibility(View.VISIBLE);
    }

    /**
     * The header shows only while the list is at its top.
     */
    @Override
    public void setTitleVisibility(int tag) {
        mHeader.setVisibility(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the radio ends its audio.
        AudioPlayUitl.getInstance().stop();
        // The presenter frees its bitmaps after playback is stopped.
        mPresenter.onRecyclerBitmap();
    }
}
