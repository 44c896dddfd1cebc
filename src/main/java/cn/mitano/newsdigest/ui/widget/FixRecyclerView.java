/*
 * Uses RecyclerView's onScrolled hook, which runs after each scroll step, and forwards that step's
 * dx and dy to a single listener; a positive dy means scrolling toward later items.
 */
package cn.mitano.newsdigest.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that reports each scroll step (dx, dy) to one listener.
 */
public class FixRecyclerView extends RecyclerView {

    /**
     * Only one listener is kept: setting another replaces it, and null stops reporting.
     */
    private OnScrollChangeListener mOnScrollChangeListener;

    public FixRecyclerView(Context context) {
        super(context);
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Without a listener the scroll goes on as usual and is simply not reported.
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(dx, dy);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(int dx, int dy);
    }
}
