// Stand-in for the share and sign-in service's entry point (com.umeng.socialize.UMShareAPI), which no registry
// serves.
// - isInstall: whether the platform's app is installed on the device (asked of the package manager).
// - doOauthVerify: shows the stand-in's sign-in page (a dialog); "Allow" hands the listener this device's identity
//   on that platform (made once, then kept in the stand-in's preferences): uid, openid, unionid, access_token.
//   "Cancel" or back answers onCancel.
// - getPlatformInfo: the profile of the identity signed in on that platform, under the keys each platform gives
//   (Weibo: uid, result = JSON with id, screen_name, avatar_large; QQ: uid, screen_name, profile_image_url;
//   WeChat: unionid, openid, nickname, headimgurl; Facebook: uid, name, profilePictureUri). Asked before any
//   sign-in on that platform, it answers onError.
// - onActivityResult: the stand-in's pages are dialogs, so no result of another screen is waited for.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static final String PREFS = "umeng_socialize_standin";
    private static UMShareAPI instance;
    private final Context appContext;

    private UMShareAPI(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (platform == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = identity(platform, true);
        new AlertDialog.Builder(activity)
                .setTitle("Sign in with " + platform.getShowName())
                .setMessage("Let this app use your " + platform.getShowName() + " account \"" + nameOf(platform, uid) + "\"?")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putBoolean(platform.name() + "_authorized", true).apply();
                        Map<String, String> data = new HashMap<>();
                        data.put("uid", uid);
                        data.put("openid", uid);
                        data.put("unionid", uid);
                        data.put("access_token", UUID.randomUUID().toString());
                        Log.d("signed in on " + platform + " as " + uid);
                        listener.onComplete(platform, ACTION_AUTHORIZE, data);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(platform, ACTION_AUTHORIZE);
                    }
                })
                .show();
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String uid = identity(platform, false);
                if (uid == null || !prefs().getBoolean(platform.name() + "_authorized", false)) {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("not signed in on " + platform.getShowName()));
                    return;
                }
                String name = nameOf(platform, uid);
                Map<String, String> data = new HashMap<>();
                switch (platform) {
                    case SINA:
                        data.put("uid", uid);
                        try {
                            JSONObject result = new JSONObject();
                            result.put("id", uid);
                            result.put("screen_name", name);
                            result.put("avatar_large", "");
                            data.put("result", result.toString());
                        } catch (JSONException e) {
                            listener.onError(platform, ACTION_GET_PROFILE, e);
                            return;
                        }
                        break;
                    case QQ:
                        data.put("uid", uid);
                        data.put("screen_name", name);
                        data.put("profile_image_url", "");
                        break;
                    case WEIXIN:
                    case WEIXIN_CIRCLE:
                        data.put("unionid", uid);
                        data.put("openid", uid);
                        data.put("nickname", name);
                        data.put("headimgurl", "");
                        break;
                    case FACEBOOK:
                        data.put("uid", uid);
                        data.put("name", name);
                        data.put("profilePictureUri", "");
                        break;
                }
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult " + requestCode + ": no page of the stand-in waits for a result");
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This device's id on the platform: made at the first sign-in, then kept. */
    private String identity(SHARE_MEDIA platform, boolean create) {
        String key = platform.name() + "_uid";
        String uid = prefs().getString(key, null);
        if (uid == null && create) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(key, uid).apply();
        }
        return uid;
    }

    private static String nameOf(SHARE_MEDIA platform, String uid) {
        return platform.getShowName() + " user " + uid.substring(0, 6);
    }
}
