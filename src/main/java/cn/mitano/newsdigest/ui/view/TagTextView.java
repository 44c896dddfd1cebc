/*
 * Sets a tag's text and gives it a stroked frame in the current text colour. The frame is rebuilt
 * on each call and takes the colour at that moment, so the text colour must be set before
 * setTextContent.
 */
package cn.mitano.newsdigest.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表项的文字标签: the text in a thin frame of its own text colour.
 */
public class TagTextView extends TextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextContent(String content) {
        setText(content);
        GradientDrawable frame = new GradientDrawable();
        // The stroke width is in pixels, not dp, so the frame is one pixel wide on every screen.
        frame.setStroke(1, getCurrentTextColor());
        setBackground(frame);
    }
}
