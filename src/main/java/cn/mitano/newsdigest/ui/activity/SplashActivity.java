/*
 * Splash screen that waits for two things before moving on: a 1500 ms timer and the presenter's
 * sendMessage callback. Each side sets its own flag and checks the other's, so the presenter's
 * showNextActivity runs when both are true, whichever comes last.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.SplashContract;
import cn.mitano.newsdigest.ui.presenter.SplashPresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;

import com.app.push.PushSdk;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseTintActivity implements SplashContract.View {

    ImageView icon;

    SplashPresenter mPresenter;
    MyHandler mHandler;
    boolean isTime;
    boolean isGetAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brings an existing task to the front, this instance closes itself
        // and skips the push setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            PushSdk.getInstance().init(this);
            PushSdk.getInstance().registerChanel(this, SettingUtil.getInterfaceLanguage(this));
            PushSdk.getInstance().setShowLog(false);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        mHandler = new MyHandler(this);
        mPresenter = new SplashPresenter(this, this);
    }

    @Override
    public void initView() {
        icon = (ImageView) findViewById(R.id.image);
        mPresenter.start();
        // Message 0 is the timer. If the presenter answers at 800 ms, its flag waits until this
        // message at 1500 ms; if it answers at 2000 ms, sendMessage posts message 0 right away.
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void initActions() {

    }

    @Override
    public void sendMessage() {
        isGetAds = true;
        // isFinishing is checked so no new message is posted for an activity that is closing.
        if (isTime && !isFinishing()) {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timer message so it cannot fire after destruction.
        mHandler.removeMessages(0);
    }

    private class MyHandler extends Handler {
        WeakReference<SplashActivity> _activity;

        public MyHandler(SplashActivity activity) {
            _activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isTime = true;
                    if (isGetAds) {
                        _activity.get().mPresenter.showNextActivity();
                    }
                    break;
            }
        }
    }
}
