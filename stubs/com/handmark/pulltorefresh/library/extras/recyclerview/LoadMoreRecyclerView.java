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

    /** Told when an adapter is set on the list, by whoever sets it. */
    interface OnAdapterChangeListener {
        void onAdapterChange(Adapter old, Adapter adapter);
    }

    private boolean loadingMoreEnabled = true;
    private OnReachEndListener onReachEndListener;
    private OnAdapterChangeListener onAdapterChangeListener;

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

    void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        onAdapterChangeListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        super.setAdapter(adapter);
        if (onAdapterChangeListener != null) {
            onAdapterChangeListener.onAdapterChange(old, adapter);
        }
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
