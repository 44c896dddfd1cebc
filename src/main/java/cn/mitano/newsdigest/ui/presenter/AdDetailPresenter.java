package cn.mitano.newsdigest.ui.presenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mitano.newsdigest.ui.contract.AdDetailContract;

/**
 * 广告详情：设置 WebView，把网页的开始、结束和出错交给界面，再让界面加载广告地址
 */
public class AdDetailPresenter implements AdDetailContract.Presenter {

    private Context mContext;
    private AdDetailContract.AdDetailView mView;
    private WebView mWebView;
    private boolean isError;

    public AdDetailPresenter(Context context, AdDetailContract.AdDetailView view, WebView webView) {
        mContext = context;
        mView = view;
        mWebView = webView;
    }

    @Override
    public void start() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this page, so back walks through them.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load (first load, a link, or the retry's reload) starts without error.
                isError = false;
                mView.onWebViewStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mView.onWebViewEnd();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                onError();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // From API 23 this is also called for the page's sub-resources; only the page
                // itself counts. Its super would call the older callback above (used before API
                // 23) a second time, so it is not called.
                if (request.isForMainFrame()) {
                    onError();
                }
            }
        });
        mView.loadUrl();
    }

    private void onError() {
        isError = true;
        mView.showError();
    }

    @Override
    public boolean isError() {
        return isError;
    }
}
