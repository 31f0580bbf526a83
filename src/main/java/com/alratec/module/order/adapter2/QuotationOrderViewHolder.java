/*
 * Fills a reused list row from a quotation bean: demand code, submit date, title, departure date,
 * days, person count and status name, plus an operation button. The button is hidden when there
 * are no operation menus or when the host context is PayOnlineActivity. Otherwise its clicks cast
 * the context to GroupInlandRequestSheetActivity and hand the bean or its ids to that activity.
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
import com.alratec.module.order.activity.GroupInlandRequestSheetActivity;
import com.alratec.module.order.activity.PayOnlineActivity;
import com.alratec.module.order.bean.QuotaionOrderBean;

public class QuotationOrderViewHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<QuotaionOrderBean> {
    public QuotationOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final QuotaionOrderBean order) {
        //需求单ID
        setText(R.id.order_id_text, "需求单ID：" + (!TextUtils.isEmpty(order.demandCode) ? order.demandCode : ""));
        //下单时间
        setText(R.id.order_time_text, order.submitDate);
        //顶部标题
        setText(R.id.title_text, order.title);
        //时间
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(order.departureDate) ? order.departureDate : ""));
        //天数
        setText(R.id.tour_day_text, "游玩天数：" + (!TextUtils.isEmpty(order.journeyDays) ? order.journeyDays : ""));
        //人数
        String personCount = "";
        // Each part is added only when its count is positive, and the "、" separator appears only
        // when both parts exist. For example, 2 adults and 1 child give "成人2人、儿童1人". With both
        // counts zero, only the label is shown.
        if (order.getManCount() > 0) {
            personCount = "成人" + order.manCount + "人";
        }
        if (order.getChildCount() > 0) {
            if (EmptyUtils.isNotEmpty(personCount)) {
                personCount += "、";
            }
            personCount += "儿童" + order.childCount + "人";
        }
        setText(R.id.person_count_text, "人　　数：" + personCount);
        setText(R.id.pay_status_text, order.statusName);
        //操作按钮
        final Button operationButton = (Button) findViewByIdEfficient(R.id.show_order_btn);
        // Inside PayOnlineActivity the button is hidden even when menus exist, so the casts below
        // never run in that activity.
        if (EmptyUtils.isNotEmpty(order.operationMenus) && !(getContext() instanceof PayOnlineActivity)) {
            // A single menu shows its own name and hands the whole bean to
            // showQuotationOperations. Several menus show the generic "操作" label in the main
            // style.
            if (order.operationMenus.size() == 1) {
                operationButton.setText(order.operationMenus.get(0).getName());
                operationButton.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
                operationButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                // The click casts getContext() to GroupInlandRequestSheetActivity, so any other
                // host except PayOnlineActivity must be that activity.
                operationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((GroupInlandRequestSheetActivity) getContext()).showQuotationOperations(order);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                operationButton.setText("操作");
                operationButton.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
                operationButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
                // Passes demandGuid and then guid with the "quotation" tag, in the same argument
                // slots where the group order row passes its guid and code.
                operationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((GroupInlandRequestSheetActivity) getContext()).showHandleOperationsWithCode(order.demandGuid, order.guid, order.operationMenus, "quotation");
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            operationButton.setVisibility(View.VISIBLE);
        } else {
            operationButton.setVisibility(View.GONE);
        }
    }
}
