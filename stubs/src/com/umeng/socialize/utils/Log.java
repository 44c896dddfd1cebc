// Stand-in for the share service's log switch (com.umeng.socialize.utils.Log), which no registry serves:
// when LOG is true the stand-in writes what it does to the Android log.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = false;

    public static void d(String message) {
        if (LOG) {
            android.util.Log.d("UMShareStandIn", message);
        }
    }
}
