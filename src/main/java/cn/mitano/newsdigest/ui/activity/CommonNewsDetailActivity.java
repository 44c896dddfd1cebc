/*
 * Shows one article in a JsWebView with a bottom bar for collecting, sharing and commenting, and
 * reports reads, comments, shares and collects to AppMonitorSource. initData reads the url and the
 * article from the bundle, initView creates the presenter around the web view, and initActions
 * uses both to start the presenter and wire every button, so those fields must be set before
 * initActions runs. The presenter calls back into the view methods here (onWebViewStart,
 * onWebViewEnd, loadUrl, showError, playVideo, setShareData, setCommentCount), while ShareUtil and
 * CollectUtil report results through the share and collect callbacks. A video plays in landscape
 * in place of the hidden web view, and going back to portrait stops and releases it.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.ui.contract.NewsDetailContract;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.model.AppMonitorSource;
import cn.mitano.newsdigest.ui.presenter.CommonNewsPresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.util.CollectUtil;
import cn.mitano.newsdigest.ui.util.KeyBoardUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.util.ShareUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.TitleBar;
import cn.mitano.newsdigest.ui.view.VideoItemView;
import cn.mitano.newsdigest.ui.view.js.JsWebView;
import cn.mitano.newsdigest.ui.widget.CommentView;

import com.android.volley.Cache;
import com.flyco.systembar.SystemBarHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 自定义文章详情页
 */
public class CommonNewsDetailActivity extends BaseTintActivity implements NewsDetailContract.CommomnView,
        ShareUtil.OnShareCallBack, CollectUtil.OnCollectCallBack {

    /**
     * Article passed under "data"; initActions calls mData.getArticleId() without a null check, so
     * a null article throws there.
     */
    NewsItemData mData;
    JsWebView mWebView;
    CommonNewsPresenter presenter;
    /**
     * Page address from the bundle; loadUrl uses it as the address to load, as the cache key and
     * as the base URL.
     */
    String url;
    TitleBar titleBar;
    ImageView collect_b, share_b, num_icon;
    TextView edit_comment, num_comment;
    NetWorkErrorView errorView;
    CollectUtil collectUtil;
    ShareUtil shareUtil;
    /**
     * Filled only by setShareData; until then it is null, so the share, collect and cancel-collect
     * reports are skipped and doShare may pass null to ShareUtil.
     */
    NewsItemData shareData;
    private CommentView commentView;
    private RelativeLayout commentLayout;
    private VideoItemView videoItemView;
    private RelativeLayout webLayout;
    private RelativeLayout bottom_root;

    /**
     * Intent extra key for the page kind; when its value equals TYPE_AD (0), the title-bar back
     * button closes the page instead of going back in web history.
     */
    public static String TYPE = "type";
    public static int TYPE_AD = 0;
    private int adType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_common_news_detail;
    }

    @Override
    public void initData(Bundle bundle) {
        SystemBarHelper.setStatusBarDarkMode(this);
        if (bundle != null) {
            url = bundle.getString("url");
            mData = (NewsItemData) bundle.getSerializable("data");
        }
        // Read from the intent rather than the bundle; the default of -1 never equals TYPE_AD, so
        // pages opened without the extra keep normal back behaviour.
        adType = getIntent().getIntExtra(TYPE,-1);
        // The check avoids a second registration if initData runs again; onDestroy unregisters
        // with the same check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        bottom_root = (RelativeLayout) findViewById(R.id.bottom_root);
        webLayout = (RelativeLayout) findViewById(R.id.web_layout);
        mWebView = (JsWebView) findViewById(R.id.webview);
        // The presenter needs the web view, so it is built only after mWebView has been found.
        presenter = new CommonNewsPresenter(this, this, mWebView);
        videoItemView = (VideoItemView) findViewById(R.id.video_view);
        collect_b = (ImageView) findViewById(R.id.collect_b);
        share_b = (ImageView) findViewById(R.id.share_b);
        num_icon = (ImageView) findViewById(R.id.num_icon);
        edit_comment = (TextView) findViewById(R.id.edit_comment);
        errorView = (NetWorkErrorView) findViewById(R.id.error_view);
        commentView = (CommentView) findViewById(R.id.comment_view);
        num_comment = (TextView) findViewById(R.id.num);
        titleBar = (TitleBar) findViewById(R.id.title_view);
        collectUtil = new CollectUtil(this);
        shareUtil = new ShareUtil(this);
        shareUtil.setShareCallBack(this);
        collectUtil.setCollectCallBack(this);
        commentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
    }

    @Override
    public void initActions() {
        // The comment box stays hidden until edit_comment is tapped.
        commentView.setVisibility(View.INVISIBLE);
        commentView.setmData(mData);
        // Started before the share-data request; the presenter answers through this activity's
        // view methods.
        presenter.start();
        presenter.getShareData(mData.getArticleId());
        titleBar.setRight(getString(R.string.share_to));
        titleBar.setOnclickRightListener(new TitleBar.OnClickRightListener() {
            @Override
            public void onClickRight() {
                // Same call as the bottom share button: isJs false and platform -1.
                presenter.doShare(false, -1);
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only when a network is present; otherwise only a toast is shown and the
                // error view stays.
                if (PhoneUtil.isHaveNetwork(CommonNewsDetailActivity.this)) {
                    mWebView.reload();
                } else {
                    ToastUtil.showToast(CommonNewsDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                }
            }
        });
        titleBar.setOnclickBackListener(new TitleBar.OnclickBackListener() {
            @Override
            public void onClickBack() { //优先返回上一页，如果当前页为第一页，则退出
                // Ad pages skip web history and close at once; other pages step back until there
                // is no history left.
                if (mWebView.canGoBack()&&adType!=TYPE_AD) {
                    // The error view is hidden first so it does not cover the previous page.
                    errorView.setVisibility(View.GONE);
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.scrollTo(0, 0);
            }
        });
        // Asks whether the current user has collected this article; the answer arrives through
        // changeState below and sets the icon.
        collectUtil.isCollect(LoginSharedpreferences.getUserId(this), mData.getArticleId());
        collectUtil.setOnChangeUILisener(new CollectUtil.OnChangeUILisener() {
            @Override
            public void changeState(boolean isLike) {

                collect_b.setImageResource(isLike ? R.drawable.collect_select : R.drawable.comment_collect_b);

            }
        });
        collect_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareData is passed as it stands, so a tap before setShareData has run sends
                // null.
                collectUtil.doCollect(LoginSharedpreferences.getUserId(CommonNewsDetailActivity.this), mData.getArticleId(), shareData);
            }
        });
        share_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.doShare(false, -1);
            }
        });
        num_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommonNewsDetailActivity.this, CommentListActivity.class);
                intent.putExtra("data", mData);
                // The "articleId" extra is filled from getTopicId(), not getArticleId().
                intent.putExtra("articleId", mData.getTopicId());
                startActivity(intent);
            }
        });
        edit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the box and keyboard only when the layout is not already shown, so
                // repeated taps do nothing.
                if (commentLayout.getVisibility() != View.VISIBLE) {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentView.setVisibility(View.VISIBLE);
                    KeyBoardUtil.showSoftKeyboard(CommonNewsDetailActivity.this);
                }
            }
        });
        commentView.setCallBack(new CommentView.CallBack() {
            @Override
            public void success(Object data) {
                commentView.hideShow();
                commentView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                int num = 0;
                // The shown count is parsed back from the label, with empty text counted as 0; for
                // example "12" becomes "13".
                if (!TextUtils.isEmpty(num_comment.getText().toString())) {
                    num = Integer.valueOf(num_comment.getText().toString());
                }
                // At the cap the label is left unchanged: "99999" plus one gives 100000, which
                // fails this test, so the text stays "99999".
                if (num + 1 <= 99999) {
                    num_comment.setText("" + (num + 1));
                    num_comment.setTextColor(ContextCompat.getColor(CommonNewsDetailActivity.this, R.color.have_comment_num_color));
                    num_icon.setImageResource(R.drawable.ic_have_comment);

                }
                //monitor
                if (mData != null) {

                    // Reports the comment with an empty name, unlike monitorRead, which sends the
                    // menu name.
                    monitorComment(
                            mData.getMenuId(),
                            "", mData.getArticleId(),
                            mData.getTitle()

                    );
                }


            }

            @Override
            public void hide(EditText comment) {
                // The edit box goes to KeyBoardUtil before the comment box and its layout are
                // hidden.
                KeyBoardUtil.openSoftKeyboard(comment, CommonNewsDetailActivity.this);
                commentView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the surrounding layout closes it and the keyboard; commentView's own
                // visibility is left as it is.
                commentLayout.setVisibility(View.GONE);
                KeyBoardUtil.hideSoftKeyboard(CommonNewsDetailActivity.this);
            }
        });
        if (mData != null) {
            // The count arrives asynchronously in setCommentCount.
            presenter.getCommentCount(mData.getArticleId());
        }
    }

    @Override
    public void onWebViewStart() {
        // Web view and bottom bar are hidden while a page loads; INVISIBLE keeps the web view's
        // space in the layout.
        showLoading();
        mWebView.setVisibility(View.INVISIBLE);
        bottom_root.setVisibility(View.GONE);
    }

    @Override
    public void onWebViewEnd() {
        hideLoading();
    }

    @Override
    public void showLoading() {
        errorView.showLoading();
    }

    @Override
    public void hideLoading() {
        // Content is revealed only if the presenter has not flagged an error, so a failed load
        // keeps the error view showing after loading ends.
        if (!presenter.isError()) {
            mWebView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            bottom_root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadUrl() {
        // Without a network, a page stored by OfflineService (same queue, keyed by its url) is shown.
        Cache.Entry stored = PhoneUtil.isHaveNetwork(this) ? null : VolleyManager.getInstance(this).getNormalQueue().getCache().get(url);
        // A cache hit is shown as HTML, with url as both base and history URL so relative links
        // resolve against the article address; with a network, or with no entry, the page is
        // loaded normally.
        if (stored != null) {
            mWebView.loadDataWithBaseURL(url, new String(stored.data), "text/html", "utf-8", url);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void playVideo(String data) {
        // Expects a JSON object of strings, e.g. {"url":"v.mp4"} plays v.mp4; Gson returns null
        // for empty input, which the null check below covers.
        Map<String, String> map = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());

        String url = map == null ? null : map.get("url");
        // Nothing changes when the url is missing or empty.
        if (url != null && !url.equals("")) {
            mWebView.setVisibility(View.GONE);
            videoItemView.setVisibility(View.VISIBLE);
            videoItemView.start(url);
            // The landscape switch makes onConfigurationChanged hide webLayout, so the video takes
            // the screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);/*横屏*/
        }
    }

    @Override
    public void showError() {
        // The web view is GONE here; hideLoading will not bring it back while the presenter
        // reports an error.
        mWebView.setVisibility(View.GONE);
        errorView.showError();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back released in landscape leaves the video: portrait is requested, the web view returns
        // and playback stops.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {/*横屏*/
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);/*竖屏*/
            mWebView.setVisibility(View.VISIBLE);
            videoItemView.setVisibility(View.GONE);
            videoItemView.stop();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape every key press only requests portrait and is passed on, so back never
        // navigates while a video is full screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {/*横屏*/
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);/*竖屏*/
            return false;
        }
        // Unlike the title-bar back button, the hardware back key ignores adType and always steps
        // back through web history first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                errorView.setVisibility(View.GONE);
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the article and frees the player; landscape hides webLayout so only
        // the video shows.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {/*竖屏*/
            webLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            videoItemView.setVisibility(View.GONE);
            videoItemView.stop();
            videoItemView.release();
        } else {
            webLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set in onResume; onStop turns the difference into whole seconds, e.g. 125400 ms gives 125.
     */
    private long startTime;

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving while in landscape requests portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {/*横屏*/
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);/*竖屏*/
        }
        long endTime = System.currentTimeMillis();
        long stayTime = (endTime - startTime) / 1000;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the web view is destroyed and the player released.
        videoItemView.stop();
        mWebView.destroy();
        videoItemView.release();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // For a LoginEvent of type 0 the collected state is queried again under the user id now
        // stored.
        if (event instanceof LoginEvent && event.type == 0) {
            collectUtil.isCollect(LoginSharedpreferences.getUserId(this), mData.getArticleId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share screens are forwarded so ShareUtil can finish the share.
        shareUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doShare(boolean isJs, int platform) {
        // The article's own share fields are used only when url, image and title are all
        // non-empty; otherwise the presenter's shareData is used.
        if (!TextUtils.isEmpty(mData.getShareUrl()) && !TextUtils.isEmpty(mData.getShareImgUrl()) && !TextUtils.isEmpty(mData.getShareTitle())) {
            shareUtil.doShare(isJs, platform, mData);
        } else {
            shareUtil.doShare(isJs, platform, shareData);
        }
    }

    @Override
    public void setShareData(NewsItemData data) {

        // The read is reported once, when share data first arrives, and uses the menu name.
        shareData = data;
        //monitor
        monitorRead(data.getMenuId(), data.getMenuName(), data.getArticleId(), data.getTitle());


    }

    private void monitorRead(String id,
                             String name,
                             String articleId,
                             String title

    ) {
        // Reporting results are only logged; a failure does not affect the page.
        AppMonitorSource.getInstance(this).readDetail(id, name, articleId, title, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("statisc", "====readcommondetailtrue===");
            }

            @Override
            public void onError(ErrorConnectModel error) {
                Log.e("statisc", "====readcommondetailfalse===");

            }
        });
    }

    private void monitorComment(String id,
                                String name,
                                String articleId,
                                String title

    ) {
        AppMonitorSource.getInstance(this).comment(id, name, articleId, title, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("statisc", "====commentcommontrue===");
            }

            @Override
            public void onError(ErrorConnectModel error) {
                Log.e("statisc", "====commentcommonfalse===");

            }
        });
    }

    @Override
    public void setCommentCount(String count) {
        // Empty text counts as 0; counts above 99999 are shown as "99999", e.g. "120000" shows
        // "99999" in the has-comments style.
        int num = 0;
        if (!TextUtils.isEmpty(count)) {
            num = Integer.valueOf(count);
        }
        if (num <= 99999) {
            num_comment.setText("" + num);
        } else {
            num_comment.setText("99999");
        }
        // Zero uses the no-comments colour and icon; any other count uses the has-comments ones.
        if (num == 0) {
            num_comment.setTextColor(ContextCompat.getColor(this, R.color.comment_num_color));
            num_icon.setImageResource(R.drawable.ic_no_comment);
        } else {
            num_comment.setTextColor(ContextCompat.getColor(this, R.color.have_comment_num_color));
            num_icon.setImageResource(R.drawable.ic_have_comment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the stay timer each time the page returns to the foreground.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onShareSuccess() {
        if (shareData != null) {
            // Share reports use getMenuTitle() for the name, while monitorRead sends
            // getMenuName().
            monitorShare(shareData.getMenuId(), shareData.getMenuTitle(), shareData.getArticleId(), shareData.getTitle(), shareData.getPubTime());
        }
    }

    private void monitorShare(
            String id,
            String name,
            String articleId,
            String title,
            long pubTime

    ) {
        AppMonitorSource.getInstance(this).share(id, name, articleId, title, pubTime, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("statisc", "====sharecommontrue===");
            }

            @Override
            public void onError(ErrorConnectModel error) {
                Log.e("statisc", "====sharecommonfalse===");
            }
        });
    }

    private void monitorCollect(
            String id,
            String name,
            String articleId,
            String title,
            long pubTime
    ) {
        AppMonitorSource.getInstance(this).collect(id, name, articleId, title, pubTime, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("statisc", "====collectcommontrue===");
            }

            @Override
            public void onError(ErrorConnectModel error) {
                Log.e("statisc", "====collectcommonfalse===");
            }
        });
    }

    @Override
    public void onCollectSuccess() {
        if (shareData != null) {
            // Skipped until setShareData has run.
            monitorCollect(shareData.getMenuId(), shareData.getMenuTitle(), shareData.getArticleId(), shareData.getTitle(), shareData.getPubTime());
        }
    }

    @Override
    public void onCancelCollectSuccess() {
        if (shareData != null) {
            // Reported with the same fields as monitorCollect; the outcome is only logged.
            AppMonitorSource.getInstance(this).cancelCollect(shareData.getMenuId(), shareData.getMenuTitle(), shareData.getArticleId(), shareData.getTitle(), shareData.getPubTime(), new NetWorkCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.e("statisc", "====cancelcollectcommontrue===");
                }

                @Override
                public void onError(ErrorConnectModel error) {
                    Log.e("statisc", "====cancelcollectcommonfalse===");
                }
            });
        }
    }
}
