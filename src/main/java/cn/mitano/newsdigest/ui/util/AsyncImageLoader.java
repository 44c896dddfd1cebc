package cn.mitano.newsdigest.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Fetches an image (through the image loader's caches) and saves it to the device's pictures
 * folder, in a folder named after the app, off the UI thread.
 */
public class AsyncImageLoader {

    public interface BitmapCallback {
        /** bitmapUrl is the saved file's path, or null when the image could not be saved. */
        void onImageLoaded(String bitmapUrl, String url);
    }

    private static AsyncImageLoader instance;
    private Context mContext;

    private AsyncImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AsyncImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncImageLoader(context);
        }
        return instance;
    }

    /** Saves the image at url under Pictures/packageName; callback runs on the loader's thread. */
    public void loadAsync(final String packageName, final String url, final BitmapCallback callback) {
        ThreadUtil.getInstance().getDownloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.onImageLoaded(save(packageName, url), url);
            }
        });
    }

    private String save(String packageName, String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), packageName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (!written) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }
}
