/*
 * Shows a searchable, paged list of bill orders. onCreate shows a loading view, builds the views
 * and requests page one. A search action, the empty-view retry and pull-to-refresh each reset
 * pageHelper and load page one again. Reaching the last row loads the next page until the server
 * reports no more. loadPage fills pageHelper.items, the list the adapter also reads, so notifying
 * the adapter is enough to redraw.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.AdapterWrapper;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.pulltorefresh.PullToRefreshBase;
import com.alratec.module.pulltorefresh.PullToRefreshRecycleView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.StoreRepository;
import com.alratec.module.usercenter.bean.BillHandleModel;
import com.alratec.module.usercenter.bean.BillOrderBean;
import com.alratec.module.usercenter.holder.BillSettleItemHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;

public class BillSettleListActivity extends BaseActivity {
	private PullToRefreshRecycleView refreshView;
	private RecyclerView recyclerView;
	private AdapterWrapper adapter;
	/**
	 * Its items list is the adapter's backing list (see the adapter set-up), so items are changed
	 * here and then the adapter is notified. Its page field gives the page number used for
	 * load-more.
	 */
	private PageInfo<ItemData> pageHelper = new PageInfo<>();
	private EmptyView emptyView;
	private StoreRepository billService = new StoreRepository();
	private EditText searchEdit;
	/**
	 * Search text captured when page one is requested; later pages of the same list reuse it.
	 */
	private String lastSearchStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOriginalContentView(R.layout.usercenter_bill_settle_activity);
		CommonToolbar toolbar = (CommonToolbar) findViewByIdEfficient(R.id.toolbar);
		setSecondToolbar(toolbar, "账单结算");
		((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(0);
		showLoadingView(R.id.loading_layout, R.layout.common_loading);
		initViews();
		// Must come after initViews: loadPage reads searchEdit and uses the adapter, and both are
		// only assigned there.
		loadPage(1);
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_edt);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is consumed. Returning false for other actions
				// leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					showDialog();
					pageHelper.reset();
					loadPage(1);
					return true;
				}
				return false;
			}
		});
		refreshView = (PullToRefreshRecycleView) findViewByIdEfficient(R.id.pulltorefreshview);
		emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
			@Override
			public void onClick(View nxtBtn) {
				pageHelper.reset();
				showLoadingView();
				loadPage(1);
			}
		});
		refreshView.setEmptyView(emptyView);
		recyclerView = refreshView.getRefreshableView();
		initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.SecondBackgroud));
		adapter = new AdapterWrapper<>(new EfficientRecyclerAdapter<>(R.layout.usercenter_bill_settle_item, BillSettleItemHolder.class,
		    pageHelper.items));
		recyclerView.setAdapter(adapter);
		refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Once markFinished has been called after a response without more data, further
				// scrolling to the end sends no request.
				if (!pageHelper.isFinished()) {
					adapter.showLoadingFooter();
					// pageHelper.page is advanced by nextPage() after each successful load. A
					// failed load-more does not advance it, so the next scroll asks for the same
					// page again.
					loadPage(pageHelper.page);
				}
			}
		});
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageHelper.reset();
				loadPage(1);
			}
		});
	}

	/**
	 * The search text is read only when the first page is requested, so a load-more uses the text
	 * of the search that loaded the list, not whatever is in the box at that moment.
	 */
	private void loadPage(final int page) {
		if (pageHelper.isFirstPage(page)) {
			lastSearchStr = searchEdit.getText().toString().trim();
		}
		// The page number is sent as text, for example 2 becomes "2".
		billService.queryBills(TAG, lastSearchStr, page + "", new RequestCallback<RecordsData<BillOrderBean>>() {
			@Override
			public void onSuccess(RecordsData<BillOrderBean> data) {
				// This runs before the items are added, so the rows of the last page are still
				// shown; only the footer is hidden and paging stops.
				if (!data.haveMore) {
					adapter.setFooterState(AdapterWrapper.FOOTER_NONE);
					pageHelper.markFinished();
				}
				// Clearing only for page one makes a refresh or new search replace the list, while
				// load-more appends to it.
				if (pageHelper.isFirstPage(page)) {
					pageHelper.clearItems();
				}
				// Each non-empty record with no handle list gets a one-entry list with code "View"
				// and name "账单详情". Records that already have handles are left as they are. Empty
				// records are skipped here but still passed to addItems.
				for (int i = 0; i < data.getRecords().size(); i++) {
					if (EmptyUtils.isNotEmpty(data.getRecords().get(i)) && EmptyUtils.isEmpty(data.getRecords().get(i).handle)) {
						data.getRecords().get(i).handle = new ArrayList<>();
						BillHandleModel model = new BillHandleModel();
						model.code = "View";
						model.name = "账单详情";
						data.getRecords().get(i).handle.add(model);
					}
				}
				pageHelper.addItems(data.getRecords());
				adapter.notifyDataSetChanged();
				pageHelper.nextPage();
			}

			@Override
			public void onFailure(RequestError error) {
				// A failed first page empties the list and shows the error message in the empty
				// view. A failed later page keeps the rows already loaded and only hides the
				// footer.
				if (pageHelper.isFirstPage(page)) {
					pageHelper.clearItems();
					adapter.notifyDataSetChanged();
					emptyView.setPrompt(error.getMessage());
				}
				adapter.setFooterState(AdapterWrapper.FOOTER_NONE);
			}

			@Override
			public void onFinish() {
				// Clears every progress state a load may have started: the dialog from a search,
				// the loading view from create or retry, and the pull-refresh and load-more
				// indicators.
				dismissDialog();
				dismissLoadingView();
				refreshView.onRefreshComplete();
				refreshView.onLoadMoreComplete();
			}
		});
	}
}
