package cn.mitano.newsdigest.ui.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Developer mode (crash log kept, live screens opened natively).
 */
public class CrashSharePre {

    private static final String NAME = "crash";
    private static final String KEY_MODE = "mode";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getMode(Context context) {
        return prefs(context).getBoolean(KEY_MODE, false);
    }

    /**
     * Switches developer mode on when it is off, and off when it is on.
     */
    public static void saveCrashLogMode(Context context) {
        prefs(context).edit().putBoolean(KEY_MODE, !getMode(context)).commit();
    }
}
