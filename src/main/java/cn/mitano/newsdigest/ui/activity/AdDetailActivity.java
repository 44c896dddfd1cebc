/*
 * Shows an ad page in a WebView, swapping it with a NetWorkErrorView while the page loads or after
 * an error. An AdDetailPresenter built from this view and the WebView is started once the views
 * exist. It drives the page through the contract callbacks below: onWebViewStart, onWebViewEnd,
 * loadUrl and showError. Back navigation walks the WebView history before closing the screen.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.AdDetailContract;
import cn.mitano.newsdigest.ui.presenter.AdDetailPresenter;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.TitleBar;

public class AdDetailActivity extends BaseTintActivity implements AdDetailContract.AdDetailView {

  NetWorkErrorView errorView;
  WebView webView;
  TitleBar titleBar;

  AdDetailPresenter mPresenter;
  String url;

  @Override
  public int getContentLayoutId() {
    return R.layout.activity_addetail_layout;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // BaseActivity passes the launching intent's extras here, not saved state. So url comes from
    // the "url" extra and stays null when there are no extras.
    if(savedInstanceState != null){
      url = savedInstanceState.getString("url");
    }
  }

  @Override
  public void initView() {
    webView = (WebView) findViewById(R.id.webview);
    errorView = (NetWorkErrorView) findViewById(R.id.error_view);
    titleBar = (TitleBar) findViewById(R.id.title_view);
    // The presenter needs the WebView, so it is created here rather than in initData, which runs
    // before the layout is set.
    mPresenter = new AdDetailPresenter(this, this, webView);
  }

  @Override
  public void initActions() {
    mPresenter.start();
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap on the error view reloads the page only when a network is available; otherwise it
        // shows a toast.
        if (PhoneUtil.isHaveNetwork(AdDetailActivity.this)) {
          webView.reload();
        } else {
          ToastUtil.showToast(AdDetailActivity.this,
              getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
        }
      }
    });

    titleBar.setOnclickBackListener(new TitleBar.OnclickBackListener() {
      @Override
      public void onClickBack() {
        // Hiding the error view first keeps a stale error from covering the earlier page. When
        // there is no history left, the screen closes.
        if (webView.canGoBack()) {
          errorView.setVisibility(View.GONE);
          webView.goBack();
        } else {
          finish();
        }
      }
    });

    titleBar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        webView.scrollTo(0, 0);
      }
    });
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // This mirrors the title bar's back action. Returning true consumes the key so the default
      // back handling does not also close the activity.
      if (webView.canGoBack()) {
        errorView.setVisibility(View.GONE);
        webView.goBack();
      } else {
        finish();
      }
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override public void onWebViewStart() {
    showLoading();
    webView.setVisibility(View.GONE);
  }

  @Override public void onWebViewEnd() {
    hideLoading();
  }

  @Override public void showLoading() {
    errorView.showLoading();
  }

  @Override public void hideLoading() {
    // If the presenter has recorded an error, the WebView stays hidden and the error view remains,
    // so a finished load does not replace showError's state.
    if (!mPresenter.isError()) {
      webView.setVisibility(View.VISIBLE);
      errorView.setVisibility(View.GONE);
    }
  }

  @Override public void loadUrl() {
    webView.loadUrl(url);
  }

  @Override public void showError() {
    webView.setVisibility(View.GONE);
    errorView.showError();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The WebView is destroyed after super.onDestroy so its native resources are released when the
    // screen goes away.
    webView.destroy();
  }
}
