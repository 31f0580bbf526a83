// Stand-in for the PullToRefresh fork's PullToRefreshRecyclerView: pull-to-refresh and load-more around a RecyclerView, with an empty view and a load-more footer.
package com.handmark.pulltorefresh.library.extras.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<LoadMoreRecyclerView> {

    public interface OnLoadMoreListener<V extends View> {
        void onLoadMore(PullToRefreshBase<V> refreshView);
    }

    private final TextView footerView;
    private View emptyView;
    private OnLoadMoreListener<LoadMoreRecyclerView> onLoadMoreListener;
    private RecyclerView.OnScrollListener onScrollListener;
    private boolean loadingMore;
    private boolean noMore;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showEmptyViewIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showEmptyViewIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            showEmptyViewIfEmpty();
        }
    };

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.GRAY);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getRefreshableView().setOnReachEndListener(new LoadMoreRecyclerView.OnReachEndListener() {
            @Override
            public void onReachEnd() {
                if (!loadingMore && !noMore && !isRefreshing() && onLoadMoreListener != null) {
                    startLoadMore();
                    onLoadMoreListener.onLoadMore(PullToRefreshRecyclerView.this);
                }
            }
        });
        // The empty view follows the list's adapter, also one set on getRefreshableView() directly.
        getRefreshableView().setOnAdapterChangeListener(new LoadMoreRecyclerView.OnAdapterChangeListener() {
            @Override
            public void onAdapterChange(RecyclerView.Adapter old, RecyclerView.Adapter adapter) {
                if (old != null) {
                    old.unregisterAdapterDataObserver(dataObserver);
                }
                if (adapter != null) {
                    adapter.registerAdapterDataObserver(dataObserver);
                }
                showEmptyViewIfEmpty();
            }
        });
    }

    @Override
    protected LoadMoreRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        LoadMoreRecyclerView recyclerView = new LoadMoreRecyclerView(context);
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected void onRefreshStarted() {
        noMore = false;
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getRefreshableView().setLayoutManager(layoutManager);
    }

    /** Replaces the scroll listener set before (the list's own listeners stay). */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (onScrollListener != null) {
            getRefreshableView().removeOnScrollListener(onScrollListener);
        }
        onScrollListener = listener;
        if (listener != null) {
            getRefreshableView().addOnScrollListener(listener);
        }
    }

    /** Reports the last visible adapter position on every scroll. */
    public void setOnLastItemPositionListener(final RecyclerScrollListener.OnLastItemPositionListener listener) {
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listener.onLastItemPosition(RecyclerScrollListener.lastVisiblePosition(recyclerView));
            }
        });
    }

    /** Shown in place of the list while the adapter is empty. */
    public void setEmptyView(View view) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (emptyView != null) {
            wrapper.removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            wrapper.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showEmptyViewIfEmpty();
    }

    /**
     * The list's data changed (callers change the adapter's list, then call this): the adapter
     * redraws its rows, and the empty view shows when it has none.
     */
    public void updateEmptyView() {
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showEmptyViewIfEmpty();
    }

    /** Shows the empty view when the adapter has no items, the list otherwise. */
    private void showEmptyViewIfEmpty() {
        if (emptyView == null) {
            return;
        }
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        getRefreshableView().setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener<LoadMoreRecyclerView> listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        getRefreshableView().setLoadingMoreEnabled(enabled);
        if (!enabled) {
            footerView.setVisibility(GONE);
        }
    }

    /** Marks a load-more as running and shows the loading footer. */
    public void startLoadMore() {
        loadingMore = true;
        showFooter("正在加载...");
    }

    /** Ends a load-more; the footer stays only when there is no more to load. */
    public void onLoadMoreComplete() {
        loadingMore = false;
        if (!noMore) {
            footerView.setVisibility(GONE);
        }
    }

    /** No further pages: load-more stops until the next refresh. */
    public void onLoadNoMore() {
        setLoadingNoMore("没有更多了");
    }

    /** Like onLoadNoMore, with the footer's text (an empty text hides the footer). */
    public void setLoadingNoMore(String text) {
        noMore = true;
        loadingMore = false;
        showFooter(text);
    }

    /** A load-more failed: the message shows in the footer, and the next scroll to the end tries again. */
    public void onLoadMoreError(String message) {
        loadingMore = false;
        showFooter(message);
    }

    private void showFooter(String text) {
        footerView.setText(text);
        footerView.setVisibility(TextUtils.isEmpty(text) || !getRefreshableView().isLoadingMoreEnabled() ? GONE : VISIBLE);
    }
}
