/*
 * Reads and writes the logged-in user's fields in the private "login" preferences file through
 * static methods. Each getter returns a default, an empty string or false, when nothing is stored.
 * Each writer saves with apply, which updates the in-memory values at once and writes to disk in
 * the background.
 */
package cn.mitano.newsdigest.ui.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mitano.newsdigest.ui.data.RegisterUserData;

/**
 * The logged-in user: id, name, avatar, token and verification state. An empty user id means
 * nobody is logged in.
 */
public class LoginSharedpreferences {

    private static final String NAME = "login";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_AVATAR = "userAvatar";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_VERIFIED = "verified";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context) {
        // Returns "" before any login and after clear, which is the logged-out state.
        return prefs(context).getString(KEY_USER_ID, "");
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(KEY_USER_NAME, "");
    }

    public static String getUseravatar(Context context) {
        return prefs(context).getString(KEY_USER_AVATAR, "");
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static boolean isVerified(Context context) {
        return prefs(context).getBoolean(KEY_VERIFIED, false);
    }

    /**
     * The token is written on its own; saveUserInfo never changes it.
     */
    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static void saveUserInfo(Context context, RegisterUserData.User user) {
        // A null user changes nothing, so the stored login stays as it was.
        if (user == null) {
            return;
        }
        // All four fields go into one editor, so readers see either the old user or the new one
        // and never a mix of both.
        prefs(context).edit()
                .putString(KEY_USER_ID, user.getUserId())
                .putString(KEY_USER_NAME, user.getUsername())
                .putString(KEY_USER_AVATAR, user.getAvatar())
                .putBoolean(KEY_VERIFIED, user.isVerified())
                .apply();
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static void saveUserAvatar(Context context, String avatar) {
        prefs(context).edit().putString(KEY_USER_AVATAR, avatar).apply();
    }

    public static void saveVerified(Context context, boolean verified) {
        prefs(context).edit().putBoolean(KEY_VERIFIED, verified).apply();
    }

    /**
     * Log out: forgets the user and the token.
     */
    public static void clear(Context context) {
        // Removes every key in this file, the token and verified flag included, not only the user
        // id.
        prefs(context).edit().clear().apply();
    }
}
