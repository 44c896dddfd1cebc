/*
 * Shows toasts through static, reused Toast instances rather than a new Toast per call. showToast
 * reuses one plain toast; both showCenterToast overloads share a second toast that holds a white
 * text view on translucent black, centred on screen.
 */
package cn.mitano.newsdigest.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * setTextSize(float) takes scaled pixels, so this is 15sp.
     */
    static final int TEXT_SIZE = 15;
    /**
     * Created with the first caller's context and then kept in the static field.
     */
    static Toast mToast;
    static Toast mCenterToast;

    public static void showToast(Context context, CharSequence s, int duration) {
        // The first call creates the toast; later calls only change its text and duration.
        if (mToast == null) {
            mToast = Toast.makeText(context, s, duration);
        } else {
            mToast.setText(s);
            mToast.setDuration(duration);
        }

        mToast.show();
    }

    /**
     * dpWidth and dpHeight fix the text box size, converted with PhoneUtil.dip2px. A new view is
     * built on every call, but gravity is set only when the Toast is first created. mCenterToast is
     * shared with the other overload, so each call replaces the view the last one set.
     */
    public static void showCenterToast(Context context, CharSequence s, int duration, float dpWidth, float dpHeight) {
        if (mCenterToast == null) {
            mCenterToast = new Toast(context);
            mCenterToast.setDuration(duration);
            mCenterToast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastLayout = new LinearLayout(context);
            toastLayout.setOrientation(LinearLayout.HORIZONTAL);
            toastLayout.setGravity(Gravity.CENTER);
            TextView tv_content = new TextView(context);
            tv_content.setText(s);
            tv_content.setTextSize(TEXT_SIZE);
            tv_content.setTextColor(Color.WHITE);
            tv_content.setGravity(Gravity.CENTER);
            // Alpha 125 of 255, about 49 percent opaque black behind the white text.
            tv_content.setBackgroundColor(Color.argb(125, 0, 0, 0));
            toastLayout.addView(tv_content, PhoneUtil.dip2px(context,dpWidth), PhoneUtil.dip2px(context,dpHeight));
            mCenterToast.setView(toastLayout);
        } else {
            LinearLayout toastLayout = new LinearLayout(context);
            toastLayout.setOrientation(LinearLayout.HORIZONTAL);
            toastLayout.setGravity(Gravity.CENTER);
            TextView tv_content = new TextView(context);
            tv_content.setText(s);
            tv_content.setTextSize(TEXT_SIZE);
            tv_content.setTextColor(Color.WHITE);
            tv_content.setGravity(Gravity.CENTER);
            tv_content.setBackgroundColor(Color.argb(125, 0, 0, 0));
            toastLayout.addView(tv_content, PhoneUtil.dip2px(context,dpWidth), PhoneUtil.dip2px(context,dpHeight));
            // Duration is applied on every call, while gravity keeps its value from creation.
            mCenterToast.setDuration(duration);
            mCenterToast.setView(toastLayout);
        }
        mCenterToast.show();

    }

    /**
     * Same as the sized overload except that the text view is added without a size, so it wraps
     * its text.
     */
    public static void showCenterToast(Context context, CharSequence s, int duration) {
        if (mCenterToast == null) {
            mCenterToast = new Toast(context);
            mCenterToast.setDuration(duration);
            mCenterToast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastLayout = new LinearLayout(context);
            toastLayout.setOrientation(LinearLayout.HORIZONTAL);
            toastLayout.setGravity(Gravity.CENTER);
            TextView tv_content = new TextView(context);
            tv_content.setText(s);
            tv_content.setTextSize(TEXT_SIZE);
            tv_content.setTextColor(Color.WHITE);
            tv_content.setGravity(Gravity.CENTER);
            tv_content.setBackgroundColor(Color.argb(125, 0, 0, 0));
            // addView without layout params gives LinearLayout's defaults, which wrap the content
            // in both directions.
            toastLayout.addView(tv_content);
            mCenterToast.setView(toastLayout);
        } else {
            LinearLayout toastLayout = new LinearLayout(context);
            toastLayout.setOrientation(LinearLayout.HORIZONTAL);
            toastLayout.setGravity(Gravity.CENTER);
            TextView tv_content = new TextView(context);
            tv_content.setText(s);
            tv_content.setTextSize(TEXT_SIZE);
            tv_content.setTextColor(Color.WHITE);
            tv_content.setGravity(Gravity.CENTER);
            tv_content.setBackgroundColor(Color.argb(125, 0, 0, 0));
            toastLayout.addView(tv_content);
            mCenterToast.setDuration(duration);
            mCenterToast.setView(toastLayout);
        }
        // Each call in either branch builds a new layout and text view, replacing the previous
        // view.
        mCenterToast.show();

    }


}
