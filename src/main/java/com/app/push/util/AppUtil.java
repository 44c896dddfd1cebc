/*
 * Reads the app's own manifest meta-data through the package manager and returns values as
 * strings; the app ID key is the one the other helpers here ask for.
 */
package com.app.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 读取AndroidManifest.xml中application的meta-data
 */
public class AppUtil {
    /** meta-data的key: 推送服务器上的应用ID, 也是直播消息的topic */
    public static final String APP_ID_KEY = "com.app.push.appID";

    public static String getMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Null both when the app has no meta-data bundle and when the key is absent.
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        // 纯数字的值被aapt存为数字, 这里统一转为字符串
        return String.valueOf(metaData.get(key));
    }

    public static boolean isHaveMetaData(Context context) {
        // False for a null or an empty value.
        return !TextUtils.isEmpty(getMetaData(context, APP_ID_KEY));
    }

    public static String getAppId(Context context) {
        return getMetaData(context, APP_ID_KEY);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The error is logged and null returned, which getMetaData(context, key) treats as no
            // value.
            LogUtil.logError(">>>>meta-data>>>" + e.getMessage());
            return null;
        }
    }
}
