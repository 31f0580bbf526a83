package com.alratec.module.framework.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.alratec.module.framework.R;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.skocken.efficientadapter.lib.a.b_2;

/**
 * Lazily loaded paged list: the first load waits for LazyFragment's visible-and-created rule,
 * paging follows the same rules as BaseListFragment.
 */
public abstract class LazyListFragment<T> extends LazyFragment {
    private EmptyView emptyView;
    private com.skocken.efficientadapter.lib.a.d adapter;
    private PullToRefreshRecyclerView refreshView;
    private PageInfo<T> pageInfo = new PageInfo<T>();

    protected PullToRefreshRecyclerView getRefreshView() {
        return refreshView;
    }

    public com.skocken.efficientadapter.lib.a.d getAdapter() {
        return adapter;
    }

    public void setAdapter(com.skocken.efficientadapter.lib.a.d adapter) {
        synchronized (this) {
            this.adapter = adapter;
            refreshView.setAdapter(this.adapter);
        }
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    public PageInfo<T> getPageInfo() {
        return pageInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.octopus_list_activity);
        }
        refreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.refreshview);
        // The empty view is built before the adapter, so initEmptyView overrides must not use
        // getAdapter.
        initEmptyView();
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
        adapter.a(itemClickListener);
        adapter.a(longClickListener);
        refreshView.setOnRefreshListener(pullToRefresh -> {
                // Refresh resets page and the finished flag, then loads the start page.
                pageInfo.reset();
                loadMoreData(getPageInfo().getStartPage());
        });
        refreshView.setOnLoadMoreListener(pullToRefresh -> {
            // Skips load-more after the last page until a reset.
            if (!getPageInfo().isFinished()) {
                getRefreshView().v();
                loadData(getPageInfo().page);
            }
        });
    }
    protected abstract int getLayoutId();

    protected abstract com.skocken.efficientadapter.lib.a.d<T> createAdapter();

    protected abstract void loadData(int page);

    protected abstract void loadMoreData(int page);

    protected void initEmptyView() {
        emptyView = new EmptyView(getContext());
        // Retry shows the loading view and restarts from the start page.
        emptyView.setOnRefreshClickListener(view -> {
                showLoadingView();
                pageInfo.reset();
                loadMoreData(getPageInfo().getStartPage());
        });
        refreshView.setEmptyView(emptyView);
        initRecyclerView();
    }

    protected void initRecyclerView() {
        initVerticalRecycleView((RecyclerView) refreshView.getRefreshableView());
    }

    private b_2.a_2<T> itemClickListener =  (adapterView, view, t, position) -> onItemClick(adapterView, view, t, position);

    private b_2.b_3<T> longClickListener = (adapterView, view, t, position) -> onItemLongClick(adapterView, view, t, position);

    protected abstract void onItemClick(b_2<T> adapterView, View view, T t, int position);

    protected void onItemLongClick(b_2<T> adapterView, View view, T t, int position) {

    }

    /**
     * Carries the requested page index; page 1 replaces the list, other pages append.
     */
    public class PageCallback extends RequestCallback {
        private int pageIndex;

        public PageCallback(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onSuccess(Object result) {
            handleRecords((RecordsData<T>) result);
        }

        public void handleRecords(RecordsData<T> records) {
            // The final page is flagged before its items are appended, so they still show.
            if (!records.haveMore) {
                getRefreshView().w();
                getPageInfo().markFinished();
            }
            if (getPageInfo().isFirstPage(pageIndex)) {
                getPageInfo().clearItems();
            }
            getPageInfo().addItems(records.getRecords());
            getRefreshView().u();
            // Advances page only on success, e.g. page 2 sets page to 3; failures retry the same
            // page.
            getPageInfo().setPage(pageIndex + 1);
        }

        @Override
        public void onFailure(RequestError error) {
            // First-page failure clears the list and shows the message in the empty view; later
            // failures keep the items.
            if (getPageInfo().isFirstPage(pageIndex)) {
                getPageInfo().clearItems();
                getRefreshView().u();
                getEmptyView().setPrompt(error.getMessage());
            } else {
                getRefreshView().a(error.getMessage());
            }
        }

        @Override
        public void onFinish() {
            getRefreshView().f();
            getRefreshView().t();
            LazyListFragment.this.dismissDialog();
            LazyListFragment.this.dismissLoadingAndEmptyView();
        }
    }
}
