/*
 * Static helpers that read device facts and check typed phone numbers and email addresses against
 * fixed patterns. The device facts are screen size, bar heights, model, system version, a device
 * id, network state and installed apps. They keep no fields; getIMEI is the one that writes,
 * storing a generated id in the "device" preferences.
 */
package cn.mitano.newsdigest.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.mitano.newsdigest.R;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Facts of the device and checks of what the user typed.
 */
public class PhoneUtil {

    /**
     * Example: "+8613800000000" matches, while "138-0000" fails because dashes are not allowed.
     */
    private static final Pattern MOBILE = Pattern.compile("^\\+?\\d{6,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A mobile number: digits only (6 to 15), with an optional leading +. */
    public static boolean isMobile(String text) {
        // The text is trimmed first, so leading or trailing spaces do not fail the check.
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 25 dp at density
        // 1.5 gives 37.5 + 0.5, which truncates to 38 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height of the status bar in pixels. */
    public static int getTopBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no such dimen, the height falls back to 25 dp converted to pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 25);
    }

    /** Height of the screens' title bar in pixels. */
    public static int getTitleHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.core_title_height);
    }

    public static String getPhoneType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The IMEI where the system gives it; otherwise the Android id; otherwise an id made once and
     * kept. Never empty.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // This can throw without the phone permission, or it can return null. Either way
                // the code falls through to the Android id.
                id = manager.getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("deviceId", null);
            if (TextUtils.isEmpty(id)) {
                // A random UUID with its dashes removed (32 hex characters). It is saved so that
                // later calls return the same id.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
        }
        return id;
    }

    public static boolean isHaveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return info != null && info.isConnected();
    }

    /** True when the app with this package name is installed. */
    public static boolean isSetUp(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the app is not installed. The flags
            // value 0 asks for no extra data.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
