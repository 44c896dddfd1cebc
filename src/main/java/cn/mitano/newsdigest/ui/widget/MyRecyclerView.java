/*
 * Watches downward scrolls and calls onLoadMore once the last item becomes visible, then stays
 * silent until the host calls setLoading(false). The check works only with a LinearLayoutManager;
 * with any other manager, or with no callback, nothing fires.
 */
package cn.mitano.newsdigest.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滑到最后一行时回调加载更多；加载中不重复回调，直到 setLoading(false)
 */
public class MyRecyclerView extends RecyclerView {

    private LoadMoreCallBack callBack;
    private boolean isLoading;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and steps with dy 0 are ignored, so the callback fires only while
                // moving toward the end.
                if (isLoading || callBack == null || dy <= 0
                        || !(getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                // With 10 items the last index is 9. Once it shows, the flag is set before calling
                // back, so further steps during the same load do not fire again.
                if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    isLoading = true;
                    callBack.onLoadMore();
                }
            }
        });
    }

    public void setCallBack(LoadMoreCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The host must call setLoading(false) after each load, successful or not, or no further loads
     * fire.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public interface LoadMoreCallBack {
        void onLoadMore();
    }
}
