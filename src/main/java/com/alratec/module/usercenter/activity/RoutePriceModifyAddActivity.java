/*
 * Screen whose toolbar centre is replaced by a search layout, above a list of six placeholder
 * DarenBean rows. Tapping any row opens PriceModifyDialog. The class also implements the click and
 * price-modified callbacks.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.pulltorefresh.PullToRefreshRecycleView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.DarenBean;
import com.alratec.module.usercenter.dialog.PriceModifyDialog;
import com.alratec.module.usercenter.holder.RouteManageItemHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoutePriceModifyAddActivity extends BaseActivity implements View.OnClickListener,
		PriceModifyDialog.OnPriceModifyListener {
	private PullToRefreshRecycleView refreshView;
	private RelativeLayout headerLayout;
	private RecyclerView recyclerView;
	private EfficientRecyclerAdapter adapter;
	private TextView titleText;
	private TextView subtitleText;
	private LinearLayout footerLayout;
	private int selectedIndex;
	private boolean editMode;

	private List<DarenBean> darenList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_route_taken_off_add_activity);
		initToolbar();
		initList();
	}

	// 工具栏中间替换为搜索布局
	private void initToolbar() {
		// The toolbar is built in code, not found in the layout, and is installed with an empty
		// title.
		CommonToolbar toolbar = new CommonToolbar(getContext());
		setFirstToolbar(toolbar, "");
		RelativeLayout centerLayout = toolbar.getLayoutCenter();
		// Emptying the centre first makes the inflated search layout its only content;
		// attachToRoot true adds it straight into centerLayout.
		centerLayout.removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.usercenter_route_manage_search, centerLayout, true);
	}

	private void initList() {
		refreshView = (PullToRefreshRecycleView) findViewById(R.id.pulltorefreshview);
		recyclerView = refreshView.getRefreshableView();
		initVerticalRecycleView(recyclerView);
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		// Rows are bound with RouteManageItemHolder from darenList, which the adapter reads
		// directly.
		adapter = new EfficientRecyclerAdapter<>(R.layout.usercenter_route_manage_item, RouteManageItemHolder.class, darenList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<DarenBean>() {
			@Override
			public void onItemClick(EfficientAdapter holder, View v, DarenBean itemData, int position) {
				// A new dialog is shown on each tap under the tag "price_modify". The tapped row
				// and position are not passed to it.
				PriceModifyDialog priceModifyDialog = new PriceModifyDialog();
				priceModifyDialog.show(getSupportFragmentManager(), "price_modify");
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPriceModified(ItemData data) {

	}
}
