/*
 * Fragment form of a paged pull-to-refresh list: onCreate sets the layout, finds the refresh view,
 * attaches an EmptyView and the adapter from createAdapter, and registers refresh and load-more
 * listeners. Pull-down and the empty view's retry reset the shared PageInfo and call loadMoreData
 * with the start page. Reaching the end calls loadData with PageInfo.page until a response says
 * there is no more. Each request's PageCallback, created with the page it asked for, merges the
 * result into PageInfo and updates the footer and empty view.
 */
package com.alratec.module.framework.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.alratec.module.framework.R;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

public abstract class BaseListFragment<T> extends BaseFragment {
    private EmptyView emptyView;
    private EfficientRecyclerAdapter adapter;
    private PullToRefreshRecyclerView refreshView;
    /**
     * One PageInfo is shared by the listeners and every PageCallback, so overlapping requests all
     * write to it.
     */
    private PageInfo<T> pageInfo = new PageInfo<T>();

    protected PullToRefreshRecyclerView getRefreshView() {
        return refreshView;
    }

    public EfficientRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only the field swap and the attach run under the lock, and the click listeners set in
     * onCreate stay on the first adapter.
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
        // A value of 0 selects the default list layout, and whichever layout is used needs
        // R.id.refreshview for the lookup below.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.octopus_list_activity);
        }
        refreshView = (PullToRefreshRecyclerView) findView(R.id.refreshview);
        // Needs refreshView already found, because initEmptyView attaches the empty view to it and
        // prepares its RecyclerView.
        initEmptyView();
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(longClickListener);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                pageInfo.reset();
                loadMoreData(getPageInfo().getStartPage());
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullToRefreshBase refreshView) {
                // Once markFinished has run, end-of-list events are ignored until a refresh or
                // retry resets PageInfo.
                if (!getPageInfo().isFinished()) {
                    getRefreshView().startLoadMore();
                    loadData(getPageInfo().page);
                }
            }
        });
    }
    protected abstract int getLayoutId();

    protected abstract EfficientRecyclerAdapter<T> createAdapter();

    protected abstract void loadData(int page);

    protected abstract void loadMoreData(int page);

    protected void initEmptyView() {
        emptyView = new EmptyView(getContext());
        emptyView.setOnRefreshClickListener(new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the same path as a pull-down refresh, with the loading view shown first.
                showLoading();
            	pageInfo.reset();
            	loadMoreData(getPageInfo().getStartPage());
            }
        });
        refreshView.setEmptyView(emptyView);
        initRecyclerView();
    }

    protected void initRecyclerView() {
        setupRecyclerView((RecyclerView) refreshView.getRefreshableView());
    }

    private EfficientAdapter.OnItemClickListener<T> itemClickListener = new EfficientAdapter.OnItemClickListener<T>() {
        @Override
        public void onItemClick(EfficientAdapter<T> adapterView, View view, T t, int position) {
            onItemClick3(adapterView, view, t, position);
        }
    };

    private EfficientAdapter.OnItemLongClickListener<T> longClickListener = new EfficientAdapter.OnItemLongClickListener<T>() {
        @Override
        public void onLongItemClick(EfficientAdapter<T> adapterView, View view, T t, int position) {
            onItemLongClick(adapterView, view, t, position);
        }
    };

    protected abstract void onItemClick3(EfficientAdapter<T> adapterView, View view, T t, int position);

    protected void onItemLongClick(EfficientAdapter<T> adapterView, View view, T t, int position) {

    }

    public class PageCallback extends RequestCallback {
        private int pageIndex;

        public PageCallback(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onSuccess(Object result) {
            // Unchecked cast: a result that is not a RecordsData throws ClassCastException here.
            handleRecords((RecordsData<T>) result);
        }

        public void handleRecords(RecordsData<T> records) {
            // Example: a request for page 2 that returns haveMore true keeps page 1's items,
            // appends the new records and sets page to 3.
            if (!records.haveMore) {
                getRefreshView().onLoadNoMore();
                getPageInfo().markFinished();
            }
            // Only page 1 clears the list, so a refresh replaces the old items instead of
            // appending to them.
            if (getPageInfo().isFirstPage(pageIndex)) {
                getPageInfo().clearItems();
            }
            getPageInfo().addItems(records.getRecords());
            getRefreshView().updateEmptyView();
            getPageInfo().setPage(pageIndex + 1);
        }

        @Override
        public void onFailure(RequestError error) {
            // On a first-page failure the list is emptied and the error text goes to the empty
            // view. Otherwise the items stay, the footer shows the error and page is left as is,
            // so the next load-more retries that page.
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
        	getRefreshView().onRefreshComplete();
            getRefreshView().onLoadMoreComplete();
        	BaseListFragment.this.dismissLoadingDialog();
            BaseListFragment.this.hideLoading();
        }
    }
}
