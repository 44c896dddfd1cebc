/*
 * Supplies device details to the push module: a device ID chosen in three steps, the screen width,
 * dp-to-pixel conversion and a maker-and-model name. getIMEI falls back from the telephony ID to
 * ANDROID_ID and then to a random ID kept in private preferences. In that last case later calls
 * return the same stored value.
 */
package com.app.push.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息. 设备ID用作MQTT的clientId和设备自己的topic
 */
public class PhoneUtil {
    private static final String PREFERENCES = "push_device";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * IMEI; 取不到(无电话功能、无权限或系统不再提供)时用ANDROID_ID,
     * 再取不到时用首次生成并保存的随机ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String deviceId = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                deviceId = manager.getDeviceId();
            }
        } catch (SecurityException e) {
            LogUtil.logError(">>>>getDeviceId>>>" + e.getMessage());
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            deviceId = sharedPreferences.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(deviceId)) {
                // A random UUID without hyphens (32 hex characters), saved so later calls return
                // it instead of a new one.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5px, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getPhoneName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
