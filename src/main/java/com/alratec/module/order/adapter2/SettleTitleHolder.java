/*
 * Binds the settlement header row. Its arrow button is hidden when the bean carries none of the
 * listed details, and shows up or down according to isExpand. A click flips isExpand, then either
 * inserts a copy of the bean retyped as SETTLE_CONTENT directly below the header or removes the
 * item below it. The copy lets the inserted row carry its own item_type while the header bean
 * keeps its own.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderDetailActivity;
import com.alratec.module.order.adapter.SkOrderDetailAdapter.SkOrderDetailType;
import com.alratec.module.order.bean.OrderSettleTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 结算信息表头
 */

public class SettleTitleHolder extends EfficientViewHolder<ItemData> {

    public SettleTitleHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ItemData itemData) {
        final OrderSettleTitleBean bean = (OrderSettleTitleBean) itemData;
        final Button button = (Button) findViewByIdEfficient(R.id.settlet_info_more_btn);

        //没有明细时隐藏右侧箭头按钮
        if (EmptyUtils.isEmpty(bean.adjustments) && EmptyUtils.isEmpty(bean.touristsPrice)
                && EmptyUtils.isEmpty(bean.preferential) && TextUtils.isEmpty(bean.pickUpFee)
                && TextUtils.isEmpty(bean.withdrawLossFee) && TextUtils.isEmpty(bean.runwayFee)) {
            // Only the three lists and the pickup, withdraw-loss and runway fees are checked here.
            // A row holding only other fees hides the button, and a fee of "0" counts as present.
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }

        // The arrow is refreshed from the stored flag on each bind, so recycled holders match
        // their current item.
        if (bean.isExpand) {
            Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
            up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
        } else {
            Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
            up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This header has no rapid-click check: each click flips the flag and inserts or
                // removes immediately.
                bean.isExpand = !bean.isExpand;
                if (bean.isExpand) {
                    Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                    up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    insertSettleItems(getAdapterPosition(), bean);
                } else {
                    Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                    up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    // Collapsing removes the item at header + 1, which relies on the expanded
                    // details sitting directly below the header.
                    removeChildItem(getAdapterPosition());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Removes one item only; for a header at 2, position 3 is removed.
     */
    private void removeChildItem(final int headerPos) {
        getAdapter().removeAt(headerPos + 1);
    }

    private void insertSettleItems(int headerPos, OrderSettleTitleBean bean) {
        int insertPos = headerPos;
        // If clone returns null, nothing is inserted, although isExpand and the arrow have already
        // switched to expanded.
        OrderSettleTitleBean settleBean = bean.clone();
        if (settleBean != null) {

            // The copy is retyped so the adapter renders it as settlement content. A header at 2
            // puts it at 3 and scrolls to 3.
            settleBean.item_type = SkOrderDetailType.SETTLE_CONTENT.getIntValue();
            getAdapter().add(++insertPos, settleBean);
            // The context is cast to OrderDetailActivity, and the scroll is skipped when that
            // activity has no RecyclerView.
            if (((OrderDetailActivity) getContext()).getRecyclerView() != null) {
                ((OrderDetailActivity) getContext()).getRecyclerView().smoothScrollToPosition(insertPos);
            }
        }
    }

}
