package com.alratec.module.framework.base;

import android.view.View;
import android.view.ViewGroup;

import com.alratec.module.framework.R;
import com.skocken.efficientadapter.lib.a.b_2;

/**
 * Wraps another adapter and adds one footer row after its items; every other call goes to the
 * wrapped adapter.
 */
public class LoadMoreAdapter<T> extends com.skocken.efficientadapter.lib.a.d {

    /**
     * Chosen near Integer.MAX_VALUE so the footer type does not clash with the wrapped adapter's
     * view types.
     */
    public static final int LOAD_MORE_VIEW_TYPE = Integer.MAX_VALUE - 2;

    private com.skocken.efficientadapter.lib.a.d wrappedAdapter;
    private OnLoadMoreListener loadMoreListener;

    private View footerView;
    private int footerLayoutRes;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreAdapter(com.skocken.efficientadapter.lib.a.d adapter) {
        this.wrappedAdapter = adapter;
        this.footerLayoutRes = R.layout.common_more_footer;
    }

    private boolean hasFooter() {
        // footerLayoutRes starts non-zero, so a footer exists unless the layout is set to 0 and no
        // footer view is set.
        return footerView != null || footerLayoutRes != 0;
    }

    @Override
    public com.skocken.efficientadapter.lib.c.a_2 a(ViewGroup viewGroup, int viewType) {
        if (viewType == LOAD_MORE_VIEW_TYPE) {
            return super.a(viewGroup, viewType);
        } else {
            return wrappedAdapter.a(viewGroup, viewType);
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
    public void a(com.skocken.efficientadapter.lib.c.a_2 holder, int position) {
        // Binding the footer is the load-more trigger, so it fires whenever the footer scrolls
        // into view, possibly many times per page.
        if (isFooterPosition(position)) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            wrappedAdapter.a(holder, position);
        }
    }

    @Override
    public int a(int itemViewType) {
        if (itemViewType == LOAD_MORE_VIEW_TYPE) {
            return footerLayoutRes;
        } else {
            return wrappedAdapter.a(itemViewType);
        }
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.c.a_2<? extends T>> b(int itemViewType) {
        return wrappedAdapter.b(itemViewType);
    }

    @Override
    public b_2.a_2<T> a() {
        return wrappedAdapter.a();
    }

    @Override
    public b_2.b_3<T> b() {
        return wrappedAdapter.b();
    }

    @Override
    public void a(b_2.a_2 listener) {
        wrappedAdapter.a(listener);
    }

    @Override
    public void a(b_2.b_3 listener) {
        wrappedAdapter.a(listener);
    }

    @Override
    public int getItemCount() {
        // The count includes the footer, e.g. 10 wrapped items give 11 rows, and 0 items give 1.
        return wrappedAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    public LoadMoreAdapter setLoadMoreListener(OnLoadMoreListener listener) {
        // A null listener is ignored, so a listener once set cannot be cleared this way.
        if (listener != null) {
            this.loadMoreListener = listener;
        }
        return this;
    }


    public LoadMoreAdapter setFooterView(View view) {
        // Only a real change triggers notifyDataSetChanged, which rebinds every row.
        if (this.footerView != view) {
            this.footerView = view;
            this.notifyDataSetChanged();
        }
        return this;
    }

    public LoadMoreAdapter setFooterLayout(int layoutRes) {
        if (this.footerLayoutRes != layoutRes) {
            this.footerLayoutRes = layoutRes;
            this.notifyDataSetChanged();
        }
        return this;
    }


    public LoadMoreAdapter useDefaultFooterLayout() {
        if (this.footerLayoutRes != R.layout.common_more_footer) {
            this.footerLayoutRes = R.layout.common_more_footer;
            this.notifyDataSetChanged();
        }
        return this;
    }


    public LoadMoreAdapter resetFooterLayout() {
        if (this.footerLayoutRes != R.layout.common_more_footer) {
            this.footerLayoutRes = R.layout.common_more_footer;
            this.notifyDataSetChanged();
        }
        return this;
    }
}
