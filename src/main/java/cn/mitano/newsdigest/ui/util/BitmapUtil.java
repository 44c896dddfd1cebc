package cn.mitano.newsdigest.ui.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes small copies of pictures for blurred backgrounds.
 */
public class BitmapUtil {

    /** Largest side of the copy: a blur needs no more detail. */
    private static final int MAX_SIDE_DP = 100;
    private final int maxSide;

    public BitmapUtil(Context context) {
        maxSide = PhoneUtil.dip2px(context, MAX_SIDE_DP);
    }

    /**
     * A copy scaled down so that its larger side is at most maxSide, keeping the aspect ratio.
     * The source is left as it is.
     */
    public Bitmap compress(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = Math.min(1f, (float) maxSide / Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        Bitmap copy = Bitmap.createScaledBitmap(source, w, h, true);
        if (copy == source) {
            copy = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        return copy;
    }
}
