/*
 * Holds the ad screen for at least three seconds and moves on only once the presenter's data is
 * also ready. Two flags meet here: the delayed handler message sets isTime, and sendMessage sets
 * dataReady. Whichever arrives second calls showNextActivity, which the presenter carries out.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.AdvertisingContract;
import cn.mitano.newsdigest.ui.presenter.AdvertisingPresenter;

import java.lang.ref.WeakReference;

public class AdvertisingActivity extends BaseTintActivity implements AdvertisingContract.View {


  MyHandler mHandler;

  RelativeLayout adLayout;

  AdvertisingPresenter mPresenter;
  /**
   * dataReady and isTime are only set to true, on the main thread, so the second arrival always
   * sees the first.
   */
  boolean dataReady;
  boolean isTime;


  @Override
  public int getContentLayoutId() {
    return R.layout.activity_advertising;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    mHandler = new MyHandler(this);
    mPresenter = new AdvertisingPresenter(this, this);

  }

  @Override
  public void initView() {
    adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
  }

  /**
   * The 3-second message (what = 0) is queued before the presenter starts, so the minimum display
   * time is counted from this point.
   */
  @Override
  public void initActions() {
    // 至少展示3秒
    mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
    mPresenter.start();
  }

  public void sendMessage() {
    dataReady = true;
    if (isTime) {
      showNextActivity();
    }
  }

  @Override
  public void showNextActivity() {
    mPresenter.showNextActivity();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removing the pending message stops the timer from firing after the screen is gone.
    mHandler.removeMessages(0);
  }


  private static class MyHandler extends Handler {
    WeakReference<AdvertisingActivity> _activity;

    public MyHandler(AdvertisingActivity activity) {
      // The no-argument Handler binds to the looper of the creating thread, here the main thread
      // in initData. The weak reference stops the delayed message from keeping the activity alive.
      super();
      _activity = new WeakReference<AdvertisingActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      AdvertisingActivity activity = _activity.get();
      if (activity == null) {
        return;
      }
      activity.isTime = true;
      if (activity.dataReady) {
        activity.showNextActivity();
      }
    }
  };
}
