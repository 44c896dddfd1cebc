/*
 * Wraps the caller's adapter in a WrapAdapter that adds a header row before the items and an
 * optional foot row after them. A data observer keeps the two adapters in step by shifting every
 * reported position by one. onTouchEvent resizes the header from finger moves and, on release,
 * either starts a refresh or collapses the header. The scroll listener set up in the constructor
 * starts load-more near the end of the list. The flags isRefreshing and isLoadingMore block repeat
 * requests until the caller ends them with refreshComplete or loadMoreComplete.
 */
package cn.mitano.newsdigest.ui.widget.rfview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * RecyclerView with a refresh header at adapter position 0 and the foot view (addFootView) after
 * the items; adapter position = data index + 1. The header grows while the list is pulled down
 * at its top (when setRefreshEnable(true)) and shows loading until refreshComplete. Scrolling down
 * to the end while setCanLoadMore(true) shows the foot and asks the listener for more, until
 * loadMoreComplete.
 */
public class AnimRFRecyclerView extends RecyclerView {

    /**
     * Position 0 gets the header type and, with a foot, the position after the last item gets the
     * footer type; every other position takes the inner adapter's own type.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private FrameLayout headerView;
    private View footView;
    private Adapter mInnerAdapter;
    private WrapAdapter mWrapAdapter;
    private LoadDataListener loadDataListener;
    private OnScrollChangeListener onScrollChangeListener;
    private boolean canLoadMore;
    private boolean isLoadingMore;
    private boolean refreshEnable;
    private boolean isRefreshing;
    private boolean showLoadingFirst;
    /**
     * -1 means no touch is being tracked; ACTION_UP and ACTION_CANCEL set it back to -1.
     */
    private float lastY = -1;
    /**
     * Collapsed header height in pixels; at this height setHeaderHeight hides the progress bar.
     */
    private final int headerMinHeight = 1;
    private final int refreshHeight;

    public interface LoadDataListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnScrollChangeListener {
        void onScrollChange(boolean isCanLoadMore, int dy, int scrollY);
    }

    public AnimRFRecyclerView(Context context) {
        this(context, null);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels, the pull needed to start a refresh: at density 2.0 it is 120px.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new FrameLayout(context);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerMinHeight));
        // The progress bar must stay the header's first child, since setHeaderHeight reaches it
        // with getChildAt(0).
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        headerView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onScrollChangeListener != null) {
                    // Reports the canLoadMore flag, this scroll's dy and the current vertical
                    // offset before the load-more check runs.
                    onScrollChangeListener.onScrollChange(canLoadMore, dy, computeVerticalScrollOffset());
                }
                checkLoadMore(dy);
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter keeps its changes from reaching the new wrapper; the new
        // adapter must not be null, because it is registered at once.
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
        mWrapAdapter = new WrapAdapter();
        super.setAdapter(mWrapAdapter);
    }

    public void setLoadDataListener(LoadDataListener listener) {
        loadDataListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    public void addFootView(View view) {
        footView = view;
        footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The foot starts visible only when setShowLoadingFirst(true) came first; calling that
        // setter before the foot exists still works, since this line reads the stored flag.
        footView.setVisibility(showLoadingFirst ? VISIBLE : GONE);
        if (mWrapAdapter != null) {
            // The item count grows by one with a foot, so the whole list is rebound.
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With true the foot (loading) shows from the start, not only while more is loading.
     */
    public void setShowLoadingFirst(boolean showLoadingFirst) {
        this.showLoadingFirst = showLoadingFirst;
        // With no foot added yet, this only stores the flag.
        setCan(showLoadingFirst);
    }

    /**
     * Shows or hides the foot.
     */
    public void setCan(boolean can) {
        if (footView != null) {
            footView.setVisibility(can ? VISIBLE : GONE);
        }
    }

    public void showFoot() {
        setCan(true);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /**
     * Ends a load-more. While more pages remain the foot hides again (unless shown first); with
     * no more pages it stays for the end text the caller set.
     */
    public void loadMoreComplete() {
        // Clearing the flag lets checkLoadMore fire again on the next downward scroll.
        isLoadingMore = false;
        if (canLoadMore && !showLoadingFirst) {
            setCan(false);
        }
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    /**
     * Ends a refresh; a screen that ends its load-more with it too may load more again.
     */
    public void refreshComplete() {
        isRefreshing = false;
        isLoadingMore = false;
        // The header returns to headerMinHeight, which also hides its progress bar.
        setHeaderHeight(headerMinHeight);
    }

    private void checkLoadMore(int dy) {
        // Only a downward scroll (dy > 0) with a non-empty list, a listener, a LinearLayoutManager
        // and no refresh or load-more running can ask for more.
        if (dy <= 0 || !canLoadMore || isLoadingMore || isRefreshing || loadDataListener == null || mWrapAdapter == null
                || mInnerAdapter.getItemCount() == 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Fires once the last visible position reaches the wrapper count minus 2. With 10 items
        // and a foot the count is 12, so position 10 (the last item) fires. With no foot the count
        // is 11, and position 9 (the next-to-last item) already fires.
        if (last >= mWrapAdapter.getItemCount() - 2) {
            // Set before calling the listener, so further scrolls return early until
            // loadMoreComplete or refreshComplete.
            isLoadingMore = true;
            showFoot();
            loadDataListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Pull handling runs only when refresh is on, none is running and a listener exists; every
        // event still reaches super at the end unless a move is consumed below.
        if (refreshEnable && !isRefreshing && loadDataListener != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with no tracked down starts tracking here, so its own delta is 0.
                    if (lastY == -1) {
                        lastY = e.getRawY();
                    }
                    float dy = e.getRawY() - lastY;
                    lastY = e.getRawY();
                    int height = headerView.getLayoutParams().height;
                    // 只在列表顶部下拉时拉出头部
                    if (headerView.getParent() != null && !canScrollVertically(-1) && (dy > 0 || height > headerMinHeight)) {
                        // The header changes by half the finger movement and never goes below the
                        // minimum: from 1px, a 40px downward move gives 21px.
                        setHeaderHeight(Math.max(headerMinHeight, height + (int) (dy / 2)));
                        if (headerView.getLayoutParams().height > headerMinHeight) {
                            // Consuming the move while the header is open keeps super from
                            // scrolling the list.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    // Released at or past refreshHeight, the header locks at that height and a
                    // refresh starts; at density 2.0 this needs roughly 240px of downward finger
                    // travel from a closed header.
                    if (headerView.getLayoutParams().height >= refreshHeight) {
                        isRefreshing = true;
                        setHeaderHeight(refreshHeight);
                        loadDataListener.onRefresh();
                    } else {
                        setHeaderHeight(headerMinHeight);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
        // setLayoutParams makes the header lay out again at the new height; the progress bar shows
        // only above the minimum.
        headerView.getChildAt(0).setVisibility(height > headerMinHeight ? VISIBLE : GONE);
    }

    /**
     * Forwards inner adapter changes to the wrapper, adding 1 to each position for the header row;
     * an insert at inner position 0 becomes an insert at wrapper position 1.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    };

    /**
     * Header, the inner adapter's items, then the foot if one was added.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra row for the header and one more with a foot: 10 inner items give 12 rows,
            // or 11 without a foot.
            return mInnerAdapter.getItemCount() + (footView != null ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // Without a foot no position reaches inner count + 1, since the item count stops one
            // short of it.
            if (position == mInnerAdapter.getItemCount() + 1) {
                return TYPE_FOOTER;
            }
            // Inner types are looked up at the data index, one less than the position.
            return mInnerAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new FixedViewHolder(headerView);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(footView);
            }
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header and foot have nothing to bind; only positions 1 through the inner count
            // go to the inner adapter, at index position - 1.
            if (position > 0 && position <= mInnerAdapter.getItemCount()) {
                mInnerAdapter.onBindViewHolder(holder, position - 1);
            }
        }
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // The header and the foot each have a single view, so their holders stay out of the
            // recycled pool.
            setIsRecyclable(false);
        }
    }
}
