package cn.mitano.newsdigest.net.util;

import android.util.Log;

/**
 * Log output of the network layer, under one tag.
 */
public class LogUtil {

    private static final String TAG = "net";

    public static void LogError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void LogInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void LogDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
