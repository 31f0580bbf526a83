/*
 * Lists six placeholder DarenBean rows and lets the user switch into an edit mode where tapping a
 * row toggles its selection. State lives on each bean: item_type is 1 when selected and 0 when
 * not, and isEdit mirrors the screen's editMode. The edit button enters edit mode with nothing
 * selected and swaps the bottom bars; the cancel bar leaves it. The toolbar item opens the batch
 * screen and the add button opens the add screen.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.pulltorefresh.PullToRefreshRecycleView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.DarenBean;
import com.alratec.module.usercenter.holder.RoutePriceEditItemHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoutePriceModifyActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshRecycleView refreshView;
	private RecyclerView recyclerView;
	private EfficientRecyclerAdapter adapter;
	private TextView priceText;
	private TextView countText;
	private RelativeLayout searchLayout;
	private LinearLayout bottomLayout;
	private View manageEditLayout;
	private RelativeLayout takenOffLayout; // 修改-取消 布局
	/**
	 * Last position tapped while in edit mode.
	 */
	private int selectedPosition;
	/**
	 * When false, row taps do nothing.
	 */
	private boolean editMode;

	private List<DarenBean> darenList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_route_price_modify_activity);
		CommonToolbar toolbar = setSecondToolbar("门市价格调整", "批量设置");
		toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
			@Override
			public void onTitleItemClick(View v, int position) {
				// Any title item opens the batch screen; the position is not checked.
				startActivity(new Intent(getContext(), RoutePriceModifyMultipleDealActivity.class));
			}
		});
		initViews();
	}

	private void initViews() {
		findViewByIdEfficient(R.id.edit_layout).setOnClickListener(this);
		findViewByIdEfficient(R.id.add_layout).setOnClickListener(this);
		takenOffLayout = (RelativeLayout) findViewByIdEfficient(R.id.taken_off_layout);
		manageEditLayout = findViewByIdEfficient(R.id.manage_edit_layout);
		takenOffLayout.setOnClickListener(this);
		refreshView = (PullToRefreshRecycleView) findViewById(R.id.pulltorefreshview);
		// Pull-to-refresh is off; the rows are built locally.
		refreshView.setPullToRefreshEnabled(false);
		refreshView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.usercenter_route_price_modify_empty_layout, null));
		recyclerView = refreshView.getRefreshableView();
		initVerticalRecycleView(recyclerView);
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		darenList.add(new DarenBean());
		// The adapter reads darenList directly, so every change below edits the beans and then
		// calls notifyDataSetChanged.
		adapter = new EfficientRecyclerAdapter<>(R.layout.usercenter_route_price_edit_item, RoutePriceEditItemHolder.class, darenList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<DarenBean>() {
			@Override
			public void onItemClick(EfficientAdapter holder, View v, DarenBean itemData, int position) {
				if (editMode) {
					selectedPosition = position;
					// Toggling rather than selecting lets several rows be selected at once.
					toggleItem(position);
				}
			}
		});

	}

	// 选中指定位置，其余取消选中
	private void selectItem(int position) {
		// A position that matches no index, such as -1, sets every row to 0; the edit button
		// relies on this to clear the selection.
		for (int i = 0; i < darenList.size(); i++) {
			if (position == i) {
				darenList.get(i).item_type = 1;
			} else {
				darenList.get(i).item_type = 0;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void toggleItem(int position) {
		for (int i = 0; i < darenList.size(); i++) {
			if (position == i) {
				// XOR with 1 flips 0 to 1 and 1 to 0. An out-of-range position changes nothing but
				// still refreshes the list.
				darenList.get(i).item_type = darenList.get(i).item_type ^ 1;
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 编辑模式
	private void setEditMode(boolean editMode) {
		this.editMode = editMode;
		for (DarenBean darenBean : darenList) {
			// Copied onto every bean so each row can draw its edit state from its own data.
			darenBean.isEdit = editMode;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_layout) {
			setEditMode(true);
			selectItem(-1); // 去掉选中
			takenOffLayout.setVisibility(View.VISIBLE);
			manageEditLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.add_layout) {
			startActivity(new Intent(getContext(), RoutePriceModifyAddActivity.class));
		} else if (v.getId() == R.id.taken_off_layout) {
			// Leaving edit mode does not reset item_type; old selections are cleared the next time
			// edit mode is entered, through selectItem(-1).
			showToast("取消成功");
			setEditMode(false);
			takenOffLayout.setVisibility(View.GONE);
			manageEditLayout.setVisibility(View.VISIBLE);
		}
	}

}
