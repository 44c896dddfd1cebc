/*
 * Plays one URL at a time, keeping a status code that drives the spinner, play icon and time label
 * through setStatus. start(url) releases any earlier player, wires the prepare, complete and error
 * callbacks, then prepares asynchronously. The surface may arrive before or after the player, so
 * both start and surfaceCreated attach it. The play button toggles pause or restarts the last URL;
 * the full-screen button asks the host activity to flip orientation, and onChanged swaps its icon
 * afterwards. updateTime refreshes the time label once a second while playing.
 */
package cn.mitano.newsdigest.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 列表和详情页的视频播放View: a surface for the player, a loading spinner and a controller bar
 * (play/pause, time, full screen, stop). The player is made anew by each start(url).
 * getCurrentPostion/setCurrentPostion hold the index of the list page that owns this view, not a
 * media position.
 */
public class VideoItemView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Status codes held in status; setStatus is the only place that changes it, so the controls
     * always follow it.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_ERROR = 5;

    /**
     * Null when built from a non-Activity context and never set through setmContext; the
     * full-screen button then does nothing.
     */
    private Activity mContext;
    private IMediaPlayer mPlayer;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; start attaches it only if the surface
     * already exists.
     */
    private SurfaceHolder mHolder;
    private int status = STATUS_IDLE;
    /**
     * Stays -1 until the owning list sets a page index.
     */
    private int currentPostion = -1;
    /**
     * Last URL passed to start, kept so the play button can restart after completion, stop or
     * error.
     */
    private String mUrl;

    private ProgressBar mLoading;
    private LinearLayout mController;
    private ImageView mPlayButton;
    private ImageView mFullButton;
    private ImageView mStopButton;
    private TextView mTime;
    private CompletionListener completionListener;

    public interface CompletionListener {
        void completion(IMediaPlayer iMediaPlayer);
    }

    public VideoItemView(Activity context) {
        super(context);
        init(context);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Added first so the spinner and controller, added later, are drawn over it.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mController = new LinearLayout(context);
        mController.setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black behind the controls, with alpha 0x99.
        mController.setBackgroundColor(0x99000000);
        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mTime = new TextView(context);
        mTime.setTextColor(Color.WHITE);
        mFullButton = new ImageView(context);
        mFullButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mStopButton = new ImageView(context);
        mStopButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mController.addView(mPlayButton);
        // Width 0 with weight 1 lets the time label take all the space between the play button and
        // the two right-hand buttons.
        mController.addView(mTime, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mController.addView(mFullButton);
        mController.addView(mStopButton);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playing pauses, and paused resumes the same player without preparing again.
                // Idle, complete or error restart from mUrl, while a load in progress is left
                // alone so it does not get a second player.
                if (status == STATUS_PLAYING) {
                    pause();
                } else if (status == STATUS_PAUSE) {
                    mPlayer.start();
                    setStatus(STATUS_PLAYING);
                } else if (mUrl != null && status != STATUS_LOADING) {
                    start(mUrl);
                }
            }
        });
        // 横屏时回到竖屏, 竖屏时进入横屏; 列表页在 onConfigurationChanged 里移动本View
        mFullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext == null) {
                    return;
                }
                // Asks for the opposite of the current orientation; onChanged is where the button
                // icon follows the new one.
                mContext.setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }

    public void setStopListener(OnClickListener listener) {
        mStopButton.setOnClickListener(listener);
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setmContext(Activity context) {
        mContext = context;
    }

    public void start(String url) {
        mUrl = url;
        // Releases any old player first, so each view holds at most one; release also resets the
        // status to idle.
        release();
        mPlayer = new AndroidMediaPlayer();
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Playback begins as soon as preparing ends, without waiting for a tap.
                mp.start();
                setStatus(STATUS_PLAYING);
            }
        });
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                setStatus(STATUS_COMPLETE);
                if (completionListener != null) {
                    completionListener.completion(mp);
                }
            }
        });
        mPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returning true reports the error as handled; the error status lets the play
                // button retry with mUrl.
                setStatus(STATUS_ERROR);
                return true;
            }
        });
        // When the surface is not ready yet, surfaceCreated attaches it later.
        if (mHolder != null) {
            mPlayer.setDisplay(mHolder);
        }
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            // A failure thrown by setDataSource or prepareAsync goes straight to the error status
            // instead of loading.
            setStatus(STATUS_LOADING);
        } catch (Exception e) {
            setStatus(STATUS_ERROR);
        }
    }

    public void pause() {
        if (status == STATUS_PLAYING) {
            // Only a playing player is paused; in any other status this is a no-op.
            mPlayer.pause();
            setStatus(STATUS_PAUSE);
        }
    }

    /**
     * A player still preparing cannot be stopped, so it is released instead.
     */
    public void stop() {
        // A stopped player stays allocated and is not reused: the next start releases it and makes
        // a new one.
        if (status == STATUS_PLAYING || status == STATUS_PAUSE || status == STATUS_COMPLETE) {
            mPlayer.stop();
            setStatus(STATUS_IDLE);
        } else if (status == STATUS_LOADING) {
            release();
        }
    }

    public void release() {
        if (mPlayer != null) {
            // The null field is what updateTime and the surface callbacks check to know that no
            // player exists.
            mPlayer.release();
            mPlayer = null;
        }
        // Resets to idle even when there was no player, which hides the spinner and clears the
        // time label.
        setStatus(STATUS_IDLE);
    }

    public boolean isPlay() {
        return status == STATUS_PLAYING;
    }

    public int getCurrentStatus() {
        return status;
    }

    public int getCurrentPostion() {
        return currentPostion;
    }

    public void setCurrentPostion(int currentPostion) {
        this.currentPostion = currentPostion;
    }

    public void setShowContoller(boolean show) {
        mController.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 横竖屏切换: the full screen button shows which way it turns the screen.
     */
    public void onChanged(Configuration configuration) {
        // Landscape shows the revert icon, portrait the zoom icon.
        mFullButton.setImageResource(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? android.R.drawable.ic_menu_revert : android.R.drawable.ic_menu_zoom);
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        mLoading.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
        mPlayButton.setImageResource(status == STATUS_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Any pending tick is removed before deciding again, so at most one timer chain runs.
        removeCallbacks(updateTime);
        // Paused still posts one tick so the label shows the frozen position; updateTime
        // reschedules itself only while playing.
        if (status == STATUS_PLAYING || status == STATUS_PAUSE) {
            post(updateTime);
        } else {
            mTime.setText("");
        }
    }

    /**
     * Shows position/duration, once a second while playing.
     */
    private final Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            // With no player there is nothing to read, and the chain ends.
            if (mPlayer == null) {
                return;
            }
            mTime.setText(formatTime(mPlayer.getCurrentPosition()) + "/" + formatTime(mPlayer.getDuration()));
            if (status == STATUS_PLAYING) {
                postDelayed(this, 1000);
            }
        }
    };

    private static String formatTime(long ms) {
        // Negative positions count as zero. For example, 125000 ms gives 125 s, shown as 02:05;
        // minutes are not capped, so one hour shows as 60:00.
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the holder for a later start and hands it to a player that already exists.
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached from the surface as the surface goes away.
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
