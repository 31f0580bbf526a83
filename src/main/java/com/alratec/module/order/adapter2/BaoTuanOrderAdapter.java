/*
 * Fills one package-tour order row of a list from a BaoTuanOrderBean: updateView, called by the
 * EfficientViewHolder base on each bind, writes the order number, dates, day count, head count,
 * status, price and contact into the row's views. Empty fields show as blank or zero. The unpaid
 * amount, contact, contact font size, action button and countdown are set in both branches on
 * every bind, so a recycled row keeps nothing from its previous item. The button's click casts the
 * host context to OrderListActivity and passes it either the single menu's item or the whole menu
 * list.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.bean.BaoTuanOrderBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class BaoTuanOrderAdapter extends
		EfficientViewHolder<BaoTuanOrderBean> {
	public BaoTuanOrderAdapter(View container) {
		super(container);
	}

	@Override
	protected void updateView(Context context,
			final BaoTuanOrderBean item) {
		setText(R.id.order_id_text,
				"订单号："
						+ (!TextUtils.isEmpty(item.code) ? item.code : ""));
		setText(R.id.order_time_text, item.createDate);

		setText(R.id.title_text, item.name);
		setText(R.id.time_text, "出发日期："
				+ (!TextUtils.isEmpty(item.departureDate) ? item.departureDate
						: ""));

		setText(R.id.tour_day_text, "游玩天数："
				+ (!TextUtils.isEmpty(item.journeyDays) ? item.journeyDays : "0")
				+ "天");

		// Adult and child parts each end with a space, and a zero count is left out; with both
		// zero the text reads as zero people. Example: 2 adults and 0 children gives 成人2人 followed
		// by a space.
		String personStr = "";
		if (item.getAdultCount() > 0) {
			personStr = personStr + "成人" + item.getAdultCount() + "人" + " ";
		}
		if (item.getChildCount() > 0) {
			personStr = personStr + "儿童" + item.getChildCount() + "人" + " ";
		}
		if (item.getAdultCount() == 0 && item.getChildCount() == 0) {
			personStr += "0" + "人";
		}

		setText(R.id.person_count_text, "人数：" + personStr);

		setText(R.id.pay_status_text,
				!TextUtils.isEmpty(item.orderStatusName) ? item.orderStatusName
						: "");
		// An empty amountBuyer shows as 0.00. A positive unpaid price appends an ideographic space
		// and the unpaid label here, while the amount itself goes into its own view.
		String priceTitle = "合计 ¥"
				+ (!TextUtils.isEmpty(item.amountBuyer) ? CommonUtils
						.formatTwoDecimals(item.amountBuyer) : "0.00");

		if (item.getUnpaidPrice() > 0) {
			priceTitle = priceTitle + "\u3000未付 ";
			setText(R.id.total_price_amount_text,
					"¥"
							+ CommonUtils.formatTwoDecimals(item
									.getUnpaidPrice() + ""));
			setVisibility(R.id.total_price_amount_text, View.VISIBLE);
		} else {
			setVisibility(R.id.total_price_amount_text, View.GONE);
		}
		setText(R.id.total_price_title_text, priceTitle);
		// 联系人
		if (TextUtils.isEmpty(item.operator)
				&& TextUtils.isEmpty(item.operatorPhone)) {
			// INVISIBLE rather than GONE keeps the label and text taking up their space in the
			// layout.
			setVisibility(R.id.contact_label, View.INVISIBLE);
			setVisibility(R.id.contact_text, View.INVISIBLE);
		} else {
			setVisibility(R.id.contact_label, View.VISIBLE);
			setVisibility(R.id.contact_text, View.VISIBLE);
		}

		setText(R.id.contact_text,
				(!TextUtils.isEmpty(item.operator) ? item.operator : "")
						+ (!TextUtils.isEmpty(item.operatorPhone) ? "（"
								+ item.operatorPhone + "）" : ""));
		// The length of the joined name and parenthesized phone picks the font: above 16
		// characters uses the small size, otherwise normal. Example: a 4-character name and an
		// 11-digit phone give 4 + 2 + 11 = 17, so small.
		TextView linkTextView = (TextView) findViewByIdEfficient(R.id.contact_text);
		int num = linkTextView.getText().toString().length();
		if (num > 16) {
			linkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(
							R.dimen.fontsize_small));
		} else {
			linkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(
							R.dimen.fontsize_normal));
		}
		Button showOrderBtn = (Button) findViewByIdEfficient(R.id.show_order_btn);

		// With one menu the button shows that menu's name in the light-gray style and calls
		// showBaoTuanOperations with the item. With several menus it shows a fixed label in the
		// main style and passes guid, code, the list and the "baotuan" tag.
		if (EmptyUtils.isNotEmpty(item.operationMenus)) {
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
						((OrderListActivity) getContext()).showBaoTuanOperations(item);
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
						((OrderListActivity) getContext()).showHandleOperationsWithCode(
								item.guid, item.code, item.operationMenus, "baotuan");
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			showOrderBtn.setVisibility(View.VISIBLE);
		} else {
			showOrderBtn.setVisibility(View.GONE);
		}

		// The countdown view shows __countDownTimeShow when it is non-empty and is removed
		// otherwise.
		if (!TextUtils.isEmpty(item.__countDownTimeShow)) {
			setVisibility(R.id.time_countdown_text, View.VISIBLE);
			setText(R.id.time_countdown_text, item.__countDownTimeShow);
		} else {
			setVisibility(R.id.time_countdown_text, View.GONE);
		}
	}
}
