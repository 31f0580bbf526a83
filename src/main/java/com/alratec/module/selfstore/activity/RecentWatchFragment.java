/*
 * Shows the recently viewed items for a guid and type as one flat list of rows. Each date block
 * becomes a date header row followed by that block's items, each tagged with a
 * RecentWatchListAdapter item type value. onCreate reads the arguments and builds the RecyclerView
 * with a divider that groups on date rows. It then fills the list from fixed sample blocks built
 * in fillTestData. loadData asks SelfStoreApi for the blocks and flattens them the same way. The
 * empty view's refresh button starts loadData, and a failed request shows its error message in
 * that empty view.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineSelfRunBean;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.adapter.RecentWatchListAdapter;
import com.alratec.module.selfstore.adapter.RecentWatchListAdapter.ItemType;
import com.alratec.module.selfstore.bean.RecentWatchDate;
import com.alratec.module.selfstore.bean.RecentWatchDateBlock;
import com.syrerix.divider.DividerDecoration;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecentWatchFragment extends BaseFragment {

	/**
	 * The flat row list shared by the adapter, loadData and fillTestData; both fillers clear it
	 * before refilling.
	 */
	private List<ItemData> items = new ArrayList<>();

	private RecyclerView recyclerView;
	private RecentWatchListAdapter adapter;
	private EmptyView promptView;
	
	/**
	 * guid and type are only read in onCreate and sent with the recent-watch request.
	 */
	private String guid;
	private String type;
	
	private SelfStoreApi api = new SelfStoreApi();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_recent_watch_fragment);
		
		guid = getStringArgument("guid", "");
		type = getStringArgument("type", "");

		initViews();
		fillTestData();
	}

	public static RecentWatchFragment newInstance(String guid , String type) {
		RecentWatchFragment f = new RecentWatchFragment();
		Bundle args = new Bundle();
		args.putString("guid", guid);
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}

	private void initViews() {
		recyclerView = (RecyclerView) findView(R.id.recyclerview);
		// The empty view's refresh button runs the request again; the view is created here but
		// only shown after a failure.
		promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		// 初始化recyclerView
		setupRecyclerView(recyclerView, false);
		adapter = new RecentWatchListAdapter(items);
		adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(EfficientAdapter holder, View view, Object item, int position) {
				handleItemClick(holder, view, (ItemData) item, position);
			}

			public void handleItemClick(EfficientAdapter<ItemData> holder, View view, ItemData item, int position) {
				// Rows that are not LineBean instances ignore taps. Flipping the flag and
				// notifying only that position redraws a single row.
				if (item instanceof LineBean) {
					((LineBean) item).isSelected = !((LineBean) item).isSelected;
					adapter.notifyItemChanged(position);
				}
			}
		});

		// With the item animator removed, change notifications redraw rows without the default
		// change animation.
		recyclerView.setItemAnimator(null);
		recyclerView.setAdapter(adapter);
		
		
		//添加item的分割线
		DividerDecoration divider = new DividerDecoration();
		// Every row of the date type counts as a group head, so each date header starts a new
		// divider group.
		divider.addGroupType(RecentWatchListAdapter.ItemType.DATE.getValue(), new DividerDecoration.GroupCallback() {
			@Override
			public boolean isGroupHead(RecyclerView recyclerView, int position) {
				return true;
			}
		});
		recyclerView.addItemDecoration(divider );
	}

	private void loadData() {
		api.getRecentWatchDates(requestTag, guid, type, new RequestCallback() {
			@Override
			public void onSuccess(Object data) {
				handleBlocks((List<RecentWatchDateBlock>) data);
			}

			public void handleBlocks(List<RecentWatchDateBlock> data) {
				// A block adds only its first non-empty list, checked in the order line,
				// destination, self-run; for example, a block with both lines and self-run items
				// adds only its lines. A block whose three lists are all empty still adds its date
				// header.
				items.clear();
				for (RecentWatchDateBlock block : data) {
					RecentWatchDate date=new RecentWatchDate(block.date);
					date.item_type=ItemType.DATE.getValue();
					items.add(date);
					if (EmptyUtils.isNotEmpty(block.lineList)) {
						for (LineBean item : block.lineList) {
							item.item_type=ItemType.LINE.getValue();
							items.add(item);
						}
					} else if (EmptyUtils.isNotEmpty(block.destinationList)) {
						
						for (LineBean item : block.destinationList) {
							item.item_type=ItemType.DESTINATION.getValue();
							items.add(item);
						}
					} else if (EmptyUtils.isNotEmpty(block.selfrunList)) {
						for (LineSelfRunBean item : block.selfrunList) {
							item.item_type=ItemType.SELF_RUN.getValue();
							items.add(item);
						}
					}
				}
				// Redraws the whole list after the rebuild, then drops the loading state.
				adapter.notifyDataSetChanged();
				hideLoading();
			}

			@Override
			public void onFailure(RequestError error) {
				// On failure, the rows already in items are left as they were.
				promptView.setPrompt(error.getMessage());
				showEmptyView(promptView);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	private void fillTestData() {
		// Builds two blocks, one with three and one with eight self-run items, which gives 13
		// rows: two date headers plus eleven items.
		List<RecentWatchDateBlock> blocks = new ArrayList<>();
		RecentWatchDateBlock block = new RecentWatchDateBlock();
		block.date = "2019-05-30";
		for (int i = 0; i < 3; i++) {
			LineSelfRunBean item = new LineSelfRunBean();
			item.code = "89898";
			item.description = "测试描画";
			item.guid = "11111";
			item.ordered = "10";
			item.rebatePrice = "200.98";
			item.salePrice = "500";
			item.title = "神奇的测试自营产品";
			item.stockCount = "20";
			block.selfrunList.add(item);
		}
		
		blocks.add(block);

		block = new RecentWatchDateBlock();
		block.date = "2019-05-31";

		for (int i = 0; i < 8; i++) {
			LineSelfRunBean item = new LineSelfRunBean();
			item.code = "89898";
			item.description = "测试描画";
			item.guid = "2222222222";
			item.ordered = "220";
			item.rebatePrice = "200.98";
			item.salePrice = "500";
			item.title = "神奇的测试自营产品";
			item.stockCount = "20";
			block.selfrunList.add(item);
		}
		blocks.add(block);
		
		// Uses the same flattening as handleBlocks, so the sample rows have the same shape as rows
		// built from a response.
		items.clear();
		for (RecentWatchDateBlock b1 : blocks) {
			RecentWatchDate date = new RecentWatchDate(b1.date);
			date.item_type = ItemType.DATE.getValue();
			items.add(date);
			if (EmptyUtils.isNotEmpty(b1.lineList)) {
				for (LineBean item : b1.lineList) {
					item.item_type = ItemType.LINE.getValue();
					items.add(item);
				}
			} else if (EmptyUtils.isNotEmpty(b1.destinationList)) {

				for (LineBean item : b1.destinationList) {
					item.item_type = ItemType.DESTINATION.getValue();
					items.add(item);
				}
			} else if (EmptyUtils.isNotEmpty(b1.selfrunList)) {
				for (LineSelfRunBean item : b1.selfrunList) {
					item.item_type = ItemType.SELF_RUN.getValue();
					items.add(item);
				}
			}
		}
		// Needs the adapter that initViews creates, which is why onCreate calls initViews first.
		adapter.notifyDataSetChanged();
	}
}
