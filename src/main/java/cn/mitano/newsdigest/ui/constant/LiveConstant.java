package cn.mitano.newsdigest.ui.constant;

/**
 * 直播静态参数
 */

public interface LiveConstant {
    // 直播文本
    int LIVE_TEXT = 10011;
    // 直播图片
    int LIVE_IMG = 10012;
    // 直播视频
    int LIVE_VIDEO = 10013;
    // 直播左(文本)
    int LIVE_LEFT = 10014;
    // 直播右(图片)
    int LIVE_RIGHT = 10015;
    /**
     * This value is 100016, outside the 10011–10015 run above. A range check over that run will
     * not match it.
     */
    int SCROLL_IMGS = 100016;
    // ----------------底部------------------
    // 话题
    int NEWS_TOPIC = 4;
    // 直播
    int NEWS_ZHIBO = 7;
    // 访谈
    int NEWS_FANGTAN = 8;
    // 现场
    int NEWS_XIANCHANG = 9;

}
