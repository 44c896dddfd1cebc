/*
 * A text view that shows an item's total click count through the click_count string, and hides
 * itself when there is no item or the count is empty.
 */
package cn.mitano.newsdigest.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.NewsItemData;

/**
 * 专题的点击数: shows the item's total click count; no item or no count hides it.
 */
public class ClickTopicCountView extends TextView {

    public ClickTopicCountView(Context context) {
        super(context);
    }

    public ClickTopicCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NewsItemData data) {
        // The text is cleared as well as the view set to GONE, so a reused view never keeps an
        // earlier item's count, and the space it took collapses.
        if (data == null || TextUtils.isEmpty(data.getTotalClickCount())) {
            setText("");
            setVisibility(GONE);
        } else {
            setText(getResources().getString(R.string.click_count, data.getTotalClickCount()));
            setVisibility(VISIBLE);
        }
    }
}
