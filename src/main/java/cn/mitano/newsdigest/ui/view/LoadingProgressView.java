/*
 * An indeterminate spinner in the platform's large style, used as the loading dialog's wheel.
 */
package cn.mitano.newsdigest.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wheel of the loading dialog.
 */
public class LoadingProgressView extends ProgressBar {

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    public LoadingProgressView(Context context, AttributeSet attrs) {
        // Both constructors pass the large style attribute, so views made from XML get it too.
        super(context, attrs, android.R.attr.progressBarStyleLarge);
        setIndeterminate(true);
    }
}
