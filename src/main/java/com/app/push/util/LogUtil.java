/*
 * Sends push module logs to Logcat under the tag "PushSdk", at debug or error level, only while
 * PushSdk reports showLog as on.
 */
package com.app.push.util;

import android.util.Log;

import com.app.push.PushSdk;

/**
 * 推送模块日志, 由PushSdk.setShowLog控制是否输出
 */
public class LogUtil {
    private static final String TAG = "PushSdk";

    public static void logDebug(String msg) {
        if (isShowLog()) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (isShowLog()) {
            Log.e(TAG, msg);
        }
    }

    private static boolean isShowLog() {
        // The flag is read on every call, so a change takes effect for the next message.
        return PushSdk.getInstance().isShowLog();
    }
}
