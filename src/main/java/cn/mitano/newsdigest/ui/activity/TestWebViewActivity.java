/*
 * Loads an item's page in a WebView titled with the item's title. JavaScript and DOM storage are
 * on, and links open inside the same view. The title-bar back button and the hardware back key
 * share goBack: they step back through the page history and close the screen once there is none.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.view.TitleBar;

/**
 * 直播条目的网页（非开发者模式）：在 WebView 里打开条目的页面，返回键先回退网页历史。
 */
public class TestWebViewActivity extends BaseTintActivity {

    /**
     * Read from the saved-state bundle under the key "data"; initView takes its title and
     * initActions its article url.
     */
    private NewsItemData mItemData;
    private TitleBar mTitleBar;
    private WebView mWebView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_test_webview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mItemData = (NewsItemData) savedInstanceState.get("data");
        }
    }

    @Override
    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_view);
        mWebView = (WebView) findViewById(R.id.webview);
        mTitleBar.setTitle(mItemData.getTitle());
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are both enabled for the loaded page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView instead of handing the url to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initActions() {
        mTitleBar.setOnclickBackListener(new TitleBar.OnclickBackListener() {
            @Override
            public void onClickBack() {
                goBack();
            }
        });
        // The page loads only after the back listener is in place.
        mWebView.loadUrl(mItemData.getArtUrl());
    }

    /**
     * Shared by both back paths: step back through the web history, and close the page only when
     * there is no history left.
     */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true without calling super consumes the back key, so the default back
            // action does not close the page while history remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown.
        mWebView.destroy();
    }
}
