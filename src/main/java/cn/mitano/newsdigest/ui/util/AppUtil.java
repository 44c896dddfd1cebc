package cn.mitano.newsdigest.ui.util;

import android.content.Context;

/**
 * App facts shown on the screens; the same as net.util.AppUtil.
 */
public class AppUtil {

    public static String getVersionName(Context context) {
        return cn.mitano.newsdigest.net.util.AppUtil.getVersionName(context);
    }
}
