/*
 * Drives a paged pull-to-refresh list: onCreate wires the refresh view to the adapter from
 * createAdapter, an EmptyView and the listeners, and subclasses fetch pages in loadMoreData and
 * loadData. Pull-down and the empty view's retry reset the shared PageInfo and request the start
 * page. Scrolling to the end requests PageInfo.page until the data is marked finished. A
 * PageCallback made with the requested page number applies each result to PageInfo, the footer and
 * the empty view.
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

public abstract class BaseListActivity<T> extends BaseActivity {
	private EmptyView emptyView;
	private EfficientRecyclerAdapter adapter;

	public PullToRefreshRecyclerView getRefreshView() {
		return refreshView;
	}

	private PullToRefreshRecyclerView refreshView;
	private PageInfo<T> pageInfo = new PageInfo<T>();

	public EfficientRecyclerAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Only this swap is locked, and the new adapter does not receive the click listeners that
	 * onCreate attached to the first one.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of 0 uses the default list layout, and any layout used must contain
		// R.id.refreshview.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		} else {
			setContentView(R.layout.octopus_list_activity);
		}
		refreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.refreshview);
		initEmptyView();
		adapter = createAdapter();
		refreshView.setAdapter(adapter);
		adapter.setOnItemClickListener(itemClickListener);
		adapter.setOnItemLongClickListener(longClickListener);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LoadMoreRecyclerView>() {
			@Override
			public void onRefresh(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
				// reset rewinds only the page number and the finished flag, so the old items stay
				// until the page-1 response clears them.
				pageInfo.reset();
				loadMoreData(getPageInfo().getStartPage());
			}
		});
		refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(PullToRefreshBase refreshView) {
				// After a response reports no more data, scrolling to the end does nothing until a
				// reset.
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
				showLoadingView();
				pageInfo.reset();
				loadMoreData(getPageInfo().getStartPage());
			}
		});
		refreshView.setEmptyView(emptyView);
		initRecyclerView();
	}

	protected void initRecyclerView() {
		initVerticalRecycleView((RecyclerView) refreshView.getRefreshableView());
	}

	private EfficientAdapter.OnItemClickListener<T> itemClickListener = new EfficientAdapter.OnItemClickListener<T>() {
		@Override
		public void onItemClick(EfficientAdapter<T> adapterView, View view, T t, int position) {
			onItemClick2(adapterView, view, t, position);
		}
	};

	private EfficientAdapter.OnItemLongClickListener<T> longClickListener = new EfficientAdapter.OnItemLongClickListener<T>() {
		@Override
		public void onLongItemClick(EfficientAdapter<T> adapterView, View view, T t, int position) {
			onItemLongClick(adapterView, view, t, position);
		}
	};

	protected abstract void onItemClick2(EfficientAdapter<T> adapterView, View view, T t, int position);

	/**
	 * Long clicks do nothing unless a subclass overrides this.
	 */
	protected void onItemLongClick(EfficientAdapter<T> adapterView, View view, T t, int position) {

	}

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
			// Example: page 1 returns haveMore false, so the footer shows no more data, PageInfo
			// is finished, the items are replaced by the page-1 records and page becomes 2.
			if (!records.haveMore) {
				getRefreshView().onLoadNoMore();
				getPageInfo().markFinished();
			}
			if (getPageInfo().isFirstPage(pageIndex)) {
				getPageInfo().clearItems();
			}
			getPageInfo().addItems(records.getRecords());
			getRefreshView().updateEmptyView();
			getPageInfo().setPage(pageIndex + 1);
		}

		@Override
		public void onFailure(RequestError error) {
			// A failed first page empties the list and shows the error in the empty view. A failed
			// later page keeps the items and leaves page unchanged, so the next load-more retries
			// it.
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
			BaseListActivity.this.dismissDialog();
			BaseListActivity.this.dismissLoadingAndEmptyView();
		}
	}
}
