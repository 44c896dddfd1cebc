package cn.mitano.newsdigest.ui.util;

import android.util.Log;

/**
 * Debug output of the screens.
 */
public class DebugUtil {

    private static final String TAG = "debug";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
