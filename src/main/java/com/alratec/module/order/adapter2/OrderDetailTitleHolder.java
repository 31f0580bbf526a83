/*
 * Binds an expandable title row in the order detail list, whose more button opens or closes one
 * content row directly beneath it. The open state is kept in the bound bean's isExpand flag, so a
 * rebind after recycling redraws the matching arrow: up when open, down when closed. A click flips
 * the flag and swaps the arrow. It then inserts a SPECIAL_CONTENT item carrying the bean's
 * item_name at the next adapter position, or removes the item at that position.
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
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.adapter.TouristOrderDetailAdapter;
import com.alratec.module.order.bean.OrderDetailTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class OrderDetailTitleHolder extends EfficientViewHolder<ItemData> {

    public OrderDetailTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ItemData itemData) {
        // The adapter must bind only OrderDetailTitleBean items to this holder; any other ItemData
        // subtype fails this cast.
        final OrderDetailTitleBean bean = (OrderDetailTitleBean) itemData;

        //更多按钮
        final Button more_arrow_btn = (Button) findViewByIdEfficient(R.id.more_arrow_btn);
        if (bean.isExpand) {
            Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            more_arrow_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);//画在右边
        } else {
            Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            more_arrow_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);//画在右边
        }

        // A new listener is set on every bind and replaces the one from the previous bind, so the
        // closure always acts on the bean now shown.
        more_arrow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A click that CommonUtils.isRapidClick(200) reports as too soon is dropped before
                // the flag changes; the exit call still runs so each enter call stays paired.
                if (CommonUtils.isRapidClick(200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                bean.isExpand = !bean.isExpand;
                if (bean.isExpand) {
                    Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                    right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                    more_arrow_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);//画在右边
                    // The position is read at click time, so it already accounts for rows added or
                    // removed since this row was bound.
                    insertSpecialContent(getAdapterPosition(), bean.item_name);
                } else {
                    Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                    right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                    more_arrow_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);//画在右边
                    hideSpecialContent(getAdapterPosition());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 隐藏展开的内容
     */
    private void hideSpecialContent(int position) {
        // Removes whatever sits right below the title, which is correct only while the expanded
        // content occupies that slot.
        getAdapter().removeAt(position + 1);
    }

    /**
     * 显示展开的内容
     */
    private void insertSpecialContent(int position, String item_name) {
        // Example: a title at adapter position 5 puts the content item at 6 and scrolls to 6;
        // collapsing later removes index 6 again.
        ItemData temp = new ItemData(TouristOrderDetailAdapter.TouristOrderDetailType.SPECIAL_CONTENT.getIntValue(), item_name);
        getAdapter().add(position + 1, temp);
        // The context is cast to TouristOrderDetailActivity, so this holder works only inside that
        // activity; no scroll happens while its list view is null.
        if (((TouristOrderDetailActivity) getContext()).getRecyclerView() != null) {
            ((TouristOrderDetailActivity) getContext()).getRecyclerView().smoothScrollToPosition(position + 1);
        }
    }
}
