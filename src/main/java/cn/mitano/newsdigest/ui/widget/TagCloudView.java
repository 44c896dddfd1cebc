/*
 * Turns a list of names into styled, clickable TextViews and arranges them in rows that wrap.
 * setTags replaces all children, and each listener holds its own index, so a click reports the
 * position in the list passed to setTags. onMeasure and onLayout walk the children with the same
 * wrap rule, so the measured height matches where the rows end up. mSpace is both the gap between
 * tags and rows and the unit of tag padding. The two animation methods change only alpha and
 * state, not the layout.
 */
package cn.mitano.newsdigest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.LanguageData;

import java.util.List;

/**
 * Tags as TextViews laid out left to right in rows; a tap reports the tag's position.
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private OnTagClickListener mListener;
    /**
     * 8dp converted to pixels once; for example, 16 px at density 2.
     */
    private int mSpace;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    /**
     * Only each item's name is shown; clicks report the index in this list.
     */
    public void setTags(List<LanguageData> list) {
        String[] tags = new String[list.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = list.get(i).getName();
        }
        setTags(tags);
    }

    public void setTags(String[] tags) {
        // Old tags and their listeners go first, so positions always start at 0 for the new array.
        removeAllViews();
        for (int i = 0; i < tags.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags[i]);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tag.setTextColor(getResources().getColor(R.color.tag_cloud_text));
            tag.setBackgroundResource(R.drawable.tag_cloud_bg);
            // Horizontal padding is twice the vertical: 16dp on the sides, 8dp top and bottom.
            tag.setPadding(mSpace * 2, mSpace, mSpace * 2, mSpace);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTagClick(position);
                    }
                }
            });
            addView(tag);
        }
    }

    /**
     * Fades in the tags one after another.
     */
    public void showAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setAlpha(0f);
            // Each tag starts 80 ms after the one before, so the fourth begins at 240 ms and is
            // fully shown at 540 ms.
            child.animate().alpha(1f).setStartDelay(i * 80).setDuration(300).start();
        }
    }

    /**
     * Fades out every tag but the chosen one, which is kept and marked selected.
     */
    public void showHideAnimation(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every tag is disabled, so no second tap arrives while the others fade; the chosen
            // one keeps its alpha.
            child.setEnabled(false);
            if (i == position) {
                child.setSelected(true);
            } else {
                // The delay is reset to 0 because a view's animator keeps the stagger that
                // showAnimation set on it.
                child.animate().alpha(0f).setStartDelay(0).setDuration(400).start();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for tags inside the padding; each child may be at most this wide, and its height is
        // free.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // Wraps only when the row already holds a tag, so a tag wider than the row gets a row
            // of its own instead of leaving an empty one. For example, with width 300 and an 8 px
            // gap, tags of 120 and 150 end at 278 and fit, while a third of 40 would start at 286,
            // end at 326 and move down.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                height += rowHeight + mSpace;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, which the loop never closes, and the vertical padding; with no
        // children, only the padding remains.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the full size offered; height is the content height, capped or
        // replaced by the parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge for tags in this view's own coordinates; since x starts after the left
        // padding, this test matches onMeasure's.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width) {
                y += rowHeight + mSpace;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            // Children keep the size from onMeasure; rows are top-aligned, so shorter tags sit at
            // the top of their row.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
