package cn.mitano.newsdigest.ui.constant;

/**
 * Shared constants reach any class that implements this interface without qualification. The
 * integer sets reuse small values across files: content types here are 0–3, ShareConstant uses 0–5
 * and LiveConstant's bottom codes use 4, 7, 8 and 9. A bare int therefore doesn't say which set it
 * belongs to.
 */
public interface Constant {
    /**
     * qq APP_ID
     */
    String qq_app_id ="";
    /**
     * qq APP_KEY
     */
    String qq_app_key = "";
    /**
     * 微信 APP_ID
     */
    String WEI_XIN_APP_ID = "";

    /**
     * 微信 APP_secret
     */
    String wei_xin_app_secret = "";
    /**
     * 微博 APP_ID
     */
    String weibo_app_id = "";

    /**
     * 微博 APP_secret
     */
    String weibo_xin_app_secret = "";
    
        /**
     * twitter APP_ID
     */
    String twitter_app_id = "";
    /**
     * twitter APP_SECRET
     */
    String twitter_app_key = "";




    /********************
     * fragment类型
     ***************************/
    int TYPE_FRAGMENT_THREE = -100;


    /********************
     * 下采集完成页脚
     ***************************/
    int COLLECT_FINISH_FOOT = 11;
    /********************
     * 下采集展开按钮
     ***************************/
    int COLLECT_SHOW_MORE = 12;

    /**
     * 头条数据类型
     **/
    int NEWS_TYPE_HEAD = 10;
    /**
     * 标题文章类型
     **/
    int NEWS_TYPE_TITLE_ARTICLE = 10001;
    /**
     * 大图
     **/
    int NEWS_TYPE_BIG_IMAGE = 10002;

    /**
     * 小标题、描述、图标
     **/
    int NEWS_TYPE_TITLE_DESCRIPTION = 10003;
    /**
     * 单幅和滚动图集
     **/
    int NEWS_TYPE_SINGLE_IMAGE = 10004;

    /**
     * 三图文章
     **/
    int NEWS_TYPE_THREE_IMAGES = 10005;

    /**
     * 大视频
     **/
    int NEWS_TYPE_BIG_VEDIO = 10006;

    /**
     * 小视频
     **/
    int NEWS_TYPE_SMALL_VEDIO = 10007;

    /**
     * 音频，内容参照标题文章类型，点击跳转到播放页，带播放按钮
     **/
    int NEWS_TYPE_AUDIO_ONE = 10008;
    /**
     * 音频不带图标
     **/

    int NEWS_TYPE_AUDIO_TWO = 10009;
    /**
     * 竖版三图文章
     **/
    int NEWS_TYPE_PORTRAIT_THREE_IMAGE = 10010;

    /**
     * 单图型专题文章
     */
    int NEWS_TYPE_SINGLE_IMAGE_TOPIC = 9992;

    /**
     * Unlike the per-platform ids above, this value is a fixed literal. Changing it changes every
     * use at once.
     */
    String APP_ID = "chinaApp";

    /**
     * 内容类型 - 图集
     **/
    int CONTENT_TYPE_IAMGES = 0;
    /**
     * 内容类型 - 图文
     **/
    int CONTENT_TYPE_IMAGE_TEXT = 1;
    /**
     * 内容类型 - 视频
     */
    int CONTENT_TYPE_VEDIO = 2;

    /**
     * 内容类型 - 音频
     */
    int CONTENT_TYPE_AUDIO = 3;
}
