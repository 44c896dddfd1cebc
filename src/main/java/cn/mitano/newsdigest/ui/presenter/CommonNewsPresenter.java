/*
 * Sets up the article web view with its script bridge and a loading client, asks the view to load
 * the page, and reports page start, finish and failure to the view. isError is reset on each page
 * start and set on a load error, so it describes the latest load. Share data and the comment count
 * are fetched separately on request, and their failures are only logged. doShare and playVideo
 * pass straight to the view.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.NewsDetailContract;
import cn.mitano.newsdigest.ui.data.CommentListModel;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.model.CommentSoure;
import cn.mitano.newsdigest.ui.model.ShareDataSource;
import cn.mitano.newsdigest.ui.util.DebugUtil;
import cn.mitano.newsdigest.ui.util.JsUtIl;
import cn.mitano.newsdigest.ui.view.js.JsWebView;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * Drives the article page: sets up the web view and its bridge handlers, loads the page, follows
 * its loading and errors, and fetches the article's share data and comment count.
 */
public class CommonNewsPresenter implements NewsDetailContract.Presenter {

    private Context mContext;
    private NewsDetailContract.CommomnView mView;
    private JsWebView mWebView;
    private JsUtIl jsUtIl;
    private ShareDataSource shareDataSource;
    private CommentSoure commentSoure;
    private boolean isError;

    public CommonNewsPresenter(Context context, NewsDetailContract.CommomnView view, JsWebView webView) {
        mContext = context;
        mView = view;
        mWebView = webView;
        shareDataSource = new ShareDataSource(context);
        commentSoure = new CommentSoure(context);
    }

    @Override
    public void start() {
        // The bridge and the client are installed before the view loads its URL, so the first
        // page's start and finish reach the callbacks below.
        initWebView();
        mView.loadUrl();
    }

    @Override
    public void initWebView() {
        // JsUtIl receives this presenter along with the web view, and it also supplies the
        // font-size step that runs after each page finishes.
        jsUtIl = new JsUtIl(mWebView, mContext, this);
        jsUtIl.addJs();
        // Each override calls super first, so the bridge client's own handling of these callbacks
        // is kept.
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isError = false;
                mView.onWebViewStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // changeFontSize runs on every finished page, including pages reached through
                // links.
                jsUtIl.changeFontSize();
                mView.onWebViewEnd();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
                mView.showError();
            }
        });
    }

    @Override
    public void getShareData(String articleId) {
        shareDataSource.getShareData(articleId, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                NewsListData listData = (NewsListData) data;
                // A reply without info leaves the share data unset, so the view keeps whatever it
                // had.
                if (listData.getInfo() != null) {
                    mView.setShareData(listData.getInfo());
                }
            }

            @Override
            public void onError(ErrorConnectModel error) {
                // A failure is only logged; the page stays usable without share data.
                DebugUtil.debug("share data not loaded: " + error.getMessage());
            }
        });
    }

    public void getCommentCount(String articleId) {
        commentSoure.getCommentCount(articleId, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The reply is cast to CommentItemModel and its count is shown as text, e.g. 12
                // becomes "12".
                mView.setCommentCount("" + ((CommentListModel.CommentItemModel) data).getCount());
            }

            @Override
            public void onError(ErrorConnectModel error) {
                DebugUtil.debug("comment count not loaded: " + error.getMessage());
            }
        });
    }

    @Override
    public void doShare(boolean isSubscribe, int type) {
        mView.doShare(isSubscribe, type);
    }

    @Override
    public void playVideo(String url) {
        mView.playVideo(url);
    }

    /** Whether the last page load failed. */
    public boolean isError() {
        return isError;
    }
}
