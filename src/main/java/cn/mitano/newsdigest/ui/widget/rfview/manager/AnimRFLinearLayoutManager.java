/*
 * A LinearLayoutManager with the default vertical orientation; AnimRFRecyclerView's load-more
 * check works only with a LinearLayoutManager.
 */
package cn.mitano.newsdigest.ui.widget.rfview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout manager of AnimRFRecyclerView.
 */
public class AnimRFLinearLayoutManager extends LinearLayoutManager {

    public AnimRFLinearLayoutManager(Context context) {
        super(context);
    }
}
