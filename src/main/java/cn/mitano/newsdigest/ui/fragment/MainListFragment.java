/*
 * Shows one tab of the news list and renders the results that MainListPresenter sends back through
 * the MainListContract.View callbacks, while user input (pull-to-refresh, load-more, footer retry,
 * error retry, scrolling) is forwarded to the presenter. The fragment also owns one VideoItemView
 * that it moves between three hosts: the tapped row's layout_video frame, a floating videoLayout
 * inside rootVideoLayout when that row scrolls away, and fullScreen in landscape. The fields
 * postion and lastPostion track which adapter row holds the video, and
 * videoItemView.getCurrentPostion() compared with fragemntIndex tells whether the shared player
 * belongs to this tab. EventBus events start videos, keep audio and video from playing together,
 * and pass page changes to the presenter. initActions uses the presenter and views that initView
 * creates, so it must run after initView.
 */
package cn.mitano.newsdigest.ui.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.adapter.MainListAdapter;
import cn.mitano.newsdigest.ui.constant.AudioConstant;
import cn.mitano.newsdigest.ui.constant.Constant;
import cn.mitano.newsdigest.ui.contract.MainListContract;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.event.AudioEvent;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.LoadingEvent;
import cn.mitano.newsdigest.ui.event.PageEvent;
import cn.mitano.newsdigest.ui.event.VideoEvent;
import cn.mitano.newsdigest.ui.model.AppMonitorSource;
import cn.mitano.newsdigest.ui.presenter.MainListPresenter;
import cn.mitano.newsdigest.ui.util.AudioPlayUitl;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.VideoItemView;
import cn.mitano.newsdigest.ui.widget.MainListPtrFrameLayout;
import cn.mitano.newsdigest.ui.widget.rfview.AnimRFRecyclerView;
import cn.mitano.newsdigest.ui.widget.rfview.manager.AnimRFLinearLayoutManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * AudioConstant supplies the AUDIO_STATE_* values that onEvent compares against.
 */
public class MainListFragment extends BaseFragment implements MainListContract.View, AudioConstant {

    private MainListPresenter mPresenter;
    private AnimRFRecyclerView mXRecyclerView;
    private MainListAdapter mAdapter;
    private View footerView;
    private ProgressBar mProgressBar;
    private TextView tip;
    private AnimRFLinearLayoutManager mLayoutManager;
    private NetWorkErrorView mNetWorkErrorView;
    private SubscribeItemData mNewsTypeData;
    private TextView recommendText;
    TextView title;
    /**
     * Written only by setUserVisibleHint; the scroll listener checks it before forwarding scrolls
     * to the presenter.
     */
    private boolean isVisibleToUser;
    ImageView shadow;

    MainListPtrFrameLayout mPtr;

    private VideoItemView videoItemView;
    private FrameLayout videoLayout;
    private FrameLayout fullScreen;
    private RelativeLayout rootVideoLayout;
    /**
     * Adapter position of the row whose video was started last; -1 means no video is placed, and
     * stopVideo resets it to -1.
     */
    private int postion = -1;
    /**
     * Row of the previous VideoEvent, so a start on a different row can first clear the player and
     * cover from the old row.
     */
    private int lastPostion = -1;
    private ImageView closeVideoImg;
    long start;
    /**
     * Tab index from the arguments; compared with videoItemView.getCurrentPostion() to decide
     * whether this tab owns the player, and tab 0 also posts LoadingEvent(0).
     */
    private int fragemntIndex = -1;
    private TextView subscriptionCountText;

    /**
     * Stores the tab data and index under "data" and "fragemntIndex", the same keys initData reads
     * back from savedInstanceState.
     */
    public static MainListFragment getInstance(SubscribeItemData newsTypeData, int fragemntIndex) {
        MainListFragment fragment = new MainListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", newsTypeData);
        bundle.putInt("fragemntIndex", fragemntIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True whenever the app_id string is not "chinaApp"; then the list shows its loading state
     * first and the title and shadow stay hidden.
     */
    boolean isChengxian;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_main_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mNewsTypeData = (SubscribeItemData) savedInstanceState.get("data");
            fragemntIndex = savedInstanceState.getInt("fragemntIndex");
        }
        // The isRegistered check lets initData run more than once without registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isChengxian = !getString(R.string.app_id).equals("chinaApp");
    }

    @Override
    public void initView() {
        start = System.currentTimeMillis();
        // The presenter is built with mNewsTypeData, so the tab data must already be set here;
        // initView also reads its title a few lines below.
        mPresenter = new MainListPresenter(mContext, mNewsTypeData, this);
        mXRecyclerView = (AnimRFRecyclerView) findViewById(R.id.recycler_view);
        // Inflated without a parent and attached in initActions via addFootView; its progress bar
        // and tip text show the load-more state (loading, finished, error).
        footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_view, null);
        videoLayout = (FrameLayout) findViewById(R.id.layout_video);
        fullScreen = (FrameLayout) findViewById(R.id.full_screen);
        closeVideoImg = (ImageView) findViewById(R.id.img_close_video);
        rootVideoLayout = (RelativeLayout) findViewById(R.id.layout_video_root);
        mNetWorkErrorView = (NetWorkErrorView) findViewById(R.id.error);
        mProgressBar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
        tip = (TextView) footerView.findViewById(R.id.text);
        title = (TextView) findViewById(R.id.list_title);
        shadow = (ImageView) findViewById(R.id.shadow);
        // Every tab except TYPE_FRAGMENT_THREE shows the floating title and shadow, and the
        // presenter moves the title's top margin.
        if (fragemntIndex != Constant.TYPE_FRAGMENT_THREE) {
            title.setVisibility(View.VISIBLE);
            title.setText(mNewsTypeData.getTitle());
            shadow.setVisibility(View.VISIBLE);
            mPresenter.changeMarginTop(title);
        } else {
            title.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
        }
        // The list stays hidden until refreshData shows it; showErrorView hides it again after a
        // first-page failure.
        mXRecyclerView.setVisibility(View.GONE);
        mXRecyclerView.setShowLoadingFirst(isChengxian);
        mPtr = (MainListPtrFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        // Runs after the branch above, so when isChengxian is set the title and shadow end up
        // hidden on every tab.
        if (isChengxian) {
            title.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
        }
        recommendText = (TextView) findViewById(R.id.recommend_count);
    }

    @Override
    public void initActions() {
        // A pull asks the presenter to reload; the pull animation ends only when the presenter
        // calls refreshComplete.
        mPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.onRefresh();
            }
        });
        mXRecyclerView.addFootView(footerView);
        mXRecyclerView.setHasFixedSize(true);
        mAdapter = new MainListAdapter(mContext, mPresenter);
        mLayoutManager = new AnimRFLinearLayoutManager(mContext);
        mXRecyclerView.setLayoutManager(mLayoutManager);
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setOnScrollChangeListener(new AnimRFRecyclerView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(boolean isCanLoadMore, int dy, int scrollY) {
                // Scrolls reach the presenter only from the visible tab, or always from
                // TYPE_FRAGMENT_THREE, so hidden tabs do not move shared UI.
                if (MainListFragment.this.isVisibleToUser || fragemntIndex == Constant.TYPE_FRAGMENT_THREE) {
                    mPresenter.onScrolled(mLayoutManager, fragemntIndex, dy, scrollY);
                }
            }
        });
        mXRecyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onRefresh() {
                // Sets the footer back to "loading" and ends any pending load-more before the
                // presenter reload, which is delayed by 500 ms.
                mProgressBar.setVisibility(View.VISIBLE);
                tip.setText(mContext.getResources().getString(R.string.loading));
                mXRecyclerView.loadMoreComplete();
                mXRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.onRefresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                mPresenter.onLoadMore();
            }
        });
        // Called after the adapter and listeners exist, so any refreshData or showErrorView that
        // follows finds mAdapter and the footer views ready.
        mPresenter.start();
        // One player per fragment; both its stop button and playback completion go through
        // stopVideo, which clears postion and puts the row cover back.
        videoItemView = new VideoItemView(getActivity());
        videoItemView.setStopListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("complete", "complete");
                stopVideo();
            }
        });
        videoItemView.setCompletionListener(new VideoItemView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer iMediaPlayer) {
                stopVideo();
            }
        });
        rootVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the floating player asks for landscape only while playing, paused or
                // loading; the configuration change then moves the player into fullScreen.
                if (videoItemView.isPlay() || videoItemView.getCurrentStatus() == VideoItemView.STATUS_PAUSE || videoItemView.getCurrentStatus() == VideoItemView.STATUS_LOADING) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        mXRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Each attached row gets its showview cover made visible, because a recycled view
                // may still have it GONE from an earlier video.
                if (view.findViewById(R.id.showview) != null) {
                    view.findViewById(R.id.showview).setVisibility(View.VISIBLE);
                }
                // With no video placed nothing else applies; the checks below act only on the row
                // at postion and only when this tab owns the player.
                if (postion == -1) {
                    return;
                }
                if (videoItemView != null && fragemntIndex == videoItemView.getCurrentPostion()) {
                    int index = mXRecyclerView.getChildAdapterPosition(view);
                    if (index == postion) {
                        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_video);
                        frameLayout.removeAllViews();
                        // While the player is playing or paused it covers the row, so the cover is
                        // hidden to show the video instead.
                        if (videoItemView != null && (videoItemView.isPlay() || videoItemView.getCurrentStatus() == VideoItemView.STATUS_PAUSE)) {
                            view.findViewById(R.id.showview).setVisibility(View.GONE);
                        }
                        // The row is back on screen, so a playing or paused player leaves the
                        // floating layout and returns to the row with its controller shown.
                        if (MainListFragment.this.rootVideoLayout.getVisibility() == View.VISIBLE && videoItemView != null && (videoItemView.isPlay() || videoItemView.getCurrentStatus() == VideoItemView.STATUS_PAUSE)) {
                            MainListFragment.this.rootVideoLayout.setVisibility(View.GONE);
                            videoLayout.removeAllViews();
                            frameLayout.addView(videoItemView);
                            videoItemView.setShowContoller(true);
                        }
                        // A paused player is not moved to the floating layout when its row
                        // detaches, so on reattach it is taken from whatever parent holds it and
                        // put back in the row.
                        if (MainListFragment.this.rootVideoLayout.getVisibility() == View.GONE && videoItemView != null && videoItemView.getCurrentStatus() == VideoItemView.STATUS_PAUSE) {
                            if (videoItemView.getParent() != null) {
                                ((ViewGroup) videoItemView.getParent()).removeAllViews();
                            }
                            frameLayout.addView(videoItemView);
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the video row leaves the screen its frame is emptied; a playing or loading
                // player then moves to the floating layout without a controller, while a paused
                // one stays out of every layout until the row returns.
                if (videoItemView != null && fragemntIndex == videoItemView.getCurrentPostion()) {
                    int index = mXRecyclerView.getChildAdapterPosition(view);
                    if (index == postion) {
                        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_video);
                        if (frameLayout != null) {
                            frameLayout.removeAllViews();
                            if (MainListFragment.this.rootVideoLayout.getVisibility() == View.GONE && videoItemView != null && (videoItemView.isPlay() ||
                                    videoItemView.getCurrentStatus() == VideoItemView.STATUS_LOADING)) {
                                videoLayout.removeAllViews();
                                videoLayout.addView(videoItemView);
                                MainListFragment.this.rootVideoLayout.setVisibility(View.VISIBLE);
                                videoItemView.setShowContoller(false);
                            }
                        }
                    }
                }
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer acts as a retry button only after showErrorView set loadMoreError;
                // clearing the flag first means extra taps send no more requests until another
                // error arrives.
                if (loadMoreError) {
                    loadMoreError = false;
                    mProgressBar.setVisibility(View.VISIBLE);
                    tip.setText(mContext.getResources().getString(R.string.loading));
                    mPresenter.onLoadMore();
                }
            }
        });

        closeVideoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeVideo();
            }
        });
        mNetWorkErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.loadData(true, true);
            }
        });
    }

    @Override
    public void refreshData(NewsListData data) {
        mXRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.refreshData(data.getList());
        mXRecyclerView.getAdapter().notifyDataSetChanged();
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        mXRecyclerView.setCanLoadMore(data.isMore());
        if (data.isMore() == false) {
            mXRecyclerView.showFoot();
            mProgressBar.setVisibility(View.GONE);
            tip.setText(mContext.getResources().getString(R.string.load_finish));
        }
        mNetWorkErrorView.setVisibility(View.GONE);
    }

    @Override
    public void addListData(NewsListData data) {
        mXRecyclerView.setCanLoadMore(data.isMore());
        if (data.isMore() == false) {
            mXRecyclerView.showFoot();
            mProgressBar.setVisibility(View.GONE);
            tip.setText(mContext.getResources().getString(R.string.load_finish));
        }
        mAdapter.addData(data.getList());
        mXRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refreshComplete() {
        mPtr.refreshComplete();
        if (fragemntIndex == 0) {
            EventBus.getDefault().post(new LoadingEvent(0));
        }
    }

    @Override
    public void loadMoreComplete() {
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void showEmptyView() {

    }

    /**
     * Set by showErrorView for a failed later page and cleared by the footer click that retries.
     */
    boolean loadMoreError;

    @Override
    public void showErrorView(ErrorConnectModel error, int pagerIndex) {
        if (pagerIndex == 0) {
            mAdapter.refreshData(new ArrayList<NewsItemData>());
            mXRecyclerView.getAdapter().notifyDataSetChanged();
            mNetWorkErrorView.showError();
            mXRecyclerView.setVisibility(View.GONE);
            if (fragemntIndex == 0) {
                EventBus.getDefault().post(new LoadingEvent(0));
            }
        } else {
            mXRecyclerView.showFoot();
            mProgressBar.setVisibility(View.GONE);
            loadMoreError = true;
            tip.setText(mContext.getResources().getString(R.string.error_tip));
        }
    }

    @Override
    public void showLoading() {
        mNetWorkErrorView.showLoading();
    }

    @Override
    public void showLoadTip() {
        if (mXRecyclerView.isCanLoadMore() == false) {
            mXRecyclerView.showFoot();
            mProgressBar.setVisibility(View.GONE);
            tip.setText(mContext.getResources().getString(R.string.load_finish));
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {
        if (fragemntIndex == Constant.TYPE_FRAGMENT_THREE || isChengxian) {
            return;
        }
        title.setVisibility(visibility);
        shadow.setVisibility(visibility);
    }

    @Override
    public void showSubscribeCount(int count) {
        // The view is looked up on first use and kept; isAdded is checked because getResources on
        // a fragment that is not attached throws IllegalStateException.
        if (subscriptionCountText == null) {
            subscriptionCountText = (TextView) findViewById(R.id.subscription_count);
        }
        if (subscriptionCountText != null && isAdded()) {
            // Every "%" in the resource text becomes the count; with a text of "Subscribed %" and
            // count 3 the label reads "Subscribed 3".
            subscriptionCountText.setText(getResources().getString(R.string.subscription_count).replace("%", count + ""));
            subscriptionCountText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecommendCount(int count) {
        // A count of 0 or less shows nothing; alpha goes back to 1 because an earlier
        // hideRecommendText fade left it at 0.
        if (count > 0 && recommendText != null && isAdded() && mContext != null) {
            recommendText.setAlpha(1f);
            recommendText.setText(getResources().getString(R.string.recommend_text).replace("%", count + ""));
            recommendText.setVisibility(View.VISIBLE);
            hideRecommendText();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // videoLayout is null if initView never ran, and then there is no player layout to clean
        // up.
        if (videoLayout == null) {
            return;
        }
        if (this.rootVideoLayout.getVisibility() == View.VISIBLE) {
            this.rootVideoLayout.setVisibility(View.GONE);
            videoLayout.removeAllViews();
        }

        // When a row video was placed, the player's current parent is emptied so the player is not
        // left inside a list row.
        if (postion != -1 && videoItemView != null && videoItemView.getParent() != null) {
            ViewGroup view = (ViewGroup) videoItemView.getParent();
            if (view != null) {
                view.removeAllViews();
            }
        }
        // Stops and releases the player, then drops it; onEvent makes a new one if a VideoEvent
        // still arrives.
        if (videoItemView != null) {
            videoItemView.stop();
            videoItemView.release();
            videoItemView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.recycleBitmap();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // When this tab is hidden and owns the player, the floating layout is closed and playback
        // is stopped and released.
        if (videoItemView != null && !isVisibleToUser && videoItemView.getCurrentPostion() == fragemntIndex) {

            if (this.rootVideoLayout.getVisibility() == View.VISIBLE) {
                this.rootVideoLayout.setVisibility(View.GONE);
                videoItemView.setShowContoller(true);
            }
            // The check uses strict bounds, so the first and last visible rows do not count; with
            // first 3 and last 7, only postion 4, 5 or 6 gets its cover restored here.
            if (postion < mLayoutManager.findLastVisibleItemPosition() && postion >
                    mLayoutManager.findFirstVisibleItemPosition()) {
                RecyclerView.ViewHolder holder = mXRecyclerView.findViewHolderForAdapterPosition(postion);
                holder.itemView.findViewById(R.id.showview).setVisibility(View.VISIBLE);
                videoItemView.setShowContoller(true);
            }
            videoItemView.stop();
            videoItemView.release();
        }
        // Each time the tab becomes visible its menu id and title are reported to
        // AppMonitorSource; both results are only logged.
        if (isVisibleToUser && mContext != null) {
            AppMonitorSource.getInstance(mContext.getApplicationContext()).changeMenu(mNewsTypeData.getMenuId(),mNewsTypeData.getTitle(), new NetWorkCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.e("statisc", "====changemenut===");
                }

                @Override
                public void onError(ErrorConnectModel error) {
                    Log.e("statisc", "====changemenuf===");
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is only paused, not released, so the video can go on from the same point;
        // other tabs' players are left alone.
        if (videoItemView != null) {
            if (videoItemView.getCurrentPostion() == fragemntIndex) {
                if(videoItemView.isPlay()){
                    videoItemView.pause();
                }
            }

        }

    }

    @Override
    public void onEvent(BaseEvent baseEvent) {
        super.onEvent(baseEvent);
        // A VideoEvent is handled only by the visible, resumed tab, even though every registered
        // fragment receives it.
        if (baseEvent instanceof VideoEvent && getUserVisibleHint() && isResumed()) {
            postion = ((VideoEvent) baseEvent).getPostion();
            if (videoItemView == null) {
                videoItemView = new VideoItemView(getActivity());
            }
            // A player still floating from an earlier row is taken out of the floating layout
            // before it moves to the new row.
            if (this.rootVideoLayout.getVisibility() == View.VISIBLE) {
                this.rootVideoLayout.setVisibility(View.GONE);
                videoLayout.removeAllViews();
                videoItemView.setShowContoller(true);
            }
            // When a different row is started, the player's old frame is emptied, and the frame's
            // parent is searched for showview so the old row shows its cover again.
            if (lastPostion != -1 && lastPostion != postion) {
                ViewGroup layout = (ViewGroup) videoItemView.getParent();
                if (layout != null) {
                    layout.removeAllViews();
                    View itemView = (View) layout.getParent();
                    if (itemView != null) {
                        itemView.findViewById(R.id.showview).setVisibility(View.VISIBLE);
                    }
                }
            }

            // A paused player is stopped and released so the start below begins the new URL from a
            // clean state.
            if (videoItemView.getCurrentStatus() == VideoItemView.STATUS_PAUSE) {
                videoItemView.stop();
                videoItemView.release();
            }
            // Audio is paused so audio and video do not play at the same time; an AUDIO_STATE_PLAY
            // event does the reverse further down.
            AudioPlayUitl.getInstance().setPause();
            // Marks this tab as the player's owner; the attach, detach, pause and visibility
            // handlers compare against this value.
            videoItemView.setCurrentPostion(fragemntIndex);
            if (videoItemView.getParent() != null) {
                ((ViewGroup) videoItemView.getParent()).removeAllViews();
            }
            // The row at postion must be bound at this moment, since its view holder is read right
            // away to get its layout_video frame.
            FrameLayout videoLayout = (FrameLayout) mXRecyclerView
                    .findViewHolderForAdapterPosition(postion).itemView.findViewById(R.id.layout_video);
            videoLayout.removeAllViews();
            videoLayout.addView(videoItemView);
            videoItemView.start(((VideoEvent) baseEvent).getVideoUrl());
            // Remembered so the next VideoEvent for another row can clean up this one.
            lastPostion = ((VideoEvent) baseEvent).getPostion();
        } else if (baseEvent instanceof AudioEvent) {
            // When audio stops while this tab is visible, the row is marked stopped only if its
            // index is inside the list and its article id matches the audio id, so a stale index
            // does nothing.
            if (AUDIO_STATE_STOP == ((AudioEvent) baseEvent).getState() && getUserVisibleHint()) {
                List<NewsItemData> list = mAdapter.getmDataList();
                if (((AudioEvent) baseEvent).getPosition() < list.size() && list.get(((AudioEvent) baseEvent).getPosition()) != null && list.get(((AudioEvent) baseEvent)
                        .getPosition()).getArticleId().equals(((AudioEvent) baseEvent).getAudioId())) {
                    mAdapter.setCurrentPlayStop(((AudioEvent) baseEvent).getPosition());
                    // The adapter position is the list index plus one, so list index 4 is
                    // refreshed at adapter position 5.
                    mXRecyclerView.getAdapter().notifyItemChanged(((AudioEvent) baseEvent).getPosition() + 1);
                }
            }
            if (AUDIO_STATE_PREPARE == ((AudioEvent) baseEvent).getState()) {

            }
            // When audio starts while a video is playing, paused or loading, the video is stopped
            // and released, the floating layout is hidden, and the row cover is restored if the
            // row is strictly inside the visible range.
            if (AUDIO_STATE_PLAY == ((AudioEvent) baseEvent).getState() && videoItemView != null && (videoItemView.isPlay() || videoItemView
                    .getCurrentStatus() == VideoItemView.STATUS_PAUSE || videoItemView.getCurrentStatus() == VideoItemView.STATUS_LOADING)) {
                videoItemView.stop();
                videoItemView.release();
                videoItemView.setShowContoller(true);
                if (this.rootVideoLayout.getVisibility() == View.VISIBLE) {
                    this.rootVideoLayout.setVisibility(View.GONE);
                }
                if (postion < mLayoutManager.findLastVisibleItemPosition() && postion >
                        mLayoutManager.findFirstVisibleItemPosition()) {
                    View view = mXRecyclerView.findViewHolderForAdapterPosition(postion).itemView;
                    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.showview);
                    frameLayout.setVisibility(View.VISIBLE);

                }
            }
        } else if (baseEvent instanceof PageEvent && fragemntIndex != Constant.TYPE_FRAGMENT_THREE) {
            // Type 0 passes the page event and title to the presenter; type 1 is handled only by
            // the tab whose index equals the event position.
            if (baseEvent.type == 0) {
                mPresenter.onPageEvent(this.fragemntIndex, ((PageEvent) baseEvent), title);
            } else if (baseEvent.type == 1) {
                if (fragemntIndex == (((PageEvent) baseEvent).position)) {
                    mPresenter.isShowTab(mLayoutManager, fragemntIndex);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the visible tab reacts; the host callback tells the activity whether the video is
        // full screen.
        if (getUserVisibleHint()) {
            if (videoItemView != null) {
                videoItemView.onChanged(newConfig);
                // Back in portrait the list returns, and if a video row is tracked the player goes
                // back into that row when it is strictly between the first and last visible rows,
                // otherwise into the floating layout without a controller.
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    fullScreen.setVisibility(View.GONE);
                    fullScreen.removeAllViews();
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    if (callBack != null) {
                        callBack.callBack(false);
                    }
                    if (postion != -1) {
                        if (postion < mLayoutManager.findLastVisibleItemPosition() && postion > mLayoutManager.findFirstVisibleItemPosition()) {
                            // The item is on screen: put the player back into its row.
                            FrameLayout videoFrameLayout = (FrameLayout) mXRecyclerView
                                    .findViewHolderForAdapterPosition(postion).itemView.findViewById(R.id.layout_video);
                            videoFrameLayout.removeAllViews();
                            videoItemView.setShowContoller(true);
                            videoFrameLayout.addView(videoItemView);
                        } else {
                            videoLayout.removeAllViews();
                            videoLayout.addView(videoItemView);
                            videoItemView.setShowContoller(false);
                            rootVideoLayout.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    // Any orientation other than portrait is treated as full screen: the player
                    // leaves its current parent for fullScreen, and the list and floating layout
                    // are hidden.
                    if (callBack != null) {
                        callBack.callBack(true);
                    }
                    ViewGroup videoFrameLayout = (ViewGroup) videoItemView.getParent();
                    if (videoFrameLayout != null) {
                        videoFrameLayout.removeAllViews();
                    }
                    fullScreen.addView(videoItemView);
                    mXRecyclerView.setVisibility(View.GONE);
                    rootVideoLayout.setVisibility(View.GONE);
                    videoItemView.setShowContoller(true);
                    fullScreen.setVisibility(View.VISIBLE);
                }
            } else {

                // With no player the tab just returns to the plain list view and redraws it.
                if (callBack != null) {
                    callBack.callBack(false);
                }
                mAdapter.notifyDataSetChanged();
                mXRecyclerView.setVisibility(View.VISIBLE);
                fullScreen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a playing player is closed. It is released and kept, so the next VideoEvent reuses it
     * with its stop and completion listeners.
     */
    private void closeVideo() {
        if (videoItemView != null && videoItemView.isPlay()) {
            // This empties only the floating layout; a playing player that sits in a row frame is
            // stopped and released but stays in that frame.
            videoLayout.removeAllViews();
            this.rootVideoLayout.setVisibility(View.GONE);
            videoItemView.setShowContoller(true);
            videoItemView.stop();
            videoItemView.release();
        }
    }

    /**
     * Put in place by the host activity and picked up in onAttach; called with true on entering
     * full screen and false on leaving it.
     */
    public interface OnCallBack {
        void callBack(boolean isFull);
    }

    private OnCallBack callBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCallBack) {
            callBack = (OnCallBack) context;
        }
        // A player that outlives a reattach is pointed at the new activity.
        if (videoItemView != null) {
            videoItemView.setmContext(getActivity());
        }
    }

    /**
     * Releases the player and clears both positions, then takes the player out of the floating
     * layout or out of its row frame, restoring that row's cover. In landscape it also asks for
     * portrait; if onConfigurationChanged then runs, postion is already -1, so the player is not
     * put back into any layout. Any exception is logged and the steps after it are skipped.
     */
    private void stopVideo() {
        try {


            videoItemView.release();
            lastPostion = -1;
            postion = -1;
            if (getActivity().getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (this.rootVideoLayout.getVisibility() == View.VISIBLE) {
                this.rootVideoLayout.setVisibility(View.GONE);
                videoLayout.removeAllViews();
            } else {
                FrameLayout layout = (FrameLayout) videoItemView.getParent();
                if (layout != null && layout.getChildCount() > 0) {
                    layout.removeAllViews();
                    View view = (View) layout.getParent();
                    if (view != null) {
                        view.findViewById(R.id.showview).setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    public void hideRecommendText() {
        // Waits 2500 ms, fades over 300 ms to alpha 0, and only then sets GONE; showRecommendCount
        // sets alpha back to 1 before showing the text again.
        recommendText.postDelayed(new Runnable() {
            @Override
            public void run() {
                recommendText.animate().setDuration(300).alpha(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        recommendText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        }, 2500);
    }
}
