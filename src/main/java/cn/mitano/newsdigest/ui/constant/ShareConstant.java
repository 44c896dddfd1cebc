/*
 * Integer codes for six share targets, numbered consecutively from 0 to 5, so each target has its
 * own value.
 */
package cn.mitano.newsdigest.ui.constant;

public interface ShareConstant {
    /**
     * 微信
     */
    int WEIXIN = 0;
    /**
     * 微信朋友圈
     */
    int WEIIXN_CIRCEL = 1;
    /**
     * 微博
     */
    int WEIBO = 2;
    /**
     * QQ
     */
    int QQ = 3;
    /**
     * Facebook
     */
    int FACEBOOK = 4;
    /**
     * TWITTER
     */
    int TWITTER = 5;
}
