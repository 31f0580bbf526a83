/*
 * Adds a footer row below a wrapped EfficientRecyclerAdapter's items and turns the footer's
 * appearance into load-more calls. Positions below the wrapped count, along with their view types,
 * holders, layouts and click listeners, all go to the wrapped adapter. The one extra position is
 * the footer, typed LOAD_MORE_VIEW_TYPE. Whether that row exists depends on footerState and on a
 * footer view or layout being set, and every setter that changes one of these calls
 * notifyDataSetChanged so the row count is recomputed.
 */
package com.alratec.module.framework.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alratec.module.framework.R;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * Wraps another adapter and adds one footer row after its items; every other call goes to the
 * wrapped adapter.
 */
public class AdapterWrapper<T> extends EfficientRecyclerAdapter {

    /**
     * Chosen near Integer.MAX_VALUE so the footer type does not clash with the wrapped adapter's
     * view types.
     */
    public static final int LOAD_MORE_VIEW_TYPE = Integer.MAX_VALUE - 2;

    /**
     * Supplies every non-footer row. The wrapper holds no items of its own.
     */
    private EfficientRecyclerAdapter wrappedAdapter;
    private OnLoadMoreListener loadMoreListener;

    /** footer states: none (nothing more to load), loading */
    public static final int FOOTER_NONE = 0;
    public static final int FOOTER_LOADING = 1;

    /**
     * Starts as loading, so a new wrapper shows the footer at once. With 0 wrapped items the
     * footer is position 0, and binding it calls onLoadMore straight away.
     */
    private int footerState = FOOTER_LOADING;
    /**
     * When set, this view is used instead of inflating footerLayoutRes.
     */
    private View footerView;
    private int footerLayoutRes;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public AdapterWrapper(EfficientRecyclerAdapter adapter) {
        this.wrappedAdapter = adapter;
        this.footerLayoutRes = R.layout.common_more_footer;
    }

    private boolean hasFooter() {
        // footerLayoutRes starts non-zero, so a footer exists unless the layout is set to 0 and no
        // footer view is set.
        return footerState != FOOTER_NONE && (footerView != null || footerLayoutRes != 0);
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == LOAD_MORE_VIEW_TYPE) {
            if (footerView != null) {
                // A custom footer view gets a holder whose updateView does nothing, so the footer
                // shows whatever the view already contains.
                return new EfficientViewHolder<Object>(footerView) {
                    @Override
                    public void updateView(Context context, Object object) {
                    }
                };
            }
            // Otherwise the base adapter creates the holder, and getLayoutResId below answers
            // footerLayoutRes for this view type.
            return super.onCreateViewHolder(viewGroup, viewType);
        } else {
            return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
        }
    }

    private boolean isFooterPosition(int position) {
        // Every position at or past the wrapped count is the footer, e.g. 10 items means position
        // 10.
        return hasFooter() && position >= wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return LOAD_MORE_VIEW_TYPE;
        } else {
            return wrappedAdapter.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder holder, int position) {
        // Binding the footer is the load-more trigger, so it fires whenever the footer scrolls
        // into view, possibly many times per page.
        if (isFooterPosition(position)) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getLayoutResId(int itemViewType) {
        if (itemViewType == LOAD_MORE_VIEW_TYPE) {
            return footerLayoutRes;
        } else {
            return wrappedAdapter.getLayoutResId(itemViewType);
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int itemViewType) {
        // Delegated for every view type, the footer included.
        return wrappedAdapter.getViewHolderClass(itemViewType);
    }

    @Override
    public EfficientAdapter.OnItemClickListener<T> getOnItemClickListener() {
        return wrappedAdapter.getOnItemClickListener();
    }

    @Override
    public EfficientAdapter.OnItemLongClickListener<T> getOnItemLongClickListener() {
        return wrappedAdapter.getOnItemLongClickListener();
    }

    @Override
    public void setOnItemClickListener(EfficientAdapter.OnItemClickListener listener) {
        // Listeners are stored on the wrapped adapter; the wrapper keeps none itself.
        wrappedAdapter.setOnItemClickListener(listener);
    }

    @Override
    public void setOnItemLongClickListener(EfficientAdapter.OnItemLongClickListener listener) {
        wrappedAdapter.setOnItemLongClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The count includes the footer, e.g. 10 wrapped items give 11 rows, and 0 items give 1.
        return wrappedAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    public AdapterWrapper setLoadMoreListener(OnLoadMoreListener listener) {
        // A null listener is ignored, so a listener once set cannot be cleared this way.
        if (listener != null) {
            this.loadMoreListener = listener;
        }
        return this;
    }


    public AdapterWrapper setFooterView(View view) {
        // Only a real change triggers notifyDataSetChanged, which rebinds every row.
        if (this.footerView != view) {
            this.footerView = view;
            this.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Setting the layout to 0 while no footer view is set removes the footer row, as hasFooter
     * shows.
     */
    public AdapterWrapper setFooterLayout(int layoutRes) {
        if (this.footerLayoutRes != layoutRes) {
            this.footerLayoutRes = layoutRes;
            this.notifyDataSetChanged();
        }
        return this;
    }


    /**
     * Returns to common_more_footer. Nothing is refreshed when that layout is already in use.
     */
    public AdapterWrapper useDefaultFooterLayout() {
        if (this.footerLayoutRes != R.layout.common_more_footer) {
            this.footerLayoutRes = R.layout.common_more_footer;
            this.notifyDataSetChanged();
        }
        return this;
    }


    /**
     * Has the same effect as useDefaultFooterLayout.
     */
    public AdapterWrapper resetFooterLayout() {
        if (this.footerLayoutRes != R.layout.common_more_footer) {
            this.footerLayoutRes = R.layout.common_more_footer;
            this.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Only FOOTER_NONE hides the footer; any other value counts as showing it. With 10 wrapped
     * items, state 1 gives 11 rows and state 0 gives 10.
     */
    public void setFooterState(int state) {
        if (footerState != state) {
            footerState = state;
            notifyDataSetChanged();
        }
    }

    public void showLoadingFooter() {
        setFooterState(FOOTER_LOADING);
    }
}
