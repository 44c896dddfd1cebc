/*
 * Base screen that fixes the setup order for every activity: font-size theme, language, EventBus
 * registration, initData with the intent extras, setContentView, ButterKnife binding, initView and
 * initActions. It also tracks whether the screen is in the foreground, so that dialog events are
 * shown only on the visible activity. The same flag brackets analytics sessions in onResume and
 * onPause. It clears image memory caches when the system asks to trim memory.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.DialogEvent;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.DebugUtil;
import cn.mitano.newsdigest.ui.view.MessageDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

  public abstract int getContentLayoutId();

  public abstract void initData(Bundle savedInstanceState);

  public abstract void initView();

  public abstract void initActions();

  private MessageDialog mMessageDialog;
  private boolean isFront;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme must be applied before setContentView, or views already inflated keep the old text
    // sizes.
    setFontSize();
    changeLanguage();
    EventBus.getDefault().register(this);
    initData(getIntent().getExtras());
    // A layout id of 0 means no layout, so it fails immediately rather than later in findViewById.
    if (getContentLayoutId() != 0){
      setContentView(getContentLayoutId());
    } else {
      throw new IllegalArgumentException("You must return a right contentView layout resource Id");
    }
    ButterKnife.bind(this);
    initView();
    initActions();
  }

  private void setFontSize() {
    //设置字体大小
    int position = SettingUtil.getFontSize(this);
    // Positions 0 to 3 map to small, middle, big and largest. Any other value keeps the theme
    // declared for the activity.
    switch (position) {
      case 0:
        setTheme(R.style.FontSizeSmall);
        break;
      case 1:
        DebugUtil.debug(">>>>>>>>>");
        setTheme(R.style.FontSizeMiddle);
        break;
      case 2:
        setTheme(R.style.FontSizeBig);
        break;
      case 3:
        setTheme(R.style.FontSizeMost);
        break;
    }
  }

  private void changeLanguage() {
    //切换语言设置
    SettingUtil.setLanguage(this,false);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets Calligraphy apply custom fonts to every view inflated by
    // subclasses.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering matches the register in onCreate. Dismissing a showing dialog avoids leaking
    // its window after the activity is gone.
    EventBus.getDefault().unregister(this);
    if (mMessageDialog != null && mMessageDialog.isShowing()) {
      mMessageDialog.dismiss();
    }
  }

  @Subscribe
  public void onEvent(BaseEvent event) {
    // Events can arrive on any posting thread, so the dialog is built on the UI thread. isFront is
    // false until onResume, so events received during onCreate or while paused are dropped.
    if (event instanceof DialogEvent && isFront) {
      final NewsItemData itemData = ((DialogEvent) event).mItemData;
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showDialog(itemData);
        }
      });
    }
  }

  private void showDialog(NewsItemData itemData) {
    mMessageDialog = new MessageDialog(this, R.style.my_dialog);
    mMessageDialog.show(itemData);
  }

  @Override
  protected void onResume() {
    super.onResume();
    isFront = true;
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    isFront = false;
    MobclickAgent.onPause(this);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Both the Universal Image Loader and Fresco memory caches are dropped.
    ImageLoader.getInstance().clearMemoryCache();
    Fresco.getImagePipeline().clearMemoryCaches();
  }

}
