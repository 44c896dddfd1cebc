/*
 * Keeps one shared loading dialog holding a half-scaled LoadingProgressView. getInstance returns
 * the single instance, initLoading builds the dialog from the latest context, and showLoading and
 * hideLoading toggle it. initLoading must run before showLoading, because both toggles do nothing
 * while the dialog is null.
 */
package cn.mitano.newsdigest.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.view.LoadingProgressView;

public class LoadingMovUtil {

    LoadingProgressView anim;
    Dialog dialog;

    static Context mContext;

    static LoadingMovUtil loadingUtil;

    /**
     * Each call replaces the stored context, even when the existing instance is returned, so the
     * next initLoading uses the latest caller's context.
     */
    public static LoadingMovUtil getInstance(Context context) {

        mContext = context;

        return loadingUtil == null ? (loadingUtil = new LoadingMovUtil()) : loadingUtil;
    }


    public void initLoading() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PhoneUtil.dip2px(mContext, 40), PhoneUtil.dip2px(mContext, 40));
        anim = new LoadingProgressView(mContext);
        anim.setScaleX(0.5f);
        anim.setScaleY(0.5f);

        dialog = new Dialog(mContext, R.style.loading_dialog);
        dialog.setContentView(anim);
    }


    public void showLoading() {
        // The isShowing check keeps repeated calls from re-showing a visible dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
