/*
 * Shows a single non-cancelable dialog for clearing the cache: a spinner with a loading text while
 * clearing, then the text alone once done. Callers get the shared instance, call initDialog to
 * build the views, then call show and hide.
 */
package cn.mitano.newsdigest.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mitano.newsdigest.R;

/**
 * 清除缓存提示框：清除中（转圈）和清除完成
 */
public class ClearDialogUtil {

    private static ClearDialogUtil instance;

    private Context mContext;
    private Dialog dialog;
    private ProgressBar progress;
    private TextView text;

    public static ClearDialogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ClearDialogUtil();
        }
        // The context is replaced on every call, so the next initDialog inflates with the latest
        // caller's context.
        instance.mContext = context;
        return instance;
    }

    private ClearDialogUtil() {
    }

    public void initDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_clear_cache, null);
        progress = (ProgressBar) view.findViewById(R.id.clear_progress);
        text = (TextView) view.findViewById(R.id.clear_text);
        dialog = new Dialog(mContext, R.style.loading_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
    }

    /**
     * @param success false 清除中，true 清除完成
     */
    public void show(boolean success) {
        // Requires initDialog first; calling show(true) on a dialog that is already showing only
        // swaps its contents.
        progress.setVisibility(success ? View.GONE : View.VISIBLE);
        text.setText(mContext.getString(success ? R.string.clear_cache_success : R.string.clear_cache_loading));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        // The null check makes hide do nothing if initDialog never ran.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
