/*
 * Binds a SelfRunOrderBean into an order-list row and wires its action button to the hosting
 * OrderListActivity. Text fields fall back to empty values, the commission line and the payment
 * countdown appear only when their data is present, and the contact line shrinks its font when
 * long. The button's label, style and click action depend on how many operation menus the bean
 * carries.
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
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.bean.SelfRunOrderBean;

public class SelfRunOrderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<SelfRunOrderBean> {

    public SelfRunOrderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final SelfRunOrderBean bean) {
        // Each label keeps its fixed prefix or suffix even when the value is empty, so a missing
        // head count still shows "人数：人".
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(bean.selfRun_code) ? bean.selfRun_code : ""));
        setText(R.id.order_time_text, (!TextUtils.isEmpty(bean.selfRun_createdate) ? bean.selfRun_createdate : ""));
        setText(R.id.title_text, (!TextUtils.isEmpty(bean.selfRun_ordername) ? bean.selfRun_ordername : ""));
        setText(R.id.man_count_text, "人数：" + (!TextUtils.isEmpty(bean.selfRun_mancount) ? bean.selfRun_mancount : "") + "人");
        setText(R.id.finish_date_text, "完成日期:" + (!TextUtils.isEmpty(bean.selfRun_finishdate) ? bean.selfRun_finishdate : ""));
        setText(R.id.order_status_text, !TextUtils.isEmpty(bean.selfRun_orderStatusName) ? bean.selfRun_orderStatusName : "");

        if (!TextUtils.isEmpty(bean.selfRun_backMoney)) {//有返佣金额才显示
            setText(R.id.back_commission_text, "返佣¥" + bean.selfRun_backMoney);
            setVisibility(R.id.back_commission_text, View.VISIBLE);
        } else {
            setVisibility(R.id.back_commission_text, View.GONE);
        }
        setText(R.id.total_price_amount_text, (!TextUtils.isEmpty(bean.selfRun_totalMoney) ? "¥" + bean.selfRun_totalMoney : ""));
        setText(R.id.contact_text, (!TextUtils.isEmpty(bean.selfRun_contactMan) ? bean.selfRun_contactMan : "")
                + (!TextUtils.isEmpty(bean.selfRun_contactTel) ? "（" + bean.selfRun_contactTel + "）" : ""));

        // The length is read back from the TextView after setText, so it covers the name and the
        // bracketed phone together: a 5-character name plus an 11-digit phone in full-width
        // brackets is 18 characters, above 16, so the small font is used.
        TextView contactText = (TextView) findViewByIdEfficient(R.id.contact_text);
        if (contactText.getText().toString().length() > 16) {
            contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_small));
        } else {
            contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_normal));
        }

        // The countdown appears only when orderStatus is "2" and the countdown string is
        // non-empty; if either check fails it is hidden.
        if (TextUtils.equals("2", bean.selfRun_orderStatus) && !TextUtils.isEmpty(bean._countDownTimeStr)) {//待付款
            setVisibility(R.id.time_countdown_text, View.VISIBLE);
            setText(R.id.time_countdown_text, bean._countDownTimeStr);
        } else {
            setVisibility(R.id.time_countdown_text, View.GONE);
        }

        Button showOrderBtn = (Button) findViewByIdEfficient(R.id.show_order_btn);
        // Both click actions cast the context to OrderListActivity, so this holder only works
        // inside that activity; a null or empty menu list hides the button.
        if (EmptyUtils.isNotEmpty(bean.operationMenus)) {
            // Exactly one menu puts that menu's name on a gray-stroked button; two or more show
            // the generic "订单处理" label in the Main color.
            if (bean.operationMenus.size() == 1) {
                showOrderBtn.setText(bean.operationMenus.get(0).getName());
                showOrderBtn.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
                showOrderBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                showOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OrderListActivity) getContext()).showSelfRunOperations(bean);
                    }
                });
            } else {
                showOrderBtn.setText("订单处理");
                showOrderBtn.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
                showOrderBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
                // operationDialog is read after showHandleOperationsWithCode returns and must be
                // non-null by then, or setData throws NullPointerException.
                showOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OrderListActivity) getContext()).showHandleOperationsWithCode(bean.selfRun_orderGuid, bean.selfRun_code, bean.operationMenus, "ziying");
                        ((OrderListActivity) getContext()).operationDialog.setData(bean);
                    }
                });
            }

            showOrderBtn.setVisibility(View.VISIBLE);
        } else {
            showOrderBtn.setVisibility(View.GONE);
        }
    }
}
