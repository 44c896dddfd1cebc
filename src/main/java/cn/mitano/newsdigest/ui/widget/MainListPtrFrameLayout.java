package cn.mitano.newsdigest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 列表的下拉刷新: the layout's one child is the pulled content; the header shows the pull state.
 */
public class MainListPtrFrameLayout extends PtrFrameLayout {

    public MainListPtrFrameLayout(Context context) {
        super(context);
        initHeader(context);
    }

    public MainListPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    private void initHeader(Context context) {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
