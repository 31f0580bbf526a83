/*
 * Batch-settings list that starts empty. The toolbar's "新增" item opens MultipleDealDialog, and
 * each submitted deal is inserted at the top of the list through onDealSubmitted.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.dialog.MultipleDealDialog;
import com.alratec.module.usercenter.holder.MultipleDealItemHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

public class RoutePriceModifyMultipleDealActivity extends BaseActivity implements
		MultipleDealDialog.OnDealSubmittedListener {

	private EfficientRecyclerAdapter<ItemData> adapter;
	/**
	 * listHolder.items is the adapter's backing list, so it must be changed only together with a
	 * matching adapter notify.
	 */
	private PageInfo<ItemData> listHolder = new PageInfo<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_route_price_modify_multiple_deal_activity);
		CommonToolbar toolbar = setSecondToolbar("批量设置", "新增");
		toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
			@Override
			public void onTitleItemClick(View v, int position) {
				new MultipleDealDialog().show(getSupportFragmentManager(), "multiple_deal");
			}
		});
		initList();
	}

	private void initList() {
		// Looked up through the content view rather than with the activity's findViewById.
		RecyclerView recyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerview);
		initVerticalRecycleView(recyclerView);
		adapter = new EfficientRecyclerAdapter<>(R.layout.usercenter_route_price_modify_multiple_deal_item, MultipleDealItemHolder.class,
				listHolder.items);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onDealSubmitted(ItemData data) {
		// The list is changed first, then only the inserted row is notified, so newest entries
		// come first. Submitting A and then B gives the order B, A.
		listHolder.items.add(0, data);
		adapter.notifyItemInserted(0);
	}
}
