package cn.mitano.newsdigest.ui.data;

/**
 * Arguments a web page passes to the app's bridge handlers.
 */
public class JsData {
    private String shareType;
    private String appId;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
