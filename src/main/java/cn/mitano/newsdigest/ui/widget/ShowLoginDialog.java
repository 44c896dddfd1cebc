/*
 * Inflates dialog_show_login with the given theme and wires its two buttons; a touch outside
 * closes it too. Both buttons dismiss first, and login then starts LoginActivity from the context
 * passed in.
 */
package cn.mitano.newsdigest.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.activity.LoginActivity;

/**
 * Tells a logged-out user that the action needs a login: "log in" opens the login screen,
 * "cancel" closes the dialog.
 */
public class ShowLoginDialog extends Dialog {

    public ShowLoginDialog(final Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_show_login);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.text_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the login screen opens, so the dialog is not left showing on
                // return.
                dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
