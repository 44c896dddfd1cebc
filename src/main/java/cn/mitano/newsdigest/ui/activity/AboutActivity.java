/*
 * Shows the app version and title and lets the user toggle a developer mode by tapping the logo
 * repeatedly. Whether the mode is on is read from CrashSharePre. Turning it on stores the setting,
 * initialises CrashHandler and reveals the push device token. Turning it off stores the setting
 * again, unsets CrashHandler and hides the token field.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.sharedpreferences.CrashSharePre;
import cn.mitano.newsdigest.ui.util.AppUtil;
import cn.mitano.newsdigest.ui.util.CrashHandler;
import cn.mitano.newsdigest.ui.view.TitleBar;

import com.app.push.PushSdk;

public class AboutActivity extends BaseTintActivity {


  ImageView logo;
  TitleBar mTitleBar;

  private EditText token;
  TextView version;
  /**
   * count is the run of consecutive quick taps. clickTime is the time of the previous tap and
   * starts at 0, so the first tap always begins a new run at 1.
   */
  private int count ;
  private long clickTime;

  @Override
  public int getContentLayoutId() {
    return R.layout.layout_about_activity;
  }

  @Override
  public void initData(Bundle savedInstanceState) {

  }

  @Override
  public void initView() {
    logo = (ImageView) findViewById(R.id.logo);
    mTitleBar = (TitleBar) findViewById(R.id.title_bar);
    mTitleBar.setTitle(getString(R.string.about_us));
    mTitleBar.hideTopLine();

    token = (EditText) findViewById(R.id.token);
    version = (TextView) findViewById(R.id.version);
    version.setText("当前版本 "+ AppUtil.getVersionName(this));
  }

  @Override
  public void initActions() {
    // Restores the token field when the mode was already on from an earlier session.
    if (CrashSharePre.getMode(getApplicationContext())) {
      showToken();
    }
    // 2秒内连续点击logo 5次切换开发模式
    logo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Each tap is compared only with the previous one, so the whole run can last longer than 2
        // s. For taps at 0, 1500, 3000, 4500 and 6000 ms, count goes 1 to 5 and the mode toggles.
        // A gap of exactly 2000 ms still counts as continuing the run.
        if (now - clickTime > 2000) {
          count = 1;
        } else {
          count++;
        }
        clickTime = now;
        if (count == 5) {
          // Resetting to 0 means the next tap starts a fresh run at 1, whatever the gap.
          count = 0;
          if (CrashSharePre.getMode(getApplicationContext())){
            cancelMode();
          } else {
            setMode();
          }

        }
      }
    });
  }

  private void setMode(){
    Toast.makeText(AboutActivity.this,"进入开发模式",Toast.LENGTH_SHORT).show();
    CrashSharePre.saveCrashLogMode(getApplicationContext());
    CrashHandler.getInstance().init(getApplicationContext());
    showToken();
  }

  private void cancelMode(){
    Toast.makeText(AboutActivity.this,"取消开发模式",Toast.LENGTH_SHORT).show();
    CrashSharePre.saveCrashLogMode(getApplicationContext());
    CrashHandler.getInstance().unSet();
    hideToken();
  }

  private void showToken() {
    token.setVisibility(View.VISIBLE);
    // With no device token yet, the field is shown without any token text being set.
    if (PushSdk.getInstance().getDeviceToken(this) != null) {
      token.setText("devicetoken:" + PushSdk.getInstance().getDeviceToken(this));
    }
  }

  private void hideToken(){
    token.setVisibility(View.GONE);
  }
}
