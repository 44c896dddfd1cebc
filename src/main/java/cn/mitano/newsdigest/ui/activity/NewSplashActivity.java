/*
 * Splash screen that plays a frame animation while AdvertisingPresenter gets its data ready, and
 * moves on only when both have finished. The animation end sets isTime and sendMessage sets
 * dataReady. Whichever happens second sees the other flag already set and calls showNextActivity,
 * which hands off to the presenter. Frames are timed by a Handler that holds the activity only
 * weakly.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.AdvertisingContract;
import cn.mitano.newsdigest.ui.presenter.AdvertisingPresenter;
import cn.mitano.newsdigest.ui.util.DebugUtil;
import cn.mitano.newsdigest.ui.util.ResourceUtil;

import java.lang.ref.WeakReference;

public class NewSplashActivity extends BaseTintActivity implements AdvertisingContract.View {
    ImageView mAnimationView;

    AdvertisingPresenter mPresenter;
    MyHandler mHandler;
    boolean isTime;
    boolean dataReady;
    long startTime;

    @Override public int getContentLayoutId() {
        return R.layout.activity_splash;
    }

    @Override public void initData(Bundle savedInstanceState) {
        mHandler = new MyHandler(this);
        mPresenter = new AdvertisingPresenter(this, this);
    }

    @Override public void initView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        mAnimationView = (ImageView) findViewById(R.id.animation);
    }

    @Override public void initActions() {
        mPresenter.start();
        startTime = System.currentTimeMillis();
        DebugUtil.debug(">>>>>>"+startTime);
        showAnimation();
    }

    /**
     * Marks the data as ready and moves on at once only if the animation has already ended.
     */
    @Override public void sendMessage() {
        dataReady = true;
        if (isTime) {
            showNextActivity();
        }
    }

    @Override public void showNextActivity() {
        mPresenter.showNextActivity();
    }
    private int index;
    private String indexStr;

    // Shows every third frame of the splash animation, 40 ms apart
    public void showAnimation() {
         // Indices below 10 are zero-padded, so frame 3 loads the drawable named splash_1_03. The
         // index then goes up by 3: frames 0, 3, … 72 are shown, 25 frames 40 ms apart. After
         // frame 72 the index is 75 and the loop stops.
         indexStr = index < 10 ? "0" + index : "" + index;
        mAnimationView.setImageResource(getResId(indexStr));
        index++;index++;index++;
        if (index < 75) {
            mHandler.sendEmptyMessageDelayed(1, 40);
        } else {
            DebugUtil.debug(">>>>>it take>>>>"+(System.currentTimeMillis()-startTime));
            isTime = true;
            if (dataReady) {
                showNextActivity();
            }
        }
    }

    public int getResId(String index) {
        return ResourceUtil.getInstance(this).getDrawableId("splash_1_" + index);
    }

    /**
     * The weak reference means pending delayed messages do not keep a finished activity alive.
     * Messages are dropped once the activity has been collected, and the next frame is not drawn
     * once it is finishing.
     */
    private static class MyHandler extends Handler {
        WeakReference<NewSplashActivity> _activity;

        public MyHandler(NewSplashActivity activity) {
            _activity = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (_activity.get() == null) return;
            switch (msg.what) {
                case 0:
                    _activity.get().isTime = true;
                    if (_activity.get().dataReady) {
                        _activity.get().showNextActivity();
                    }
                    break;
                case 1:
                    if (!_activity.get().isFinishing()) _activity.get().showAnimation();
                    break;
            }
        }
    }
}
