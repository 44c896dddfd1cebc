package cn.mitano.newsdigest.ui.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 音频播放: one player for the whole app. The listener of the item that is playing learns when
 * that item stops: paused, finished, failed or replaced by another item.
 */
public class AudioPlayUitl {

    private static AudioPlayUitl instance;
    private MediaPlayer mPlayer;
    private String mUrl;
    private boolean isPrepared;
    private OnStopListener mListener;

    public interface OnStopListener {
        void onStop();
    }

    public static synchronized AudioPlayUitl getInstance() {
        if (instance == null) {
            instance = new AudioPlayUitl();
        }
        return instance;
    }

    /**
     * Resumes url if it is the paused one, otherwise plays it from the start.
     */
    public void play(String url, OnStopListener listener) {
        if (mPlayer != null && isPrepared && url.equals(mUrl)) {
            mListener = listener;
            mPlayer.start();
            return;
        }
        stop();
        mUrl = url;
        mListener = listener;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && isPrepared && mPlayer.isPlaying();
    }

    /**
     * Pauses a playing item, which play with the same url resumes. An item still loading cannot
     * be paused, so it is stopped.
     */
    public void setPause() {
        if (isPlaying()) {
            mPlayer.pause();
            notifyStop();
        } else if (mPlayer != null && !isPrepared) {
            stop();
        }
    }

    /**
     * Ends the current item and frees the player.
     */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        isPrepared = false;
        mUrl = null;
        notifyStop();
    }

    private void notifyStop() {
        OnStopListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onStop();
        }
    }
}
