/*
 * Stand-in for the Xiaomi push service client (com.xiaomi.mipush.sdk.MiPushClient), which no
 * package registry serves. Only the members the app calls are here. It keeps the registration
 * (app id, app key, a registration id made here once per app id) and the aliases in the app's
 * own SharedPreferences, so that the code that uses them runs; no push server is contacted.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    private static final String PREFERENCES = "mipush_standin";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ALIASES = "aliases";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences preferences = preferences(context);
        String regId = preferences.getString(KEY_REG_ID, null);
        if (regId == null || !appId.equals(preferences.getString(KEY_APP_ID, null))) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        preferences.edit()
                .putString(KEY_APP_ID, appId)
                .putString(KEY_APP_KEY, appKey)
                .putString(KEY_REG_ID, regId)
                .apply();
    }

    /** The registration id, or null while the app has not registered. */
    public static String getRegId(Context context) {
        return preferences(context).getString(KEY_REG_ID, null);
    }

    public static void setAlias(Context context, String alias, String category) {
        Set<String> aliases = aliases(context);
        aliases.add(alias);
        preferences(context).edit().putStringSet(KEY_ALIASES, aliases).apply();
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Set<String> aliases = aliases(context);
        aliases.remove(alias);
        preferences(context).edit().putStringSet(KEY_ALIASES, aliases).apply();
    }

    private static Set<String> aliases(Context context) {
        return new HashSet<>(preferences(context).getStringSet(KEY_ALIASES, new HashSet<String>()));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
