/*
 * Shows a collapsible group header and splices its child lines into the adapter's list directly
 * below it. The expanded flag lives on the bean, so each bind restores the arrow. Each click flips
 * the flag, then inserts or removes the lines at the header's current adapter position.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.adapter.RouteEditAdapter;
import com.alratec.module.usercenter.bean.SpecialSellExpandBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * @desc 可展开/收起的特卖分组
 */
public class SpecialSellExpandViewHolder extends EfficientViewHolder<ItemData> {

    public SpecialSellExpandViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

        // The bean is final so the click listener can read and flip its isExpand field.
        final SpecialSellExpandBean expandBean = (SpecialSellExpandBean) data;

        setText(R.id.title, expandBean.title);
        final ImageView arrowBtn = (ImageView) findViewByIdEfficient(R.id.arrow_btn);

        // 箭头是否展开
        if (expandBean.isExpand) {
            arrowBtn.setImageResource(R.drawable.usercenter_icon_arrow_up2);
        } else {
            arrowBtn.setImageResource(R.drawable.usercenter_icon_arrow_down2);
        }

        // 展开/收起
        findViewByIdEfficient(R.id.out_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // The flag is flipped before the branch, so the new state decides between insert
                // and remove; getAdapterPosition is read at click time, which gives the header's
                // current index.
                expandBean.isExpand = !expandBean.isExpand;
                if (expandBean.isExpand) {
                    arrowBtn.setImageResource(R.drawable.usercenter_icon_arrow_up2);
                    // 插入
                    insertLines(getAdapterPosition(), expandBean);
                } else {
                    arrowBtn.setImageResource(R.drawable.usercenter_icon_arrow_down2);
                    // 移除
                    collapseLines(getAdapterPosition(), expandBean.lines.size());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 移除
     */
    private void collapseLines(int position, int size) {
        // Removes from the far end back toward the header so earlier indices stay valid: a header
        // at 4 with 3 lines removes 7, then 6, then 5.
        for (int i = size; i > 0; i--) {
            if (getAdapter() != null) getAdapter().removeAt(position + i);
        }
    }

    /**
     * 插入
     */
    private void insertLines(int position, SpecialSellExpandBean expandBean) {
        if (EmptyUtils.isEmpty(expandBean.lines)) return;

        for (int i = 0; i < expandBean.lines.size(); i++) {

            ItemData item = expandBean.lines.get(i);
            // productType "2" selects the destination-route view type; any other value, null
            // included, selects daren-route.
            if (TextUtils.equals(expandBean.lines.get(i).productType, "2")) {
                item.item_type = RouteEditAdapter.RouteItemType.DESTINATION_ROUTE.toInt();
            } else {
                item.item_type = RouteEditAdapter.RouteItemType.DAREN_ROUTE.toInt();
            }
            // Child i goes to position + 1 + i, so with the header at 4, three lines land at 5, 6
            // and 7 in list order.
            if (getAdapter() != null) getAdapter().add(i + 1 + position, item);
        }
    }
}
