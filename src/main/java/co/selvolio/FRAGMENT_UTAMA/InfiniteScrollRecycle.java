/*
 * Two flags gate the callback. loading is set just before onLoadMore runs and cleared only by
 * setLoaded. endOfRequests, once set, is never cleared. The caller must call setLoaded after each
 * batch it loads, or no further onLoadMore follows.
 */
package co.selvolio.FRAGMENT_UTAMA;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Calls onLoadMore once when the NestedScrollView reaches its bottom, then waits for setLoaded;
 * after addEndOfRequests it never calls again.
 */
public class InfiniteScrollRecycle implements NestedScrollView.OnScrollChangeListener {
    private final OnLoadMoreListener onLoadMoreListener;
    private boolean loading = false;
    private boolean endOfRequests = false;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public InfiniteScrollRecycle(LinearLayoutManager layoutManager, OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Child 0 is the scrolled content. With content 3000 px tall in a 1000 px view, any
        // scrollY of 2000 or more counts as the bottom.
        if (!loading && !endOfRequests && scrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setLoaded() {
        loading = false;
    }

    public void addEndOfRequests() {
        endOfRequests = true;
    }
}
