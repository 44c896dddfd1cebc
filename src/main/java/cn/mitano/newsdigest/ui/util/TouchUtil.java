package cn.mitano.newsdigest.ui.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Enlarges the area in which a small view takes touches.
 */
public class TouchUtil {

    /** Lets the view take touches up to expand pixels beyond each of its edges. */
    public static void createTouchDelegate(final View view, final int expand) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= expand;
                bounds.top -= expand;
                bounds.right += expand;
                bounds.bottom += expand;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
