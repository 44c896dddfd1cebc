/*
 * Shows an article's images as a full-screen swipeable gallery, with an "i/N" counter and caption
 * and overlay controls for commenting, collecting, sharing and opening the source brand. The
 * article comes either from the presenter's network fetch, which calls back into dataNetSuccess,
 * or, when isFind was read while restoring saved state, from the saved model through init; both
 * paths fill the PhotoZoomAdapter and the caption. Page changes, taps reported by the adapter and
 * orientation changes all pass through the shared flags isFind and showShdow, and through
 * currentConfiguration, to decide which overlay bar is visible. Collecting, sharing and commenting
 * are handed to CollectUtil, ShareUtil and CommentView, whose success callbacks report analytics
 * events through AppMonitorSource. initData must run before initActions, because the listeners
 * wired there use the helpers it creates.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.adapter.PhotoZoomAdapter;
import cn.mitano.newsdigest.ui.contract.ImagesZoomContract;
import cn.mitano.newsdigest.ui.data.ImageItemData;
import cn.mitano.newsdigest.ui.data.NewsDetailData;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.model.AppMonitorSource;
import cn.mitano.newsdigest.ui.presenter.ImagesZoomPrsenter;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.util.CollectUtil;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;
import cn.mitano.newsdigest.ui.util.KeyBoardUtil;
import cn.mitano.newsdigest.ui.util.LoadingUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.util.ShareUtil;
import cn.mitano.newsdigest.ui.util.TouchUtil;
import cn.mitano.newsdigest.ui.view.LoginTopView;
import cn.mitano.newsdigest.ui.view.SvaeImagePopView;
import cn.mitano.newsdigest.ui.widget.CommentView;
import cn.mitano.newsdigest.ui.widget.MultiTouchViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view (loading, data, comment count) and as the callback target for
 * ShareUtil and CollectUtil, so share and collect results come back here to be reported.
 */
public class ImagesZoomActivity extends BaseTintActivity implements ImagesZoomContract.View, ShareUtil.OnShareCallBack, CollectUtil.OnCollectCallBack {
    private MultiTouchViewPager viewPager;
    private RelativeLayout commentLayout;
    private TextView contentText;
    private TextView portraitContentText;
    /**
     * Last visibility requested by the adapter's showText callback.
     */
    private boolean isShow = true;
    private ImagesZoomPrsenter persenter;
    private PhotoZoomAdapter adapter;
    private RelativeLayout horizontalLayout;
    private RelativeLayout portraitLayout;
    private LoginTopView titleBarView;
    private SimpleDraweeView iconImg;
    private SvaeImagePopView saveImagePopView;
    private ImageView collectImg;//收藏
    ImageView numIcon;//评论
    private TextView commentText;//评论文本
    private ScrollView scrollview;
    private RelativeLayout rootLayout;
    private RelativeLayout pinpaiLayout;
    /**
     * Loaded article detail; null until dataNetSuccess runs or a saved copy is restored, so each
     * handler checks it before use.
     */
    private NewsDetailData model;
    private ImageView shareImg;
    private CollectUtil collectUtil;
    private ShareUtil shareUtil;
    private String articleId;
    private RelativeLayout ppLayout;
    private TextView countText;
    private CommentView commentView;
    private RelativeLayout countLayout;
    private LoadingUtil loadingUtil;
    /**
     * When true, the gallery is rebuilt from the saved model instead of the network, and the
     * comment bar is made INVISIBLE (keeping its space) rather than GONE.
     */
    private boolean isFind;
    private boolean isFail;
    private int imagepostion = 0;//图片显示到底第几位
    private boolean showShdow;//是否显示文字，分享。。
    /**
     * List item data restored from the saved bundle; supplies the fields for share and comment
     * analytics and a fallback menu title.
     */
    private NewsItemData mData;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_images_zom;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Intent extras and saved fields are read only inside this branch; model and page position
        // are restored only when isFind is true.
        if (savedInstanceState != null) {
            articleId = getIntent().getStringExtra("articleId");
            mData = (NewsItemData) savedInstanceState.getSerializable("data");
            isFind = getIntent().getBooleanExtra("isFind", false);
            showShdow = getIntent().getBooleanExtra("showShdow", true);
            if (isFind) {
                model = (NewsDetailData) savedInstanceState.getSerializable("newsDetailData");
                imagepostion = savedInstanceState.getInt("imagepostion");
            }
        }
        // These helpers must exist before initActions attaches listeners to them and starts
        // loading.
        adapter = new PhotoZoomAdapter(this);
        persenter = new ImagesZoomPrsenter(this, this);
        saveImagePopView = new SvaeImagePopView(this);
        // LoadingUtil is a shared instance, so initLoading binds it to this activity before
        // showLoading or hideLoading is used.
        loadingUtil = LoadingUtil.getInstance();
        loadingUtil.initLoading(this);
        collectUtil = new CollectUtil(this);
        shareUtil = new ShareUtil(this);
        shareUtil.setShareCallBack(this);//分享回调
        collectUtil.setCollectCallBack(this);
    }

    @Override
    public void initView() {
        viewPager = (MultiTouchViewPager) findViewById(R.id.viewpager);
        commentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
        contentText = (TextView) findViewById(R.id.text_content);
        portraitContentText = (TextView) findViewById(R.id.text_content_portrait);
        horizontalLayout = (RelativeLayout) findViewById(R.id.layout_horizontal);
        portraitLayout = (RelativeLayout) findViewById(R.id.layout_portrait);
        // With showShdow false, both caption bars start hidden, and currentConfiguration later
        // leaves them hidden as well.
        if (!showShdow) {
            horizontalLayout.setVisibility(View.GONE);
            portraitLayout.setVisibility(View.GONE);
        }
        titleBarView = (LoginTopView) findViewById(R.id.view_titlebar);
        iconImg = (SimpleDraweeView) findViewById(R.id.img_pinpai);
        collectImg = (ImageView) findViewById(R.id.img_collect);
        commentText = (TextView) findViewById(R.id.text_comment);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        shareImg = (ImageView) findViewById(R.id.img_share);
        pinpaiLayout = (RelativeLayout) findViewById(R.id.layout_pinpai);
        countText = (TextView) findViewById(R.id.text_count);
        commentView = (CommentView) findViewById(R.id.comment_view);
        countLayout = (RelativeLayout) findViewById(R.id.layout_comment_count);
        numIcon = (ImageView) findViewById(R.id.num_icon);
        ppLayout = (RelativeLayout) findViewById(R.id.layout_pp);
    }

    @Override
    public void initActions() {
        viewPager.setAdapter(adapter);
        // The title bar is drawn transparent with a white back arrow so it sits over the image.
        titleBarView.setTitleText("", Color.TRANSPARENT);
        titleBarView.setLineBackColor(Color.TRANSPARENT);
        titleBarView.setBackImg(R.drawable.back_white_btn);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // The caption is rebuilt only when the loaded image list has an entry at the
                // selected position.
                if (model != null && model.getInfo() != null && model.getInfo().getImgList() != null && model.getInfo().getImgList().get(position) != null) {
                    contentText.setText("");
                    portraitContentText.setText("");
                    final String describe = model.getInfo().getImgList().get(position).getDescribe();
                    // For position 2 in a list of 5 images, the text is "3/5  " followed by that
                    // image's description.
                    final Spannable span = new SpannableString((position + 1) + "/" + model.getInfo().getImgList().size() + "  " + describe);
                    String front = (position + 1) + "/" + model.getInfo().getImgList().size();
                    int length = front.length();
                    // front is "3/5", so length is 3 and only the counter gets the 18dp size,
                    // while the description keeps the view's own size.
                    span.setSpan(new AbsoluteSizeSpan(PhoneUtil.dip2px(ImagesZoomActivity.this, 18)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Images whose adapter scale is above 1.5 get white text at alpha 0x80, so the
                    // caption covers less of the picture; other images get plain white text.
                    if (adapter.getList().get(position).getScale() > 1.5F) {
                        contentText.setTextColor(0x80ffffff);

                    } else {
                        contentText.setTextColor(Color.WHITE);
                    }
                    // The caption is set in a runnable posted through the scroll view, so it is
                    // applied on a later pass of the main thread's queue, after the fields above
                    // were cleared.
                    scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            contentText.setText(span);
                            portraitContentText.setText(span);
                        }
                    });
                    // isFail records whether the selected page is any page other than the first.
                    if (position == 0) {
                        isFail = false;
                    } else {
                        isFail = true;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The comment input starts hidden and is shown by tapping the comment text, but only once
        // the presenter holds article data.
        commentView.setVisibility(View.GONE);
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (persenter.getData() != null) {
                    commentView.setVisibility(View.VISIBLE);
                }
            }
        });
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count opens the list only once the presenter holds article data.
                if (persenter.getData() != null) {
                    Intent intent = new Intent(ImagesZoomActivity.this, CommentListActivity.class);
                    intent.putExtra("data", persenter.getData());
                    intent.putExtra("articleId", persenter.getData().getTopicId());
                    startActivity(intent);
                }
            }
        });
        // The adapter reports long-press saves and tap-to-toggle of the overlays through these
        // callbacks.
        adapter.setCallBack(new PhotoZoomAdapter.saveCallBack() {
            @Override
            public void saveIamge(View view, String url) {
                saveImagePopView.setImageUrl(url);
                saveImagePopView.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            @Override
            public void showText(boolean show) {
                // Hiding removes every overlay and the title bar; showing restores the title bar
                // and leaves the bars to currentConfiguration, so the result follows the current
                // orientation.
                isShow = show;
                if (!show) {
                    portraitLayout.setVisibility(View.GONE);
                    // In find mode the comment bar keeps its space as INVISIBLE, matching init and
                    // currentConfiguration.
                    if (isFind) {
                        commentLayout.setVisibility(View.INVISIBLE);
                    } else {
                        commentLayout.setVisibility(View.GONE);
                    }
                    horizontalLayout.setVisibility(View.GONE);
                    titleBarView.setVisibility(View.GONE);
                } else {
                    titleBarView.setVisibility(View.VISIBLE);
                    currentConfiguration();
                }
            }

            @Override
            public void changeTextBack(boolean isTrite) {

            }

            @Override
            public void showBackText(boolean isShowBack) {

            }
        });
        // While the save popup stores an image, the shared loading indicator is shown from start
        // to end.
        saveImagePopView.setCallBack(new SvaeImagePopView.CallBack() {
            @Override
            public void statr() {
                loadingUtil.showLoading(ImagesZoomActivity.this);
            }

            @Override
            public void saveend() {
                loadingUtil.hideLoading();
            }
        });
        ppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand area opens only when the article has a non-empty icon URL; it marks
                // the info as content type 6 before passing it to GoActivityUtil.
                if (model != null && model.getInfo() != null && model.getInfo().getIcon() != null && !model.getInfo().getIcon().equals("")) {
                    NewsItemData data = model.getInfo();
                    data.setContentType(6);
                    GoActivityUtil.goActivity(ImagesZoomActivity.this, data);
                }
            }
        });
        // Enlarges the brand icon's touch area by 60 through TouchUtil, so a small icon is easier
        // to hit.
        TouchUtil.createTouchDelegate(iconImg, 60);
        // Asks for the current collect state of this user and article; the result arrives through
        // the listener below, which swaps the collect icon.
        collectUtil.isCollect(LoginSharedpreferences.getUserId(this), articleId);
        collectUtil.setOnChangeUILisener(new CollectUtil.OnChangeUILisener() {
            @Override
            public void changeState(boolean isLike) {
                collectImg.setImageResource(isLike ? R.drawable.collect_select : R.drawable.comment_collect_b);
            }
        });
        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting is ignored until the article is loaded, since the article info is
                // passed along with the id.
                if (model != null) {
                    collectUtil.doCollect(LoginSharedpreferences.getUserId(ImagesZoomActivity.this), articleId,model.getInfo());
                }
            }
        });
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the four share fields are copied into a fresh item, and that item is handed
                // to ShareUtil.
                if (model != null && model.getInfo() != null) {
                    NewsItemData data = new NewsItemData();
                    data.setShareContent(model.getInfo().getShareContent());
                    data.setShareTitle(model.getInfo().getShareTitle());
                    data.setShareImgUrl(model.getInfo().getShareImgUrl());
                    data.setShareUrl(model.getInfo().getShareUrl());
                    shareUtil.doShare(false, -1, data);
                }
                // This share report uses the list item data, while onShareSuccess reports from the
                // loaded model.
                if (mData != null) {
                    monitorShare(mData.getMenuId(), mData.getMenuTitle(), mData.getArticleId(), mData.getTitle(), mData.getPubTime());
                }
            }
        });
        // After a posted comment, the keyboard and input are hidden and the shown count is raised
        // by one.
        commentView.setCallBack(new CommentView.CallBack() {
            @Override
            public void success(Object object) {
                KeyBoardUtil.hideSoftKeyboard(ImagesZoomActivity.this);
                commentView.hideShow();
                commentView.setVisibility(View.GONE);
                // The count is parsed from the text setCount wrote, so "4" becomes 5; an empty
                // text counts as 0, giving 1.
                int num = 0;
                if (!TextUtils.isEmpty(countText.getText().toString())) {
                    num = Integer.valueOf(countText.getText().toString());
                }
                setCount(num + 1);
                countText.setTextColor(ContextCompat.getColor(ImagesZoomActivity.this, R.color.have_comment_num_color));
                numIcon.setImageResource(R.drawable.ic_have_comment);
                if (mData != null) {
                    monitorComment(mData.getMenuId(), mData.getMenuTitle(), mData.getArticleId(), mData.getTitle(), mData.getPubTime());
                }
            }

            @Override
            public void hide(EditText editText) {

            }
        });
        // The whole count area always opens the comment list, and attaches the article and its
        // topic id only when the model is loaded.
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImagesZoomActivity.this, CommentListActivity.class);
                if (model != null && model.getInfo() != null) {
                    intent.putExtra("data", model.getInfo());
                    intent.putExtra("articleId", model.getInfo().getTopicId());
                    Log.e("tag", "articleId=" + model.getInfo().getTopicId());
                }
                startActivity(intent);
            }
        });
        // The brand bar margin is set first; then the content comes from the saved model in find
        // mode, or from the presenter, which answers through dataNetSuccess.
        setPadding();
        if (isFind) {
            init();
        } else {
            persenter.getDataNet(articleId);
        }
    }

    @Override
    public void dataNetSuccess(NewsDetailData data) {
        model = data;
        adapter.setData(data.getInfo().getImgList());
        commentView.setmData(data.getInfo());
        // Setting the off-screen limit to the image count keeps every page alive, so swiping back
        // does not reload images.
        viewPager.setOffscreenPageLimit(data.getInfo().getImgList().size());
        // The first caption is written here, because onPageSelected does not run for the initial
        // page; for 4 images it reads "1/4  " plus the first description.
        if (model != null && model.getInfo() != null && model.getInfo().getImgList() != null && model.getInfo().getImgList().size() > 0) {
            String describe = model.getInfo().getImgList().get(0).getDescribe();
            Spannable span = new SpannableString("1/" + model.getInfo().getImgList().size() + "  " + describe);
            String front = "1/" + model.getInfo().getImgList().size();
            int length = front.length();
            span.setSpan(new AbsoluteSizeSpan(PhoneUtil.dip2px(this, 18)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(span);
            portraitContentText.setText(span);
        }
        // The brand icon and its area are shown only for a non-empty icon URL, and hidden
        // otherwise.
        if (model != null && model.getInfo() != null && model.getInfo().getIcon() != null && !model.getInfo().getIcon().equals("")) {
            iconImg.setVisibility(View.VISIBLE);
            iconImg.setImageURI(Uri.parse(model.getInfo().getIcon()));
            ppLayout.setVisibility(View.VISIBLE);
        } else {
            iconImg.setVisibility(View.GONE);
            ppLayout.setVisibility(View.GONE);
        }
        // An empty menu title is taken from the list item data, when there is one, before the read
        // is reported.
        if (TextUtils.isEmpty(model.getInfo().getMenuTitle()) && mData != null) {
            model.getInfo().setMenuTitle(mData.getMenuTitle());
        }

        // The read is reported once per fetch, with the menu title possibly filled in above.
        if (model != null && model.getInfo() != null) {
            monitorRead(model.getInfo().getContentType(), model.getInfo().getNewsType(), model.getInfo().getMenuId(), model.getInfo().getMenuTitle(), model.getInfo().getArticleId(), model.getInfo().getTitle(), model.getInfo().getPubTime());
        }
    }

    @Override
    public void showLoading() {
        loadingUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        loadingUtil.hideLoading();
    }

    @Override
    public void setCount(final int count) {
        countText.setText("" + count);
        if (count == 0) {
            countText.setTextColor(ContextCompat.getColor(this, R.color.comment_num_color));
            numIcon.setImageResource(R.drawable.ic_no_comment);
        } else {
            countText.setTextColor(ContextCompat.getColor(this, R.color.have_comment_num_color));
            numIcon.setImageResource(R.drawable.ic_have_comment);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        currentConfiguration();
    }

    /**
     * Picks the overlay bars for the current orientation; in landscape the bar named
     * portraitLayout is the one shown, and in portrait horizontalLayout is shown.
     */
    private void currentConfiguration() {
        // In landscape the comment bar is removed (INVISIBLE in find mode), and the caption bar is
        // shown only when showShdow allows.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isFind) {
                commentLayout.setVisibility(View.INVISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }
            horizontalLayout.setVisibility(View.GONE);
            if (showShdow) {
                portraitLayout.setVisibility(View.VISIBLE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the comment bar is restored only outside find mode, because find mode
            // keeps it INVISIBLE.
            if (!isFind) {
                commentLayout.setVisibility(View.VISIBLE);
            }
            if (showShdow) {
                horizontalLayout.setVisibility(View.VISIBLE);
            }
            portraitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses any loading indicator, whatever the orientation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loadingUtil.hideLoading();
        }
        boolean handled = false;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Subscribe
    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event instanceof LoginEvent) {
            if (event.type == 0) {
                collectUtil.isCollect(LoginSharedpreferences.getUserId(this), articleId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On KitKat and later the brand bar is pushed down by 25dp; on older versions its top margin
     * is 0.
     */
    private void setPadding() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pinpaiLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.topMargin = PhoneUtil.dip2px(this, 25);
        } else {
            layoutParams.topMargin = 0;
        }
        pinpaiLayout.setLayoutParams(layoutParams);
    }

    /**
     * Restores the gallery from the saved model and jumps to the saved page.
     */
    private void init() {
        if (isFind) {
            if (model != null && model.getInfo() != null) {
                if (model.getInfo().getImgList() != null) {
                    adapter.setData(model.getInfo().getImgList());
                    // The first caption is written only when the first image has a description,
                    // and only to contentText.
                    if (!TextUtils.isEmpty(model.getInfo().getImgList().get(0).getDescribe())) {
                        String describe = model.getInfo().getImgList().get(0).getDescribe();
                        Spannable span = new SpannableString("1/" + model.getInfo().getImgList().size() + "  " + describe);
                        String front = "1/" + model.getInfo().getImgList().size();
                        int length = front.length();
                        span.setSpan(new AbsoluteSizeSpan(PhoneUtil.dip2px(this, 18)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentText.setText(span);
                    }
                    // Jumps to the restored page without a scroll animation.
                    viewPager.setCurrentItem(imagepostion, false);
                }
            }
            // The comment bar stays INVISIBLE in find mode, keeping its space in the layout.
            commentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each monitor method sends one analytics event through AppMonitorSource; its outcome is only
     * logged, and the screen does not change on error.
     */
    private void monitorRead(int contentType, int newsType, String menuId, String menuTitle, String newsId, String newsTitle, long pubtime) {
        AppMonitorSource.getInstance(this).readDetail(contentType, newsType,menuId, menuTitle, newsId, newsTitle, pubtime,
                new NetWorkCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        Log.e("statisc", "====readimagezoomdetailtrue===");
                    }

                    @Override
                    public void onError(ErrorConnectModel error) {
                        Log.e("statisc", "====readimagezoomdetailfalse===");
                    }
                });
    }

    /**
     * Reports a posted comment; called from the comment success callback when list item data
     * exists.
     */
    private void monitorComment(String menuId, String menuTitle, String newsId, String newsTitle, long pubtime) {
        AppMonitorSource.getInstance(this).comment(menuId, menuTitle, newsId, newsTitle, pubtime,
                new NetWorkCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        Log.e("statisc", "====commentcommontrue===");
                    }

                    @Override
                    public void onError(ErrorConnectModel error) {
                        Log.e("statisc", "====commentcommonfalse===");
                    }
                });
    }

    /**
     * Reports a share; called both from the share button and from onShareSuccess.
     */
    private void monitorShare(String menuId, String menuTitle, String newsId, String newsTitle, long pubtime) {
        AppMonitorSource.getInstance(this).share(menuId, menuTitle, newsId, newsTitle, pubtime,
                new NetWorkCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        Log.e("statisc", "====readcommondetailtrue===");
                    }

                    @Override
                    public void onError(ErrorConnectModel error) {
                        Log.e("statisc", "====readcommondetailfalse===");
                    }
                });
    }

    /**
     * Reports a collect; called from onCollectSuccess.
     */
    private void monitorCollect(String menuId, String menuTitle, String newsId, String newsTitle, long pubtime) {
        AppMonitorSource.getInstance(this).collect(menuId, menuTitle, newsId, newsTitle, pubtime,
                new NetWorkCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        Log.e("statisc", "====readcommondetailtrue===");
                    }

                    @Override
                    public void onError(ErrorConnectModel error) {
                        Log.e("statisc", "====readcommondetailfalse===");
                    }
                });
    }

    /**
     * Reports removal of a collect; called from onCancelCollectSuccess.
     */
    private void monitorCancelCollect(String menuId, String menuTitle, String newsId, String newsTitle, long pubtime) {
        AppMonitorSource.getInstance(this).cancelCollect(menuId, menuTitle, newsId, newsTitle, pubtime,
                new NetWorkCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        Log.e("statisc", "====readcommondetailtrue===");
                    }

                    @Override
                    public void onError(ErrorConnectModel error) {
                        Log.e("statisc", "====readcommondetailfalse===");
                    }
                });
    }

    @Override
    public void onShareSuccess() {
        if (model != null && model.getInfo() != null) {
            monitorShare(model.getInfo().getMenuId(), model.getInfo().getMenuTitle(), model.getInfo().getArticleId(), model.getInfo().getTitle(), model.getInfo().getPubTime());
        }
    }

    @Override
    public void onCollectSuccess() {
        if (model != null && model.getInfo() != null) {
            monitorCollect(model.getInfo().getMenuId(), model.getInfo().getMenuTitle(), model.getInfo().getArticleId(), model.getInfo().getTitle(), model.getInfo().getPubTime());
        }
    }

    @Override
    public void onCancelCollectSuccess() {
        if (model != null && model.getInfo() != null) {
            monitorCancelCollect(model.getInfo().getMenuId(), model.getInfo().getMenuTitle(), model.getInfo().getArticleId(), model.getInfo().getTitle(), model.getInfo().getPubTime());
        }
    }
}
