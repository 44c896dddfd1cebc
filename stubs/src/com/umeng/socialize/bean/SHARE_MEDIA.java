// Stand-in for the share and sign-in service's platform list (com.umeng.socialize.bean.SHARE_MEDIA), which no
// registry serves. Each platform knows the package of its app, which the stand-in looks for on the device.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("WeChat", "com.tencent.mm"),
    WEIXIN_CIRCLE("WeChat Moments", "com.tencent.mm"),
    SINA("Weibo", "com.sina.weibo"),
    QQ("QQ", "com.tencent.mobileqq"),
    FACEBOOK("Facebook", "com.facebook.katana");

    private final String showName;
    private final String appPackage;

    SHARE_MEDIA(String showName, String appPackage) {
        this.showName = showName;
        this.appPackage = appPackage;
    }

    public String getShowName() {
        return showName;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
