/*
 * Lazy-loading variant of the paged pull-to-refresh list: it inherits LazyFragment's one-time
 * no-argument loadData and adds loadData and loadMoreData taking a page number for paging.
 * onCreate wires the refresh view, an EmptyView, the adapter from createAdapter and lambda
 * listeners. Pull-down and retry reset PageInfo and request the start page, and reaching the end
 * requests PageInfo.page until the data is finished. A PageCallback created with the requested
 * page applies each result to PageInfo, the footer and the empty view.
 */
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
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

public abstract class LazyListFragment<T> extends LazyFragment {
    private EmptyView emptyView;
    private EfficientRecyclerAdapter adapter;
    private PullToRefreshRecyclerView refreshView;
    /**
     * Shared by the listeners and all PageCallbacks, and PageInfo.page is the next page that
     * load-more will ask for.
     */
    private PageInfo<T> pageInfo = new PageInfo<T>();

    protected PullToRefreshRecyclerView getRefreshView() {
        return refreshView;
    }

    public EfficientRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only this swap is locked, and the new adapter lacks the click listeners that onCreate
     * attached.
     */
    public void setAdapter(EfficientRecyclerAdapter adapter) {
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
        // A value of 0 selects the default list layout, which, like any custom one, must contain
        // R.id.refreshview.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.octopus_list_activity);
        }
        refreshView = (PullToRefreshRecyclerView) findView(R.id.refreshview);
        initEmptyView();
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(longClickListener);
        refreshView.setOnRefreshListener(pullToRefresh -> {
                // reset keeps the current items, which are replaced only when the page-1 response
                // arrives.
                pageInfo.reset();
                loadMoreData(getPageInfo().getStartPage());
        });
        refreshView.setOnLoadMoreListener(pullToRefresh -> {
            // Skipped after a response with haveMore false marks PageInfo finished.
            if (!getPageInfo().isFinished()) {
                getRefreshView().startLoadMore();
                loadData(getPageInfo().page);
            }
        });
    }
    protected abstract int getLayoutId();

    protected abstract EfficientRecyclerAdapter<T> createAdapter();

    /**
     * Overloads LazyFragment's no-argument loadData, so subclasses implement both.
     */
    protected abstract void loadData(int page);

    protected abstract void loadMoreData(int page);

    protected void initEmptyView() {
        emptyView = new EmptyView(getContext());
        emptyView.setOnRefreshClickListener(view -> {
                showLoading();
                pageInfo.reset();
                loadMoreData(getPageInfo().getStartPage());
        });
        refreshView.setEmptyView(emptyView);
        initRecyclerView();
    }

    protected void initRecyclerView() {
        setupRecyclerView((RecyclerView) refreshView.getRefreshableView());
    }

    private EfficientAdapter.OnItemClickListener<T> itemClickListener =  (adapterView, view, t, position) -> onItemClick(adapterView, view, t, position);

    private EfficientAdapter.OnItemLongClickListener<T> longClickListener = (adapterView, view, t, position) -> onItemLongClick(adapterView, view, t, position);

    protected abstract void onItemClick(EfficientAdapter<T> adapterView, View view, T t, int position);

    protected void onItemLongClick(EfficientAdapter<T> adapterView, View view, T t, int position) {

    }

    public class PageCallback extends RequestCallback {
        private int pageIndex;

        public PageCallback(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onSuccess(Object result) {
            // Unchecked cast: any result other than a RecordsData fails here.
            handleRecords((RecordsData<T>) result);
        }

        public void handleRecords(RecordsData<T> records) {
            if (!records.haveMore) {
                getRefreshView().onLoadNoMore();
                getPageInfo().markFinished();
            }
            // Only page 1 clears the list; for example, a page-3 success appends its records and
            // sets page to 4.
            if (getPageInfo().isFirstPage(pageIndex)) {
                getPageInfo().clearItems();
            }
            getPageInfo().addItems(records.getRecords());
            getRefreshView().updateEmptyView();
            getPageInfo().setPage(pageIndex + 1);
        }

        @Override
        public void onFailure(RequestError error) {
            // A first-page failure empties the list and puts the error in the empty view. A later
            // page keeps its items and page, so load-more retries it.
            if (getPageInfo().isFirstPage(pageIndex)) {
                getPageInfo().clearItems();
                getRefreshView().updateEmptyView();
                getEmptyView().setPrompt(error.getMessage());
            } else {
                getRefreshView().onLoadMoreError(error.getMessage());
            }
        }

        @Override
        public void onFinish() {
            // Ends both indicators, whichever one started the request, then hides the loading
            // dialog and view.
            getRefreshView().onRefreshComplete();
            getRefreshView().onLoadMoreComplete();
            LazyListFragment.this.dismissLoadingDialog();
            LazyListFragment.this.hideLoading();
        }
    }
}
