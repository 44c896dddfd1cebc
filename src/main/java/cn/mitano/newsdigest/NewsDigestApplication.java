package cn.mitano.newsdigest;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Initialises the libraries the screens use before any of them is created: the image loaders
 * (Universal Image Loader for lists, Fresco for SimpleDraweeView), Calligraphy, which
 * BaseActivity wraps every context with, and the Facebook SDK used for login and share.
 */
public class NewsDigestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Fresco.initialize(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        FacebookSdk.sdkInitialize(this);
    }
}
