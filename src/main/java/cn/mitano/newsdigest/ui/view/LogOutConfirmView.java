/*
 * Inflates the confirm layout into itself and forwards taps on its OK and cancel buttons to a
 * single OnLogoutListener. The caller fills the title and tip through setTipText. Neither button
 * closes anything itself; that is left to the listener.
 */
package cn.mitano.newsdigest.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;

/**
 * 确认对话框的内容：标题、提示、取消和确定
 */
public class LogOutConfirmView extends LinearLayout {

    private TextView title;
    private TextView tip;
    /**
     * May be null, and each click checks it first. A later set replaces the earlier listener.
     */
    private OnLogoutListener onLogoutListener;

    public LogOutConfirmView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_logout_confirm, this, true);
        title = (TextView) findViewById(R.id.confirm_title);
        tip = (TextView) findViewById(R.id.confirm_tip);
        findViewById(R.id.confirm_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLogoutListener != null) {
                    onLogoutListener.onConfirm();
                }
            }
        });
        findViewById(R.id.confirm_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLogoutListener != null) {
                    onLogoutListener.onCancel();
                }
            }
        });
    }

    /**
     * Both texts are replaced on every call, with the title given first and the tip second.
     */
    public void setTipText(String titleText, String tipText) {
        title.setText(titleText);
        tip.setText(tipText);
    }

    public void setOnLogoutListener(OnLogoutListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }

    /**
     * onConfirm is called for the OK button and onCancel for the cancel button.
     */
    public interface OnLogoutListener {
        void onConfirm();

        void onCancel();
    }
}
