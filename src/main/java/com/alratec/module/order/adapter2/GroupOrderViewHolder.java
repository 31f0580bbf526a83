/*
 * Fills a group-order card from a GroupOrderBean and sets up one action button. Text fields fall
 * back to blank, the counterpart name depends on the session's account type, and the contact
 * line's font shrinks when it is long. The button depends on operationMenus: with one menu, a tap
 * runs that menu's action at once through OrderHandleBoardDialog; with several, OrderListActivity
 * shows its chooser; with none, the button is hidden.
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
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.bean.GroupOrderBean;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * Each bind sets every label, the contact font size, and the button's visibility and listener in
 * all branches, so a recycled holder keeps nothing from the previous bean.
 */
public class GroupOrderViewHolder extends EfficientViewHolder<GroupOrderBean> {

    public GroupOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final GroupOrderBean bean) {

        // Null or empty fields become "" so a label shows only its prefix and never "null"; e.g.
        // code "A1" gives "订单号：A1", and an empty code gives just "订单号：".
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(bean.code) ? bean.code : ""));
        setText(R.id.order_time_text, bean.createDate);
        setText(R.id.status_text, bean.wholeOrderStatusName);
        setText(R.id.title_text, bean.name);

        // With manCount "3" this shows "（3人）"; an empty count leaves "（人）".
        setText(R.id.person_count_text, "（" + (!TextUtils.isEmpty(bean.manCount) ? bean.manCount : "") + "人）");
        setText(R.id.start_date_text, "出发日期：" + (!TextUtils.isEmpty(bean.departureDate) ? bean.departureDate : ""));
        setText(R.id.quoteCount_text, "报价数：" + (!TextUtils.isEmpty(bean.quoteCount) ? bean.quoteCount : ""));
        setText(R.id.end_date_text, "回团日期：" + (!TextUtils.isEmpty(bean.returnDate) ? bean.returnDate : ""));

        // Accounts of type ACCOUNT_TYPE_2 see the buyer store under the distributor label; every
        // other account type sees the supplier name under the supplier label.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.supplier_name, "分  销  商：");
            setText(R.id.supplier_text, !TextUtils.isEmpty(bean.buyerStoreName) ? bean.buyerStoreName : "");
        } else {
            setText(R.id.supplier_name, "供  应  商：");
            setText(R.id.supplier_text, !TextUtils.isEmpty(bean.supplierName) ? bean.supplierName : "");
        }
        setText(R.id.deadline_text, !TextUtils.isEmpty(bean.deadlineQuoteDate) ? bean.deadlineQuoteDate : "");
        // Unlike the other fields, an empty notSettled shows "0" rather than blank.
        setText(R.id.price_text, !TextUtils.isEmpty(bean.notSettled) ? bean.notSettled : "0");

        // The contact text is set before the size check so that its final length can be measured.
        setText(R.id.contact_text, (!TextUtils.isEmpty(bean.linkMan) ? bean.linkMan : "") + "（" + (!TextUtils.isEmpty(bean.linkPhone) ? bean.linkPhone : "") + "）");

        TextView contactTextView = findViewByIdEfficient(R.id.contact_text);
        // Over 18 characters switches to the small font; e.g. a 5-character name, the two
        // full-width brackets and an 11-digit phone make 18, which keeps the normal size.
        // getDimension returns pixels, so COMPLEX_UNIT_PX applies the value without further
        // scaling.
        if (contactTextView.getText().toString().length() > 18) {
            contactTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_small));
        } else {
            contactTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_normal));
        }

        setText(R.id.contact_text, (!TextUtils.isEmpty(bean.linkMan) ? bean.linkMan : "") + "（" + (!TextUtils.isEmpty(bean.linkPhone) ? bean.linkPhone : "") + "）");

        final Button showOrderBtn = findViewByIdEfficient(R.id.show_order_btn);
        //只有一个操作选项,直接显示操作选项
        if (EmptyUtils.isNotEmpty(bean.operationMenus)) {
            // With exactly one menu, the button shows that menu's name in the gray-stroke style
            // with Primary text.
            if (bean.operationMenus.size() == 1) {
                showOrderBtn.setText(bean.operationMenus.get(0).getName());
                showOrderBtn.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
                showOrderBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                showOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog receives the full menu list, the "group" type and the order
                        // guid. It then runs the first menu's code directly through handleAction,
                        // so no choice is offered.
                        OrderHandleBoardDialog orderBoardDialog = OrderHandleBoardDialog.newInstance(getContext(), bean.operationMenus, "group");
                        orderBoardDialog.setOrderGuid(bean.guid);
                        orderBoardDialog.handleAction(bean.operationMenus.get(0).getCode());
                    }
                });
            }
            //更多操作选项
            else {
                // With two or more menus the button opens the activity's chooser; getContext() must be an
                // OrderListActivity or the cast throws.
                showOrderBtn.setText("订单处理");
                showOrderBtn.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
                showOrderBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
                showOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OrderListActivity) getContext()).showHandleOperations(bean.guid, bean.operationMenus, "group");
                    }
                });
            }
            // The button is shown only when at least one operation menu exists.
            showOrderBtn.setVisibility(View.VISIBLE);

        } else {
            // The button is hidden because this listener reads get(0) of an empty or null menu list.
            showOrderBtn.setVisibility(View.GONE);
            showOrderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderHandleBoardDialog orderBoardDialog = OrderHandleBoardDialog.newInstance(getContext(), bean.operationMenus, "group");
                    orderBoardDialog.setOrderGuid(bean.guid);
                    orderBoardDialog.handleAction(bean.operationMenus.get(0).getCode());
                }
            });
        }
    }
}
