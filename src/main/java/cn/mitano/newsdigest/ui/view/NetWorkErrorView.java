/*
 * Builds a white full-page panel in code, with a spinner above a centered dark grey line of text.
 * Both constructors share the same setup, so the panel looks the same from code or XML.
 */
package cn.mitano.newsdigest.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mitano.newsdigest.R;

/**
 * 加载中/加载失败的整页View. showLoading and showError make it visible; a tap on it runs the
 * listener its screen sets with setOnClickListener (the retry).
 */
public class NetWorkErrorView extends LinearLayout {

    private ProgressBar mProgressBar;
    private TextView mText;

    public NetWorkErrorView(Context context) {
        super(context);
        init(context);
    }

    public NetWorkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        mProgressBar = new ProgressBar(context);
        mText = new TextView(context);
        mText.setTextColor(Color.DKGRAY);
        mText.setGravity(Gravity.CENTER);
        addView(mProgressBar);
        addView(mText);
    }

    public void showLoading() {
        mProgressBar.setVisibility(VISIBLE);
        mText.setText(R.string.loading);
        setVisibility(VISIBLE);
    }

    public void showError() {
        // The spinner is GONE on error so the text sits alone in the center; showLoading makes it
        // visible again.
        mProgressBar.setVisibility(GONE);
        mText.setText(R.string.error_tip);
        setVisibility(VISIBLE);
    }
}
