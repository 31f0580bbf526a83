/*
 * Binds a SkOrderBean into a supplier's order list row: platform logo, order code, dates, title,
 * route code, traveller or item count, status and sub-status, supplier amount, buyer, action
 * button and a countdown. The sub-status comes from buildSubStatus, which returns either the
 * server's own sub-status or a delivery label built from delivery type and status. Button clicks
 * cast the context to SupplierDestinationOrderListActivity and OrderListActivity, store the order
 * as currentOrder and open its operations.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.activity.SupplierDestinationOrderListActivity;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.TouristCountBean;

public class SupplierOrderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<SkOrderBean> {
    public SupplierOrderHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, final SkOrderBean order) {
        // The logo is hidden first, so a reused row shows none unless isFeiyuZhangyuStore() holds
        // and platformChildType matches one of the three values below.
        setVisibility(R.id.zhangyu_logo, View.GONE);
        if (order.isFeiyuZhangyuStore()) {
            // The platformChildType values "3", "4" and "5" each pick a different logo drawable;
            // any other value leaves the logo hidden.
            if (TextUtils.equals("3", order.platformChildType)) {
                setVisibility(R.id.zhangyu_logo,View.VISIBLE);
                setImageResource(R.id.zhangyu_logo, R.drawable.zhangyu);
            } else if (TextUtils.equals("4", order.platformChildType)) {
                setVisibility(R.id.zhangyu_logo,View.VISIBLE);
                setImageResource(R.id.zhangyu_logo, R.drawable.awk);
            } else if(TextUtils.equals("5", order.platformChildType)) {
                setVisibility(R.id.zhangyu_logo,View.VISIBLE);
                setImageResource(R.id.zhangyu_logo, R.drawable.sbs);
            } else {
                setVisibility(R.id.zhangyu_logo,View.GONE);
            }
        }

        // Each text field falls back to "" when empty, so a label prefix such as the order number
        // one still shows on its own.
        String orderNo = !TextUtils.isEmpty(order.orderCode) ? order.orderCode : "";
        setText(R.id.order_id_text, "订单号：" + orderNo);

        String orderTime = !TextUtils.isEmpty(order.createDate) ? order.createDate : "";
        setText(R.id.order_time_text, orderTime);

        String title = !TextUtils.isEmpty(order.name) ? order.name : "";
        setText(R.id.title_text, title);

        String routeNo = !TextUtils.isEmpty(order.routeCode) ? order.routeCode : "";
        setText(R.id.route_code_text, "线路编号：" + routeNo);

        String departureDate = !TextUtils.isEmpty(order.departureDate) ? order.departureDate : "";
        setText(R.id.time_text, "出发日期：" + departureDate);

        // Counts per traveller type "1", "2" and "3" are summed; a count that does not parse as an
        // integer is caught, printed and adds nothing, so an adult count of "abc" leaves
        // adultCount at 0.
        int adultCount = 0, childCount = 0, oldCount = 0;
        if (EmptyUtils.isNotEmpty(order.tourists_Items)) {
            for (TouristCountBean touristCountBean : order.tourists_Items) {
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("1", touristCountBean.touristsType)) {
                    try {
                        adultCount += Integer.parseInt(touristCountBean.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("2", touristCountBean.touristsType)) {
                    try {
                        childCount += Integer.parseInt(touristCountBean.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("3", touristCountBean.touristsType)) {

                    try {
                        oldCount += Integer.parseInt(touristCountBean.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            String personCountText = "";
            // Commodity orders show a single quantity, which is the sum of all three counts: 2 + 1
            // + 0 gives "数量：3".
            if (order.IsCommodity()) {
                personCountText = "数量：" + (adultCount + childCount + oldCount);
            } else {
                // Other orders build labelled groups separated by the full-width comma and then
                // drop the last comma; 2 adults and 1 senior give "人数：成人2人，老人1人", and the senior
                // group moves to a new line only when adults and children are both present.
                if (adultCount > 0) {
                    personCountText += "成人" + adultCount + "人，";
                }
                if (childCount > 0) {
                    personCountText += "儿童" + childCount + "人，";
                }
                if (oldCount > 0 && (0 < adultCount && 0 < childCount)) {
                    personCountText += "\n老人" + oldCount + "人，";
                } else {
                    if (oldCount > 0) {
                        personCountText += "老人" + oldCount + "人，";
                    }
                }
                if (personCountText.length() > 0) {
                    personCountText = personCountText.substring(0, personCountText.length() - 1);
                }
                personCountText = "人数：" + personCountText;
            }
            setText(R.id.person_count_text, personCountText);
        } else {
            // An empty traveller list still shows a zero, as a quantity for commodities or as a
            // person count otherwise.
            if (order.IsCommodity()) {
                setText(R.id.person_count_text,"数量：0");
            } else {
                setText(R.id.person_count_text, "人数：0人");
            }
        }

        String payStatusText = !TextUtils.isEmpty(order.orderStatusName) ? order.orderStatusName : "";
        setText(R.id.pay_status_text, payStatusText);

        // The sub-status view is hidden whenever buildSubStatus returns an empty string.
        String status = buildSubStatus(order.orderStatus, order.deliveryType, order.deliveryStatus,
                order.subOrderStatusName, order.monitorTitle, order.IsCommodity());
        if (!TextUtils.isEmpty(status)) {
            setText(R.id.sub_status_text, status);
            setVisibility(R.id.sub_status_text, View.VISIBLE);
        } else {
            setVisibility(R.id.sub_status_text, View.GONE);
        }


        // The supplier amount falls back to "0" rather than "", so the amount field is never
        // blank.
        String totalPriceAmount = !TextUtils.isEmpty(order.amountSupplier) ? order.amountSupplier : "0";
        setText(R.id.total_price_amount_text, totalPriceAmount);

        String contactText = !TextUtils.isEmpty(order.buyerName) ? order.buyerName : "";
        setText(R.id.contact_text, contactText);

        // 处理按钮
        Button showOrderBtn = findViewByIdEfficient(R.id.show_order_btn);
        // One menu gives a grey button named after that menu, which shows the operations for this
        // order; several menus give an "订单处理" button that passes the guid, order code, menus and
        // the "sk" tag; no menus hide the button.
        if (EmptyUtils.isNotEmpty(order.operationMenus)) {
            if (order.operationMenus.size() == 1) {
                showOrderBtn.setText(order.operationMenus.get(0).getName());
                showOrderBtn.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
                showOrderBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                showOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((SupplierDestinationOrderListActivity) getContext()).currentOrder = order;
                        ((OrderListActivity) getContext()).showSkOperations(order);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                showOrderBtn.setText("订单处理");
                showOrderBtn.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
                showOrderBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
                showOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((OrderListActivity) getContext()).showHandleOperationsWithCode(order.guid, order.orderCode,
                                order.operationMenus, "sk");
                        ((SupplierDestinationOrderListActivity) getContext()).currentOrder = order;
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            showOrderBtn.setVisibility(View.VISIBLE);
        } else {
            showOrderBtn.setVisibility(View.GONE);
        }

        // The countdown shows only when its text is non-empty and not "已超时", and either
        // isFeiyuZhangyuStore() holds or orderStatus is "1" or "2" with no bill created yet; for
        // example, status "2" with the bill flag set hides it.
        if (!TextUtils.isEmpty(order.countDownTimeShow) && !TextUtils.equals("已超时", order.countDownTimeShow)
                && (order.isFeiyuZhangyuStore() || ((TextUtils.equals("1", order.orderStatus) || TextUtils.equals("2", order.orderStatus)) && !order.isOrderBillCreateFlag()))) {
            setVisibility(R.id.time_countdown_text, View.VISIBLE);
            setText(R.id.time_countdown_text, order.countDownTimeShow);
        } else {
            setVisibility(R.id.time_countdown_text, View.GONE);
        }
    }

    /**
     * Returns the sub-status text for a row. When orderStatus is "8" or "9", the order is not
     * goods, or deliveryStatus is empty or "0", it uses subStatus, then monitorTitle, then "".
     * Otherwise deliveryType "1" maps deliveryStatus "1" to "3" onto shipping labels, and
     * deliveryType "2" maps "1" and "2" onto pickup labels. For example, goods with orderStatus
     * "3", deliveryType "2" and deliveryStatus "1" return "待自提". Any unmatched combination returns
     * "".
     */
    private String buildSubStatus(String orderStatus, String deliveryType, String deliveryStatus,
                                  String subStatus, String monitorTitle, boolean isGoods) {
        String statusText = "";
        if (TextUtils.equals("8", orderStatus)
                || TextUtils.equals("9", orderStatus)
                || isGoods == false
                || TextUtils.isEmpty(deliveryStatus)
                || TextUtils.equals("0", deliveryStatus)) {
            //根据后台给到的状态显示
            if (TextUtils.isEmpty(subStatus)) {
                statusText = !TextUtils.isEmpty(monitorTitle) ? monitorTitle : "";
            } else {
                statusText = subStatus;
            }

        } else if (TextUtils.equals("1", deliveryType)) {
            if (TextUtils.equals("1", deliveryStatus)) {
                statusText = "待发货";
            } else if (TextUtils.equals("2", deliveryStatus)) {
                statusText = "已发货";
            } else if (TextUtils.equals("3", deliveryStatus)) {
                statusText = "已确认收货";
            }
        } else if (TextUtils.equals("2", deliveryType)) {
            if (TextUtils.equals("1", deliveryStatus)) {
                statusText = "待自提";
            } else if (TextUtils.equals("2", deliveryStatus)) {
                statusText = "已自提";
            }
        }
        return statusText;
    }

}
