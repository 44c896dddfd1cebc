// Stand-in for the share service's share builder (com.umeng.socialize.ShareAction), which no registry serves.
// share() shows the stand-in's own share page (a dialog naming the platform and what goes out); "Send" answers
// the listener with onResult, "Cancel" or back with onCancel. A share with no platform, or with nothing to send,
// answers onError at once.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        if (platform == null) {
            error(new IllegalArgumentException("no share platform given"));
            return;
        }
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(title) && TextUtils.isEmpty(targetUrl) && media == null) {
            error(new IllegalArgumentException("nothing to share"));
            return;
        }
        StringBuilder message = new StringBuilder();
        append(message, title);
        if (!TextUtils.equals(text, title)) {
            append(message, text);
        }
        append(message, targetUrl);
        if (media != null) {
            append(message, media.getImageUrl());
        }
        Log.d("share to " + platform + ": " + message);
        new AlertDialog.Builder(activity)
                .setTitle("Share to " + platform.getShowName())
                .setMessage(message.toString())
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Send only reports success and nothing reaches the platform, whereas the
                        // library hands the content to the platform's app or SDK and reports that
                        // answer.
                        tip("share sent");
                        if (listener != null) {
                            listener.onResult(platform);
                        }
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
                        tip("share cancelled");
                        if (listener != null) {
                            listener.onCancel(platform);
                        }
                    }
                })
                .show();
    }

    private void error(final Throwable t) {
        Log.d("share failed: " + t.getMessage());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tip("share failed: " + t.getMessage());
                if (listener != null) {
                    listener.onError(platform, t);
                }
            }
        });
    }

    private void tip(String text) {
        if (Config.IsToastTip) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    private static void append(StringBuilder builder, String line) {
        if (!TextUtils.isEmpty(line)) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
    }
}
