/*
 * A dialog whose views are built in onCreate. show(itemData) keeps the item, shows the dialog and
 * only then fills its title and text, preferring the describe field and falling back to the
 * content. The open button dismisses first and then hands the kept item to
 * GoActivityUtil.goActivity.
 */
package cn.mitano.newsdigest.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

/**
 * A news item announced to the screen in front: its title and summary, with a button that opens
 * it and one that closes the dialog.
 */
public class MessageDialog extends Dialog {

    private TextView title;
    private TextView content;
    /**
     * Kept for the open button. It is replaced on each show, so the button opens the item shown
     * most recently.
     */
    private NewsItemData mItemData;

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        title = (TextView) findViewById(R.id.message_title);
        content = (TextView) findViewById(R.id.message_content);
        findViewById(R.id.message_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.message_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mItemData != null) {
                    GoActivityUtil.goActivity(getContext(), mItemData);
                }
            }
        });
    }

    public void show(NewsItemData itemData) {
        mItemData = itemData;
        // show() runs onCreate first, so the views exist when they are filled.
        show();
        // A null item shows the dialog with whatever text its views already held.
        if (itemData != null) {
            title.setText(itemData.getTitle());
            // Example: an empty describe with content "Rain today" shows "Rain today". If both are
            // empty, the text view is hidden.
            String text = !TextUtils.isEmpty(itemData.getDescribe()) ? itemData.getDescribe() : itemData.getContent();
            content.setText(text);
            content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
