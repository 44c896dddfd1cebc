/*
 * Shows a live event: its info and posts in a list, with its video playing in a frame above. The
 * presenter, built from the item restored in initData, loads the page and drives this view through
 * the contract's callbacks. mVideoUrl takes the event's own video on the first load and a tapped
 * video afterwards, and playVideo plays whatever it holds. While the screen is resumed, a
 * broadcast on the package's push action makes the presenter load again.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.adapter.LiveAdapter;
import cn.mitano.newsdigest.ui.contract.LiveContract;
import cn.mitano.newsdigest.ui.data.LiveData;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.presenter.LivePresenter;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.TitleBar;
import cn.mitano.newsdigest.ui.view.VideoItemView;

/**
 * 直播页（开发者模式）：直播信息和每一条直播内容，直播视频在顶部播放。推送模块转发的直播消息
 * （getPackageName()+".push_sdk" 广播）到达时重新加载。
 */
public class LiveActivity extends BaseTintActivity implements LiveContract.View {

    private NewsItemData mItemData;
    private LivePresenter mPresenter;
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private NetWorkErrorView mErrorView;
    private FrameLayout mVideoLayout;
    private VideoItemView mVideoView;
    private LiveAdapter mAdapter;
    private String mVideoUrl;
    /**
     * Set by the first playVideo and never cleared, so reloads do not restart the video, and a
     * stopped video stays stopped.
     */
    private boolean isVideoStarted;

    /**
     * Each broadcast reloads the whole page through the presenter; the broadcast's contents are
     * not read.
     */
    private final BroadcastReceiver mLiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.getData();
        }
    };

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The item is taken only from the saved state, under the key "data".
            mItemData = (NewsItemData) savedInstanceState.get("data");
        }
        // The content type (7 live, 8 interview, 9 scene) is what the scene request asks for.
        mPresenter = new LivePresenter(this, this, mItemData, mItemData.getContentType());
    }

    @Override
    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.live_list);
        mErrorView = (NetWorkErrorView) findViewById(R.id.error_view);
        mVideoLayout = (FrameLayout) findViewById(R.id.video_layout);
        mTitleBar.setTitle(mItemData.getTitle());
        // The player view is made in code and added to the frame, filling it.
        mVideoView = new VideoItemView(this);
        mVideoLayout.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mAdapter = new LiveAdapter(this, new LiveAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(String videoUrl) {
                // A tapped video replaces the held url and plays at once, even while another one
                // is running.
                mVideoUrl = videoUrl;
                playVideo();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initActions() {
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.start();
            }
        });
        mVideoView.setStopListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
            }
        });
        mPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(getPackageName() + ".push_sdk");
        // From API 33 on, a receiver for a broadcast the system does not send has to state its
        // export flag; not exported means only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mLiveReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLiveReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered in onResume and removed here, so broadcasts that arrive while the screen is
        // in the background cause no reload; the video is paused, not stopped.
        unregisterReceiver(mLiveReceiver);
        mVideoView.pause();
    }

    @Override
    public void pageStart() {
        mRecyclerView.setVisibility(View.GONE);
        mErrorView.showLoading();
    }

    @Override
    public void pageStartcomplete() {
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void refreshData(LiveData data) {
        // The event's own video is taken only while no url is held, so a video the user tapped is
        // kept across a reload.
        if (data.getInfo() != null && !TextUtils.isEmpty(data.getInfo().getVideoUrl()) && mVideoUrl == null) {
            mVideoUrl = data.getInfo().getVideoUrl();
        }
        if (data.getList() != null) {
            // A reply without a list part refreshes the adapter with the info alone.
            mAdapter.refreshData(data.getInfo(), data.getList().getImages(), data.getList().getTablelist());
        } else {
            mAdapter.refreshData(data.getInfo(), null, null);
        }
    }

    /**
     * Shows the list; the live video starts once, the first time the page has one (a reload from
     * a push message leaves a playing or stopped video as it is).
     */
    @Override
    public void initVisible() {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mVideoUrl != null && !isVideoStarted) {
            playVideo();
        }
    }

    @Override
    public void playVideo() {
        isVideoStarted = true;
        mVideoLayout.setVisibility(View.VISIBLE);
        mVideoView.start(mVideoUrl);
    }

    @Override
    public void stopVideo() {
        mVideoView.stop();
        // Hides the frame after stopping; mVideoUrl is kept, so a later tap can play again.
        mVideoLayout.setVisibility(View.GONE);
    }

    @Override
    public void pageError() {
        // A reload that fails while the list is shown keeps the list.
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mErrorView.showError();
        }
    }

    @Override
    public void pageDestroy() {
        // Releases the player; it is called from onDestroy after the activity's own teardown.
        mVideoView.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageDestroy();
    }
}
