package cn.mitano.newsdigest.ui.util;

import android.text.TextUtils;

import cn.mitano.newsdigest.ui.constant.ShareConstant;

import java.util.Locale;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Maps a page's share type to ShareConstant's platform codes, and those codes to the share
 * service's platforms.
 */
public class SharePlatformUtil {

    /**
     * A page names the platform ("weixin", "circle", "weibo", "qq", "facebook", "twitter", in any
     * case) or gives its code ("0".."5"). Anything else gives -1.
     */
    public static int getSharePlatform(String shareType) {
        if (TextUtils.isEmpty(shareType)) {
            return -1;
        }
        switch (shareType.trim().toLowerCase(Locale.US)) {
            case "0":
            case "weixin":
            case "wechat":
                return ShareConstant.WEIXIN;
            case "1":
            case "circle":
            case "weixin_circle":
            case "moments":
                return ShareConstant.WEIIXN_CIRCEL;
            case "2":
            case "weibo":
            case "sina":
                return ShareConstant.WEIBO;
            case "3":
            case "qq":
                return ShareConstant.QQ;
            case "4":
            case "facebook":
                return ShareConstant.FACEBOOK;
            case "5":
            case "twitter":
                return ShareConstant.TWITTER;
            default:
                return -1;
        }
    }

    /**
     * The share service's platform for WeChat, Moments, Weibo and QQ; null for any other code.
     */
    public static SHARE_MEDIA getUmPlatform(int platform) {
        switch (platform) {
            case ShareConstant.WEIXIN:
                return SHARE_MEDIA.WEIXIN;
            case ShareConstant.WEIIXN_CIRCEL:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case ShareConstant.WEIBO:
                return SHARE_MEDIA.SINA;
            case ShareConstant.QQ:
                return SHARE_MEDIA.QQ;
            default:
                return null;
        }
    }
}
