/*
 * Shares a news item to social platforms, the system share sheet, SMS, mail or the clipboard.
 * doShare checks the item and stores it, then either shares straight to one platform or opens a
 * bottom board whose buttons route through onClick. shareOut records in callbackFlag which SDK
 * launched the share, so the host Activity's onActivityResult reaches the matching handler:
 * Umeng's listener, a Facebook CallbackManager, or the Twitter composer's request code 900. Each
 * success path shows a toast and notifies the optional OnShareCallBack. shareOut casts the context
 * to Activity, while the system, SMS and mail targets silently do nothing without one.
 */
package cn.mitano.newsdigest.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.constant.ShareConstant;
import cn.mitano.newsdigest.ui.data.NewsItemData;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import io.fabric.sdk.android.services.network.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementing ShareConstant lets the platform constants (WEIXIN, QQ, FACEBOOK and so on) be used
 * unqualified.
 */
public class ShareUtil implements View.OnClickListener, ShareConstant {
    /**
     * Optional listener; each of the three success paths checks it for null before calling it.
     */
    OnShareCallBack shareCallBack;
    /**
     * Item from the latest doShare; board clicks read it, so doShare must have stored an item
     * before any board button is tapped.
     */
    NewsItemData data;
    Context context;
    //1 umeng   2 facebook  3 twitter
    private int callbackFlag;
    /**
     * Replaced on every Facebook share and still null until the first one; used only when
     * callbackFlag is 2.
     */
    CallbackManager callbackManager;
    private UMShareAPI mShareAPI;

    /**
     * Builds the Umeng listener and sets Umeng's global Config: SDK logging on, its own toasts
     * off, a redirect URL, and a progress dialog titled with is_load_share. Config fields are
     * static, so the most recently constructed ShareUtil sets them.
     */
    public ShareUtil(final Context context) {
        this.context = context;
        mShareAPI = UMShareAPI.get(context);
        umShareListener = new UMShareListener() {

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                // Only success notifies the callback; onError and onCancel just show a toast.
                if (shareCallBack != null) {
                    shareCallBack.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, context.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, context.getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
            }
        };
        Log.LOG = true;
        Config.IsToastTip = false;
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
        ProgressDialog dialog =new ProgressDialog(context);
        dialog.setTitle(context.getResources().getString(R.string.is_load_share));
        Config.dialog = dialog;
    }

    /**
     * With isJs true the item goes straight to platFrom; with false, platFrom is ignored and the
     * board is shown. A null item, or an empty title, URL or image URL, shows cant_do and returns.
     * Empty share content is allowed, because shareOut falls back to the title.
     */
    public void doShare( boolean isJs ,int platFrom,  NewsItemData data) {
        if(data==null||TextUtils.isEmpty(data.getShareTitle())||TextUtils.isEmpty(data.getShareUrl())||TextUtils.isEmpty(data.getShareImgUrl())){
            ToastUtil.showToast(context,context.getResources().getString(R.string.cant_do),Toast.LENGTH_SHORT);
            return;
        }
        // Stored before branching so that board clicks made later use this item.
        this.data = data;

        if(isJs){
            shareOut(platFrom, data);
        }else{
            showShareBoard();
        }
    }


    /**
     * Full-width, content-height dialog pinned to the bottom; tapping outside dismisses it, but
     * tapping a platform button does not.
     */
    public void showShareBoard() {
        final Dialog dialog = new Dialog(context, R.style.share_dialog);
        dialog.setContentView(R.layout.new_share_list);
        dialog.setCanceledOnTouchOutside(true);
        setlistener(dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setBoadrd(dialog);
        dialog.show();

    }

    /**
     * Wires the close image to dismiss the dialog.
     */
    public void setBoadrd(final Dialog dialog) {
        ImageView closeImage = (ImageView) dialog.findViewById(R.id.image);
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout boardRoot = (LinearLayout) dialog.findViewById(R.id.root);
        // Swallow clicks on the board so they don't fall through
        boardRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Routes all ten board buttons to this class's onClick.
     */
    public void setlistener(Dialog dialog) {
        dialog.findViewById(R.id.weixin).setOnClickListener(this);
        dialog.findViewById(R.id.circle).setOnClickListener(this);
        dialog.findViewById(R.id.weibo).setOnClickListener(this);
        dialog.findViewById(R.id.qq).setOnClickListener(this);
        dialog.findViewById(R.id.facebook).setOnClickListener(this);
        dialog.findViewById(R.id.twitter).setOnClickListener(this);
        dialog.findViewById(R.id.img_sys).setOnClickListener(this);
        dialog.findViewById(R.id.img_sms).setOnClickListener(this);
        dialog.findViewById(R.id.img_email).setOnClickListener(this);
        dialog.findViewById(R.id.img_cplink).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin:
                shareOut(WEIXIN, data);
                break;
            case R.id.circle:
                shareOut(WEIIXN_CIRCEL, data);
                break;
            case R.id.weibo:
                shareOut(WEIBO, data);
                break;
            case R.id.qq:
                shareOut(QQ, data);
                break;
            case R.id.facebook:
                shareOut(FACEBOOK, data);
                break;
            case R.id.twitter:
                shareOut(TWITTER, data);
                break;
            case R.id.img_sys:
                sysshare(data);
                break;
            case R.id.img_sms:
                sendSMS(data);
                break;
            case R.id.img_email:
                sendMail(data);
                break;
            case R.id.img_cplink:
                cpLink(data);
                break;
            default:
                break;
        }
    }

    // 系统自带分享
    private void sysshare(NewsItemData data) {
        if (context instanceof Activity) {
            String content = data.getShareTitle() + data.getShareUrl();
            String title = data.getShareTitle();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain"); // 纯文本
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.share_to)), 903);
        }
    }

    /**
     * Opens a message with no recipient and the same title-plus-URL body; request code 901.
     */
    private void sendSMS(NewsItemData data) {
        if (context instanceof Activity) {
            String content = data.getShareTitle() + data.getShareUrl();
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
            sendIntent.putExtra("sms_body", content);
            sendIntent.setType("vnd.android-dir/mms-sms");
            ((Activity) context).startActivityForResult(sendIntent, 901);
        }
    }

    /**
     * Mail with no recipient, title as subject and title-plus-URL as body, through a chooser;
     * request code 902.
     */
    private void sendMail(NewsItemData data) {
        if (context instanceof Activity) {
            String content = data.getShareTitle() + data.getShareUrl();
            String title = data.getShareTitle();
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.share_mail)), 902);
        }
    }

    /**
     * Copies only the URL, labelled "link"; unlike the other targets it works with any Context.
     */
    private void cpLink(NewsItemData data) {
        String url = data.getShareUrl();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("link", url);
        cm.setPrimaryClip(clipData);
        ToastUtil.showToast(context, context.getResources().getString(R.string.share_copy_success), Toast.LENGTH_SHORT);
    }

    /**
     * Called only on success, never on failure or cancel.
     */
    public interface OnShareCallBack {
        public void onShareSuccess();
    }

    public void setShareCallBack(OnShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    /**
     * The host Activity must forward its results here. Routing follows callbackFlag from the most
     * recent shareOut rather than the request code, except that the Twitter branch accepts only
     * code 900, treating RESULT_OK as success and any other result as failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackFlag == 1) {
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        } else if (callbackFlag == 2) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (callbackFlag == 3) {
            if (requestCode == 900){
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    if (shareCallBack != null) {
                        shareCallBack.onShareSuccess();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Assigned in the constructor and shared by every Umeng ShareAction.
     */
    private UMShareListener umShareListener;

    private void shareOut(int platFrom, NewsItemData data) {
        // The flag is set before anything launches, so onActivityResult routes the coming result
        // correctly.
        if(platFrom==FACEBOOK){
            callbackFlag = 2;
        }else if(platFrom==TWITTER){
            callbackFlag = 3;
        }else
        {
            callbackFlag = 1;
        }
        String text = data.getShareContent();
        String title = data.getShareTitle();
        String url = data.getShareUrl();

        UMImage image = new UMImage(context, data.getShareImgUrl());
        // Empty share content falls back to the title.
        if (TextUtils.isEmpty(text)) {
            text = title;
        }
        // QQ gets the share content as text, plus title, URL and image.
        if (platFrom == QQ) {
            new ShareAction((Activity) context).setPlatform(SharePlatformUtil.getUmPlatform(platFrom)).setCallback(umShareListener).withText(text).withTitle(title).withTargetUrl(url)
                    .withMedia(image).share();
        } else if (platFrom == TWITTER) {
            // If url is malformed, linkUrl stays null and the composer gets no URL. The web fallback
            // still uses the raw string.
            URL linkUrl = null;
            try {
                linkUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The builder's intent is used only when the Twitter app is present.
            TweetComposer.Builder builder = new TweetComposer.Builder(context).text(title).url(linkUrl);
            // Without com.twitter.android, the share opens the web intent via startActivity, so no
            // result comes back.
            if(!PhoneUtil.isSetUp("com.twitter.android",context)){
                // No Twitter app: fall back to the web intent, no result expected
                callbackFlag = 0;
                // Launch errors from the web intent are swallowed and the method still returns.
                try {
                    ((Activity) context).startActivity(createWebIntent(url, title));
                } catch (Exception e) {
                }
                return;
            }
            // The result arrives as request code 900 and is handled by onActivityResult while
            // callbackFlag is 3.
            Intent intent =  builder.createIntent();
            ((Activity) context).startActivityForResult(intent, 900);
        } else if (platFrom == FACEBOOK) {
            Uri uri = Uri.parse(data.getShareImgUrl());
            // The title serves as both title and description; the share content text is not used
            // for Facebook.
            ShareLinkContent facebookcontent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setContentTitle(title)
                    .setContentDescription(title)
                    .setImageUrl(uri)
                    .build();
            ShareDialog shareDialog =new ShareDialog((Activity)context);
            // A new manager for each share, so results reach this share's callback.
            callbackManager = CallbackManager.Factory.create();
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Toast.makeText(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    if (shareCallBack != null) {
                        shareCallBack.onShareSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    Toast.makeText(context, context.getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException e) {
                    Toast.makeText(context, context.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                }
            });
            // If the share dialog cannot show link content, nothing is shown and no callback
            // fires.
            if(ShareDialog.canShow(ShareLinkContent.class))
                shareDialog.show(facebookcontent);

        } else if (platFrom == WEIBO) {
            // Weibo gets the title as its text, ignoring the share content.
            new ShareAction((Activity) context).setPlatform(SharePlatformUtil.getUmPlatform(platFrom)).setCallback(umShareListener).withTitle(title).withText(title).withTargetUrl(url)
                    .withMedia(image).share();
        } else if (platFrom == WEIIXN_CIRCEL || platFrom == WEIXIN) {
            // For both WEIXIN targets, when Umeng reports the app is missing, please_install is
            // shown and nothing is shared; callbackFlag is already 1.
            if (!mShareAPI.isInstall((Activity) context, SharePlatformUtil.getUmPlatform(platFrom))) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.please_install), Toast.LENGTH_SHORT);
                return;
            }
            new ShareAction((Activity) context).setPlatform(SharePlatformUtil.getUmPlatform(platFrom)).setCallback(umShareListener).withTitle(title).withText(text).withTargetUrl(url)
                    .withMedia(image).share();
        } else {
            // Any other platform value is mapped through SharePlatformUtil.getUmPlatform and
            // shared with content text, title, URL and image.
            new ShareAction((Activity) context).setPlatform(SharePlatformUtil.getUmPlatform(platFrom)).setCallback(umShareListener).withTitle(title).withText(text).withTargetUrl(url)
                    .withMedia(image).share();
        }

    }

    /**
     * Fills the tweet web URL with the text and then the url, each URL-encoded by UrlUtils.
     */
    private Intent createWebIntent(String url, String text) {
        final String tweetUrlFormat = "https://twitter.com/intent/tweet?text=%s&url=%s";
        String tweetUrl = String.format(tweetUrlFormat,
                UrlUtils.urlEncode(text), UrlUtils.urlEncode(url));
        return new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
    }


}
