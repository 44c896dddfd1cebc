/*
 * A bottom pop-up with a name field and OK and cancel buttons. OK trims the input and, when the
 * result is not empty, stores it in text and passes it to OnNameListener.setName before
 * dismissing. show refills the field with the last stored name and focuses it before opening.
 */
package cn.mitano.newsdigest.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.mitano.newsdigest.R;

/**
 * 修改昵称弹框。确定后 getText 返回新的昵称，未修改时为空字符串。
 */
public class NamePopWindow {

    private PopupWindow popupWindow;
    private EditText nameEdit;
    /**
     * Starts empty and changes only on an OK with non-empty input, so a blank OK or a cancel keeps
     * the previous name.
     */
    private String text = "";
    private OnNameListener onNameListener;

    public NamePopWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_name, null);
        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // The keyboard is shown with the window, and the window is resized above it so the buttons
        // stay reachable.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.findViewById(R.id.name_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so "  Tom " is kept as "Tom" and input made only of spaces counts as
                // empty.
                String name = nameEdit.getText().toString().trim();
                if (!name.equals("")) {
                    text = name;
                    if (onNameListener != null) {
                        onNameListener.setName(name);
                    }
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.name_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void show(View parent) {
        // Discards any unconfirmed edits from the last time the window was open.
        nameEdit.setText(text);
        nameEdit.requestFocus();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public String getText() {
        return text;
    }

    public void setOnNameListener(OnNameListener onNameListener) {
        this.onNameListener = onNameListener;
    }

    public interface OnNameListener {
        void setName(String name);
    }
}
