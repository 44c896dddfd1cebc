/*
 * Sets up the app's Application for Robolectric tests. Before the inherited start-up runs, it
 * clears the self-typed static fields of a fixed list of app and library classes. It then puts
 * SoLoader in test mode, runs the inherited onCreate and initializes Fresco with native code
 * turned off. The clearing comes first so the inherited start-up rebuilds those objects against
 * this test's Application rather than reusing ones built with an earlier test's Context.
 */
package cn.mitano.newsdigest;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's Application under Robolectric: Fresco runs without its native libraries, and the app's
 * singletons that keep a Context are dropped, since each test has its own Application (a device has one).
 */
public class TestApp extends NewsDigestApplication {
    @Override
    public void onCreate() {
        // Only a static field whose type is exactly the listed class is cleared. Statics of any
        // other type, including fields typed as a subclass or an interface, keep their values.
        for (Class<?> c : new Class<?>[]{cn.mitano.newsdigest.net.manager.VolleyManager.class,
                cn.mitano.newsdigest.ui.model.AppMonitorSource.class, cn.mitano.newsdigest.ui.util.ResourceUtil.class,
                cn.mitano.newsdigest.ui.util.LoadingUtil.class, cn.mitano.newsdigest.ui.util.CommentUtil.class,
                cn.mitano.newsdigest.ui.util.AsyncImageLoader.class, cn.mitano.newsdigest.ui.util.ClearDialogUtil.class,
                cn.mitano.newsdigest.ui.util.ErrorCodeUtil.class, com.app.push.util.ThreadUtil.class,
                com.app.push.util.VolleyManager.class, com.umeng.socialize.UMShareAPI.class,
                com.sohu.cyan.android.sdk.api.CyanSdk.class, cn.mitano.newsdigest.ui.util.LoadingMovUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    try {
                        // setAccessible lets private fields be written, but a static final field
                        // still refuses the write and ends start-up with an IllegalStateException.
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // Set ahead of Fresco.initialize so that SoLoader, which Fresco loads its native libraries
        // through, runs in test mode.
        SoLoader.setInTestMode();
        super.onCreate();
        // BUFFER_MEMORY together with setNativeCodeDisabled keeps the image pipeline on Java
        // buffers and off its native memory chunks and native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true).build());
    }
}
