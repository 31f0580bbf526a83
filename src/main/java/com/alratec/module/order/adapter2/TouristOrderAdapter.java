/*
 * Fills one tourist-order row from a TouristOrderItem. updateView sets the image, codes, dates,
 * line link, welfare mark, per-type head counts, amounts, contact, cancel tip, action button and
 * traffic tickets. Account type and cross-site state, read from the UserSession singleton, decide
 * whether the line opens a detail page and whether profit is shown. Ticket views are inflated
 * fresh on each bind into go_back_countdown_layout after it is cleared: a single transport model
 * uses the single-trip layout, two or more use the round-trip layout. formatFlightDate shortens
 * dates for both ticket builders.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.activity.PayOnlineActivity;
import com.alratec.module.order.bean.TouristCountBean;
import com.alratec.module.order.bean.TouristOrderItem;
import com.alratec.module.order.bean.TouristOrderTrafficBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * Binds one tourist order row with the helpers of the base class EfficientViewHolder;
 * personCount carries the row's head count from the main bind into the ticket views built later
 * in the same call.
 */
public class TouristOrderAdapter extends
		EfficientViewHolder<TouristOrderItem> {
	/**
	 * Starts as "0" and is overwritten with manCount, or "0", on every bind, so a recycled row
	 * never shows the previous item's count in its tickets.
	 */
	private String personCount = "0";

	public TouristOrderAdapter(View container) {
		super(container);
	}

	@Override
	protected void updateView(Context context,
			final TouristOrderItem item) {
		ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
		ImageLoader.getInstance().displayUrl(getContext(), image, item.lineImgURL);

		setText(R.id.order_id_text, "团次编号："
				+ (!TextUtils.isEmpty(item.groupCode) ? item.groupCode : ""));
		setText(R.id.order_time_text, item.createDate);

		setText(R.id.title_text, item.lineName);
		setText(R.id.time_text, item.departureDate);

		// Type-2 accounts and cross-site areas get no line click, and the listener is cleared to
		// null so a recycled row drops an earlier one. Otherwise the click opens the tour detail
		// with productType 2 when isRoute is "1" and 1 for any other value, including null.
		if (TextUtils.equals(UserSession.INSTANCE.getAccountType(),
				UserSession.ACCOUNT_TYPE_2)
				|| UserSession.INSTANCE.isCrossSiteArea()) {
			findViewByIdEfficient(R.id.line_layout).setOnClickListener(null);
		} else {
			findViewByIdEfficient(R.id.line_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSActionInstrumentation.onClickEventEnter(view, this);
					NativeRouter.open("native://tour/?act=detail&id="
							+ item.lineGuid
							+ "&productType="
							+ (TextUtils.equals("1", item.isRoute) ? "2" : "1"),
							getContext());
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}

		// The welfare flag accepts either "true" or "1". INVISIBLE keeps the image's space in the
		// layout.
		if (TextUtils.equals(item.isShowWelfare, "true")
				|| TextUtils.equals(item.isShowWelfare, "1")) {
			findViewByIdEfficient(R.id.fuli_image).setVisibility(View.VISIBLE);
		} else {
			findViewByIdEfficient(R.id.fuli_image).setVisibility(View.INVISIBLE);
		}

		// This comes from manCount, not from the tourists totals below, so the ticket views and
		// person_count_value can show different figures.
		personCount = !TextUtils.isEmpty(item.manCount) ? item.manCount : "0";

		// 人数 成人 、儿童 、老人
		if (EmptyUtils.isNotEmpty(item.tourists)) {
			// Counts are summed per touristsType: "1" adults, "2" children, "3" seniors. Entries
			// of any other type, or with an empty count, are skipped. A non-numeric count makes
			// Integer.parseInt throw NumberFormatException out of updateView.
			int adultCount = 0;
			int childCount = 0;
			int oldCount = 0;
			for (TouristCountBean bean : item.tourists) {
				if (!TextUtils.isEmpty(bean.count)
						&& TextUtils.equals("1", bean.touristsType)) {// 成人
					adultCount += Integer.parseInt(bean.count);
				}
				if (!TextUtils.isEmpty(bean.count)
						&& TextUtils.equals("2", bean.touristsType)) {// 儿童
					childCount += Integer.parseInt(bean.count);
				}
				if (!TextUtils.isEmpty(bean.count)
						&& TextUtils.equals("3", bean.touristsType)) {// 老人
					oldCount += Integer.parseInt(bean.count);
				}

			}
			// Each part ends with the enumeration comma 、, which the trim below removes from the
			// end. Seniors start a new line only when adults and children are both present.
			// Example: 2 adults, 1 child and 1 senior give 成人 2 人、儿童 1 人、, a line break, then 老人 1
			// 人 with the final 、 dropped.
			String personStr = "";
			if (adultCount > 0) {
				personStr = personStr + "成人 " + adultCount + " 人、";
			}
			if (childCount > 0) {
				personStr = personStr + "儿童 " + childCount + " 人、";
			}
			if ((oldCount > 0) && (adultCount > 0) && (childCount > 0)) {
				personStr = personStr + "\n" + "老人 " + oldCount + " 人、";
			} else if (oldCount > 0) {
				personStr = personStr + "老人 " + oldCount + " 人、";
			}
			// The guard keeps substring off an empty string, which happens when all three totals
			// are zero. The view then shows an empty string, not the 0人 used when the tourists
			// list is empty.
			if (personStr.length() > 0) {
				personStr = personStr.substring(0, personStr.length() - 1);
			}
			setText(R.id.person_count_value, personStr);

		} else {
			setText(R.id.person_count_value, "0人");
		}

		setText(R.id.pay_status_text, item.wapOrderStatusName);
		// Distributor accounts see only the order amount, and the profit views are hidden. Other
		// accounts get a profit label appended and rakeOff shown with its currency view. Both
		// branches set the profit views' visibility, so recycled rows switch cleanly.
		if (TextUtils.equals(UserSession.INSTANCE.getAccountType(),
				UserSession.DISTRIBUTOR_TYPE)) {
			setText(R.id.settle_price_text,
					"订单金额："
							+ "¥"
							+ (!TextUtils.isEmpty(item.amountSales) ? item.amountSales
									: ""));
			findViewByIdEfficient(R.id.price_text).setVisibility(View.GONE);
			findViewByIdEfficient(R.id.price_rmb_text).setVisibility(View.GONE);
		} else {
			setText(R.id.settle_price_text, "订单金额："
					+ "¥"
					+ (!TextUtils.isEmpty(item.amountSales) ? item.amountSales
							: "") + "    总利润：");
			setText(R.id.price_text, item.rakeOff);
			findViewByIdEfficient(R.id.price_text).setVisibility(View.VISIBLE);
			findViewByIdEfficient(R.id.price_rmb_text).setVisibility(View.VISIBLE);
		}

		// The phone, in full-width parentheses, is added only when linkPhone is non-empty. An
		// empty linkName becomes blank, so a row can show just the label.
		if (EmptyUtils.isNotEmpty(item.linkPhone)) {
			setText(R.id.contact_text,
					"游客联系人："
							+ (!TextUtils.isEmpty(item.linkName) ? item.linkName
									: "") + "（" + item.linkPhone + "）");
		} else {
			setText(R.id.contact_text,
					"游客联系人："
							+ (!TextUtils.isEmpty(item.linkName) ? item.linkName
									: ""));
		}

		if (TextUtils.isEmpty(item.cancelOrderTimeMsg)) {
			setVisibility(R.id.order_tip_text, View.GONE);
		} else {
			setVisibility(R.id.order_tip_text, View.VISIBLE);
			setText(R.id.order_tip_text, item.cancelOrderTimeMsg);
		}

		Button showOrderBtn = (Button) findViewByIdEfficient(R.id.show_order_btn);
		// The button is hidden inside PayOnlineActivity; everywhere else the click casts getContext() to
		// OrderListActivity, so this row must only be used in those two hosts.
		if (EmptyUtils.isNotEmpty(item.operationMenus)
				&& !(getContext() instanceof PayOnlineActivity)) {
			// One menu shows its own name in the light-gray style and passes the whole item to
			// showTouristOperations. Several menus show a fixed label in the main style and pass
			// guid, the menu list, defaultAmountSales, canUseAppOriginalAddOrderPage and the
			// "tourist" tag to showTouristHandleOperations.
			if (item.operationMenus.size() == 1) { // 不超过1个按钮
				showOrderBtn.setText(item.operationMenus.get(0).getName());
				showOrderBtn
						.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
				showOrderBtn.setTextColor(ContextCompat.getColor(getContext(),
						R.color.Primary));
				showOrderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						((OrderListActivity) getContext()).showTouristOperations(item);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			} else {
				showOrderBtn.setText("订单处理");
				showOrderBtn
						.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
				showOrderBtn.setTextColor(ContextCompat.getColor(getContext(),
						R.color.Main));
				showOrderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						((OrderListActivity) getContext()).showTouristHandleOperations(
								item.guid, item.operationMenus,
								item.defaultAmountSales,
								item.canUseAppOriginalAddOrderPage, "tourist");
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			showOrderBtn.setVisibility(View.VISIBLE);
		} else {
			showOrderBtn.setVisibility(View.GONE);
		}

		// 交通票
		if (EmptyUtils.isNotEmpty(item.transportModels)) {
			// removeAllViews runs before the add, so rebinding a recycled row replaces the ticket
			// view instead of stacking a second one beside it.
			setVisibility(R.id.go_back_countdown_layout, View.VISIBLE);
			LinearLayout go_back_countdown_layout = (LinearLayout) findViewByIdEfficient(R.id.go_back_countdown_layout);
			go_back_countdown_layout.removeAllViews();
			if (item.transportModels.size() == 1) {
				go_back_countdown_layout.addView(createSingleTrafficView(item.transportModels.get(0)));
			} else {
				// 多程机票
				go_back_countdown_layout	.addView(createRoundTrafficView(item.transportModels));
			}
		} else {
			setVisibility(R.id.go_back_countdown_layout, View.GONE);
		}

		// 其他产品订单中的含交通订单
		if (item.getIsTraffic()) {
			// Only getIsTraffic decides the include-traffic label, whether or not transportModels
			// is empty.
			setVisibility(R.id.include_traffic_text, View.VISIBLE);
		} else {
			setVisibility(R.id.include_traffic_text, View.GONE);
		}

	}

	/**
	 * 创建单程航班布局
	 */
	 private View createSingleTrafficView(TouristOrderTrafficBean item) {
		// Inflated without a parent and attached by updateView through addView. The pay status and
		// countdown views are hidden in every single-trip view.
		View singleTripView = LayoutInflater.from(getContext()).inflate(
						R.layout.order_sk_destination_order_list_ticket_single_item_layout,
						null);

		ImageView go_trip_img = (ImageView) singleTripView.findViewById(R.id.go_trip_img);
		ImageView traffic_icon = (ImageView) singleTripView.findViewById(R.id.traffic_icon);
		TextView start_place = (TextView) singleTripView.findViewById(R.id.start_place);
		TextView end_place = (TextView) singleTripView.findViewById(R.id.end_place);
		TextView go_people_count = (TextView) singleTripView.findViewById(R.id.go_people_count);
		TextView go_trip_time = (TextView) singleTripView.findViewById(R.id.go_trip_time);
		TextView go_trip_pay_status = (TextView) singleTripView.findViewById(R.id.go_trip_pay_status);
		TextView go_time_countdown = (TextView) singleTripView.findViewById(R.id.go_time_countdown);

		go_trip_pay_status.setVisibility(View.GONE);
		go_time_countdown.setVisibility(View.GONE);

		String tripTimeText = "出发时间：";

		// transportType "1" picks the plane icon and the takeoff label, and "2" the train icon and
		// the departure label. Any other value clears the icon and keeps the generic label. The
		// direction image then depends on flightType, whose codes differ by transport: for planes
		// "0" is outbound and "1" return, for trains "1" outbound and "2" return. Any other pair
		// clears the image.
		if (TextUtils.equals("1", item.transportType)) { // 飞机
			traffic_icon.setImageResource(R.drawable.ticket_icon_plane);
			tripTimeText = "起飞时间：";
		} else if(TextUtils.equals("2", item.transportType))  {// 火车
			traffic_icon.setImageResource(R.drawable.ticket_icon_train);
			tripTimeText = "发车时间：";
		} else {
			traffic_icon.setImageResource(0);
		}

		// 单程图片
		if (TextUtils.equals("1", item.transportType) && TextUtils.equals("0", item.flightType)) {// 飞机去程
			go_trip_img.setImageResource(R.drawable.ticket_icon_go_plane_rest);
		} else if (TextUtils.equals("1", item.transportType) && TextUtils.equals("1", item.flightType)) {// 飞机返程
			go_trip_img.setImageResource(R.drawable.ticket_icon_back_plane_rest);
		} else if (TextUtils.equals("2", item.transportType) && TextUtils.equals("1", item.flightType)) {// 火车去程
			go_trip_img.setImageResource(R.drawable.ticket_icon_go_plane_rest);
		} else if (TextUtils.equals("2", item.transportType) && TextUtils.equals("2", item.flightType)) {// 火车返程
			go_trip_img.setImageResource(R.drawable.ticket_icon_back_plane_rest);
		} else {
			go_trip_img.setImageResource(0);
		}

		// A name longer than six characters is cut to six plus ... only when a terminal is
		// present; without a terminal the full name is kept. Example: a 9-character depName with
		// terminal T2 shows its first 6 characters, then ..., then T2.
		String go_start_place_text = "";
		if (!TextUtils.isEmpty(item.depName) && item.depName.length()>6 && !TextUtils.isEmpty(item.depTerminal)) {
			go_start_place_text = go_start_place_text + item.depName.substring(0,6) + "..." + (!TextUtils.isEmpty(item.depTerminal) ? item.depTerminal : "");
		} else {
			go_start_place_text = go_start_place_text + (!TextUtils.isEmpty(item.depName) ? item.depName : "") + (!TextUtils.isEmpty(item.depTerminal) ? item.depTerminal : "");
		}


		String go_end_place_text = "";
		if (!TextUtils.isEmpty(item.arrName) && item.arrName.length()>6 && !TextUtils.isEmpty(item.arrTerminal)) {
			go_end_place_text = go_end_place_text + item.arrName.substring(0,6) + "..." + (!TextUtils.isEmpty(item.arrTerminal) ? item.arrTerminal : "");
		} else {
			go_end_place_text = go_end_place_text + (!TextUtils.isEmpty(item.arrName) ? item.arrName : "") + (!TextUtils.isEmpty(item.arrTerminal) ? item.arrTerminal : "");
		}

		start_place.setText(go_start_place_text);
		end_place.setText(go_end_place_text);
		go_people_count.setText(personCount + "人");
		// formatFlightDate appends a space when it trims, which separates the date from depTime.
		// An empty depTime leaves only the label and date.
		go_trip_time.setText(tripTimeText + formatFlightDate(item.flightDate) + (!TextUtils.isEmpty(item.depTime) ? item.depTime : ""));

		return singleTripView;
	}

	/**
	 * 创建多程航班布局
	 */
	private View createRoundTrafficView(List<TouristOrderTrafficBean> item) {
		// One round layout holds an outbound slot and a return slot. The loop writes each model
		// into the slot its transportType and flightType pair selects, using the same codes as the
		// single-trip view. When several models map to one slot, the later one overwrites the
		// earlier. Models matching neither pair change nothing, so a slot no model reaches stays
		// as inflated.
		View roundTripView = LayoutInflater.from(getContext()).inflate(
						R.layout.order_sk_destination_order_list_ticket_round_item_layout,
						null);
		ImageView go_traffic_icon = (ImageView) roundTripView.findViewById(R.id.go_traffic_icon);
		TextView go_start_place = (TextView) roundTripView.findViewById(R.id.go_start_place);
		TextView go_end_place = (TextView) roundTripView.findViewById(R.id.go_end_place);
		TextView go_trip_time = (TextView) roundTripView.findViewById(R.id.go_trip_time);

		ImageView back_traffic_icon = (ImageView) roundTripView.findViewById(R.id.back_traffic_icon);
		TextView back_start_place = (TextView) roundTripView.findViewById(R.id.back_start_place);
		TextView back_end_place = (TextView) roundTripView.findViewById(R.id.back_end_place);
		TextView back_trip_time = (TextView) roundTripView.findViewById(R.id.back_trip_time);
		TextView go_people_count = (TextView) roundTripView.findViewById(R.id.go_people_count);

		TextView go_trip_pay_status = (TextView) roundTripView.findViewById(R.id.go_trip_pay_status);
		TextView go_time_countdown = (TextView) roundTripView.findViewById(R.id.go_time_countdown);

		go_trip_pay_status.setVisibility(View.GONE);
		go_time_countdown.setVisibility(View.GONE);

		for (TouristOrderTrafficBean OrderTrafficModel : item) {

			// The label is reset for each model, so a plane outbound and a train return each get
			// their own label.
			String tripTimeText = "出发时间：";

			if (TextUtils.equals("1", OrderTrafficModel.transportType)) { // 飞机
				tripTimeText = "起飞时间：";
			} else if(TextUtils.equals("2", OrderTrafficModel.transportType))  {// 火车
				tripTimeText = "发车时间：";
			}

			// 去程
			if ((TextUtils.equals("1", OrderTrafficModel.transportType)&& TextUtils.equals("0", OrderTrafficModel.flightType)) ||
							(TextUtils.equals("2", OrderTrafficModel.transportType)&& TextUtils.equals("1", OrderTrafficModel.flightType))) {

				String go_start_place_text = "";
				if (!TextUtils.isEmpty(OrderTrafficModel.depName) && OrderTrafficModel.depName.length()>6 && !TextUtils.isEmpty(OrderTrafficModel.depTerminal)) {
					go_start_place_text = go_start_place_text + OrderTrafficModel.depName.substring(0,6) + "..." + (!TextUtils.isEmpty(OrderTrafficModel.depTerminal) ? OrderTrafficModel.depTerminal : "");
				} else {
					go_start_place_text = go_start_place_text + (!TextUtils.isEmpty(OrderTrafficModel.depName) ? OrderTrafficModel.depName : "") + (!TextUtils.isEmpty(OrderTrafficModel.depTerminal) ? OrderTrafficModel.depTerminal : "");
				}


				String go_end_place_text = "";
				if (!TextUtils.isEmpty(OrderTrafficModel.arrName) && OrderTrafficModel.arrName.length()>6 && !TextUtils.isEmpty(OrderTrafficModel.arrTerminal)) {
					go_end_place_text = go_end_place_text + OrderTrafficModel.arrName.substring(0,6) + "..." + (!TextUtils.isEmpty(OrderTrafficModel.arrTerminal) ? OrderTrafficModel.arrTerminal : "");
				} else {
					go_end_place_text = go_end_place_text + (!TextUtils.isEmpty(OrderTrafficModel.arrName) ? OrderTrafficModel.arrName : "") + (!TextUtils.isEmpty(OrderTrafficModel.arrTerminal) ? OrderTrafficModel.arrTerminal : "");
				}

				go_start_place.setText(go_start_place_text);
				go_end_place.setText(go_end_place_text);
				go_trip_time.setText(tripTimeText + formatFlightDate(OrderTrafficModel.flightDate) + (!TextUtils.isEmpty(OrderTrafficModel.depTime) ? OrderTrafficModel.depTime : ""));
				// This branch is only reached for types "1" and "2", so anything other than "1"
				// here is a train.
				if (TextUtils.equals("1", OrderTrafficModel.transportType)) {
					go_traffic_icon.setImageResource(R.drawable.ticket_icon_plane);
				} else {
					go_traffic_icon.setImageResource(R.drawable.ticket_icon_train);
				}
			} else if ((TextUtils.equals("1", OrderTrafficModel.transportType)&& TextUtils.equals("1", OrderTrafficModel.flightType)) ||
							(TextUtils.equals("2", OrderTrafficModel.transportType)&& TextUtils.equals("2", OrderTrafficModel.flightType))) {// 返程

				String back_start_place_text = "";
				if (!TextUtils.isEmpty(OrderTrafficModel.depName) && OrderTrafficModel.depName.length()>6 && !TextUtils.isEmpty(OrderTrafficModel.depTerminal)) {
					back_start_place_text = back_start_place_text + OrderTrafficModel.depName.substring(0,6) + "..." + (!TextUtils.isEmpty(OrderTrafficModel.depTerminal) ? OrderTrafficModel.depTerminal : "");
				} else {
					back_start_place_text = back_start_place_text + (!TextUtils.isEmpty(OrderTrafficModel.depName) ? OrderTrafficModel.depName : "") + (!TextUtils.isEmpty(OrderTrafficModel.depTerminal) ? OrderTrafficModel.depTerminal : "");
				}


				String back_end_place_text = "";
				if (!TextUtils.isEmpty(OrderTrafficModel.arrName) && OrderTrafficModel.arrName.length()>6 && !TextUtils.isEmpty(OrderTrafficModel.arrTerminal)) {
					back_end_place_text = back_end_place_text + OrderTrafficModel.arrName.substring(0,6) + "..." + (!TextUtils.isEmpty(OrderTrafficModel.arrTerminal) ? OrderTrafficModel.arrTerminal : "");
				} else {
					back_end_place_text = back_end_place_text + (!TextUtils.isEmpty(OrderTrafficModel.arrName) ? OrderTrafficModel.arrName : "") + (!TextUtils.isEmpty(OrderTrafficModel.arrTerminal) ? OrderTrafficModel.arrTerminal : "");
				}

				back_start_place.setText(back_start_place_text);
				back_end_place.setText(back_end_place_text);
				back_trip_time.setText(tripTimeText + formatFlightDate(OrderTrafficModel.flightDate) + (!TextUtils.isEmpty(OrderTrafficModel.depTime) ? OrderTrafficModel.depTime : ""));
				if (TextUtils.equals("1", OrderTrafficModel.transportType)) {
					back_traffic_icon.setImageResource(R.drawable.ticket_icon_plane);
				} else {
					back_traffic_icon.setImageResource(R.drawable.ticket_icon_train);
				}
			}
		}

		// personCount is written once for the whole round view, not once for each leg.
		go_people_count.setText(personCount + "人");
		return roundTripView;
	}

	/**
	 * 航班日期格式化
	 */
	private String formatFlightDate(String date) {
		// Null, empty, or shorter than 10 characters is returned unchanged, and a null then joins
		// a caller's text as "null". Longer input keeps characters 5 through 9 plus a space. For a
		// yyyy-MM-dd prefix that leaves MM-dd followed by a space.
		if (TextUtils.isEmpty(date) || date.length() < 10) {
			return date;
		} else {
			return date.substring(5, 10) + " ";
		}
	}
}
