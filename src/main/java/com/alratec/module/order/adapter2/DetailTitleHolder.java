/*
 * Binds an expandable title row in the order detail list. The arrow on its button reflects the
 * bean's isExpand flag. A click flips that flag, then either inserts one special-content row
 * directly below the title or removes the row below it. The flag lives on the item bean, so the
 * state survives rebinding. The host context must be an OrderDetailActivity, because inserting
 * casts to it to reach its RecyclerView.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderDetailActivity;
import com.alratec.module.order.adapter.SkOrderDetailAdapter.SkOrderDetailType;
import com.alratec.module.order.bean.OrderDetailTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 可展开的详情标题
 */

public class DetailTitleHolder extends EfficientViewHolder<ItemData> {

    public DetailTitleHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ItemData itemData) {
        // The item must be an OrderDetailTitleBean; any other ItemData subtype makes this cast
        // throw.
        final OrderDetailTitleBean bean = (OrderDetailTitleBean) itemData;
        final  Button button = (Button) findViewByIdEfficient(R.id.more_arrow_btn);
        // The arrow is chosen from the stored flag on every bind, so a recycled holder shows the
        // state of the item it now holds.
        if (bean.isExpand) {
            Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
            up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
        } else {
            Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
            up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
        }
        // The listener is replaced on each bind and captures this bind's bean and button, so a
        // click always toggles the item currently shown.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When the rapid-click check with 200 reports a repeat, the click is dropped
                // before any toggle, still closing the instrumentation call opened above.
                if (CommonUtils.isRapidClick(200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The flag is flipped first, and its new value decides between inserting and
                // removing.
                bean.isExpand = !bean.isExpand;
                if (bean.isExpand) {
                    Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                    up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    // getAdapterPosition is read at click time, so the title's current position is
                    // used even if rows above it changed after binding.
                    insertSpecialItem(getAdapterPosition(), bean.item_name);
                } else {
                    Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                    up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    removeChildItem(getAdapterPosition());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Removes exactly one item, the one right after the header; for a header at position 3,
     * position 4 is removed.
     */
    private void removeChildItem(final int headerPos) {
        getAdapter().removeAt(headerPos + 1);
    }

    /**
     * Inserts a new SPECIAL_CONTENT item carrying item_name right after the header, then scrolls
     * to it; a header at 3 puts the new row at 4 and scrolls to 4.
     */
    private void insertSpecialItem(int headerPos, String item_name) {
        int insertPos = headerPos;
        //设置item_type为内容item  填充数据  插入数据
        getAdapter().add(++insertPos, new ItemData(SkOrderDetailType.SPECIAL_CONTENT.getIntValue(), item_name));
        // Casting the context assumes an OrderDetailActivity host; the scroll is skipped when that
        // activity has no RecyclerView.
        if (((OrderDetailActivity) getContext()).getRecyclerView() != null) {
            ((OrderDetailActivity) getContext()).getRecyclerView().smoothScrollToPosition(insertPos);
        }

    }

}
