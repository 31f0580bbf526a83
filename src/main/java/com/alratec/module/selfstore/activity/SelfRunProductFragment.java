/*
 * Lists self-run products page by page through the shared list fragment base class. onCreate reads
 * the "type" argument, resets the page info and requests page 1; later load and load-more calls
 * request the page they are given. The responses go through PageCallback, and the adapter uses the
 * page info's item list directly as its data.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.line.bean.LineSelfRunBean;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.adapter2.SelfRunHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

public class SelfRunProductFragment extends BaseListFragment<LineSelfRunBean>{

	/**
	 * The default "1" is overwritten in onCreate by the argument, or by "" when none was passed;
	 * the product request does not send it.
	 */
	private String type = "1";
	private SelfStoreApi api = new SelfStoreApi();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		type = getStringArgument("type", "");
		// Resetting first makes the first request start from an empty page state.
		getPageInfo().reset();
		loadPage(1);
	}

	public static SelfRunProductFragment newInstance(String type) {
		SelfRunProductFragment f = new SelfRunProductFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void initRecyclerView() {
		// 初始化recyclerView
		setupRecyclerView((RecyclerView) getRefreshView().getRefreshableView(), false);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	
	
	/**
	 * Only the page number, as a string, is sent, and the callback is built with that same page.
	 */
	public void loadPage(int page) {
		//获取自营产品
		api.getSelfProductPage(requestTag, page+"", new PageCallback(page));
	}

	@Override
	protected EfficientRecyclerAdapter<LineSelfRunBean> createAdapter() {
		// Shares the page info's item list, so loaded pages appear without copying.
		return new EfficientRecyclerAdapter<LineSelfRunBean>(R.layout.store_selfrun_product_item_layout, SelfRunHolder.class, getPageInfo().items);
	}

	@Override
	protected void loadData(int page) {
		loadPage(page);
	}

	@Override
	protected void loadMoreData(int page) {
		loadPage(page);
	}

	@Override
	protected void onItemClick3(EfficientAdapter<LineSelfRunBean> holder, View v, LineSelfRunBean item, int position) {
		
	}
	
}
