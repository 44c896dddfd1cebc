package cn.mitano.newsdigest;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.push.PushSdk;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Initialises the libraries the screens use before any of them is created: the image loaders
 * (Universal Image Loader for lists, Fresco for SimpleDraweeView), Calligraphy, which
 * BaseActivity wraps every context with, and the Facebook SDK used for login and share.
 * It also tells the push service when the first of the app's screens becomes visible and when
 * the last one leaves, so moving between screens reports no change.
 */
public class NewsDigestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Fresco.initialize(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        FacebookSdk.sdkInitialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) PushSdk.getInstance().onFront();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) PushSdk.getInstance().onBackground();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
