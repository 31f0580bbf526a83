// Stand-in for the PullToRefresh fork's refreshable RecyclerView: reports when the list is scrolled to its last item.
package com.handmark.pulltorefresh.library.extras.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LoadMoreRecyclerView extends RecyclerView {

    /** Told when the last item scrolls into view while loading more is enabled. */
    interface OnReachEndListener {
        void onReachEnd();
    }

    private boolean loadingMoreEnabled = true;
    private OnReachEndListener onReachEndListener;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    void setOnReachEndListener(OnReachEndListener listener) {
        onReachEndListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && loadingMoreEnabled && onReachEndListener != null && getAdapter() != null
                && getAdapter().getItemCount() > 0
                && RecyclerScrollListener.lastVisiblePosition(this) >= getAdapter().getItemCount() - 1) {
            onReachEndListener.onReachEnd();
        }
    }
}
