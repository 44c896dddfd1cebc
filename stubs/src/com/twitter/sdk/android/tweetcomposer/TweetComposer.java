// Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android.tweetcomposer.TweetComposer), which no
// registry serves. The Builder makes the intent that opens a new tweet holding the text and url: a send intent
// for the Twitter app when it is installed, otherwise the web composer (twitter.com/intent/tweet).
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import io.fabric.sdk.android.services.network.UrlUtils;

import java.net.URL;

public class TweetComposer {
    static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        /**
         * The library's Builder throws on null text or url and on setting either twice; these
         * setters take any value and may be called again.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Intent createIntent() {
            String link = url == null ? "" : url.toString();
            if (isInstalled()) {
                StringBuilder content = new StringBuilder();
                if (!TextUtils.isEmpty(text)) {
                    content.append(text);
                }
                if (!TextUtils.isEmpty(link)) {
                    if (content.length() > 0) {
                        content.append(' ');
                    }
                    content.append(link);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content.toString());
                intent.setPackage(TWITTER_PACKAGE);
                return intent;
            }
            String web = "https://twitter.com/intent/tweet?text=" + UrlUtils.urlEncode(text) + "&url=" + UrlUtils.urlEncode(link);
            return new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        }

        private boolean isInstalled() {
            try {
                context.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
