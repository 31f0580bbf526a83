/*
 * Shows a list of three invoice info items through InvoiceInfoAdapter, with a short fade animation
 * on list changes. It also exposes a factory for a new item and the RecyclerView itself to other
 * code.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.adapter.InvoiceInfoAdapter;
import com.alratec.module.usercenter.bean.InvoiceInfoItem;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InvoicingApplyActivity extends BaseActivity {
	private RecyclerView recyclerView;
	private EfficientRecyclerAdapter adapter;
	private List<ItemData> items = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_invoicing_apply_activity);
		setSecondToolbar("开票申请");
		initViews();
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
		jp.wasabeef.recyclerview.animators.FadeInAnimator animator = new jp.wasabeef.recyclerview.animators.FadeInAnimator();
		// Add, remove, move and change animations are all set to 50 ms, so list updates fade in
		// and out quickly.
		animator.setAddDuration(50);
		animator.setRemoveDuration(50);
		animator.setMoveDuration(50);
		animator.setChangeDuration(50);
		recyclerView.setItemAnimator(animator);
		initVerticalRecycleView(recyclerView);
		// The items list is handed to the adapter below, so later changes to it must be followed
		// by an adapter notify.
		items.add(new InvoiceInfoItem(101));
		items.add(new InvoiceInfoItem(1));
		items.add(new InvoiceInfoItem(102));
		adapter = new InvoiceInfoAdapter(items);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ItemData>() {
			@Override
			public void onItemClick(EfficientAdapter holder, View v, ItemData itemData, int position) {

			}
		});
	}

	/**
	 * Builds a fresh item with the constructor argument 1, the same value as the middle item
	 * created at start-up.
	 */
	public InvoiceInfoItem newInvoiceItem() {
		return new InvoiceInfoItem(1);
	}

	/**
	 * Returns null until onCreate has run initViews.
	 */
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
}
