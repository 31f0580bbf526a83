/*
 * Header row of the tourist order's benefit section, using the same toggle as the operator header.
 * The bean's isExpand flag picks the arrow on each bind. A tap flips the flag and either inserts a
 * new FULI_CONTENT OrderFuliTitleBean holding the header's list at the next adapter position and
 * scrolls to it, or removes the item right after the header.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.adapter.TouristOrderDetailAdapter;
import com.alratec.module.order.bean.OrderFuliTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TouristFuliTitleViewHolder extends EfficientViewHolder<ItemData> {

    public TouristFuliTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

        // The ItemData must be an OrderFuliTitleBean, or the cast throws.
        final OrderFuliTitleBean bean = (OrderFuliTitleBean) data;

        final Button moreWayBtn = findViewByIdEfficient(R.id.more_arrow_btn);
        Drawable drawable;
        // The arrow is drawn from the stored flag, so a rebound header matches its expanded or
        // collapsed content.
        if (bean.isExpand == true) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            moreWayBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        } else {

            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            moreWayBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        moreWayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps flagged by CommonUtils.isRapidClick(200) are ignored, so one quick double
                // tap cannot add or remove two rows.
                if(CommonUtils.isRapidClick(200))
                    return;

                // The new flag value decides the branch: true inserts the content row, false
                // removes it.
                bean.isExpand = !bean.isExpand;
                if (bean.isExpand == true) {
                     Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    moreWayBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    expandFuliItems(getAdapterPosition(), bean);

                } else {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    moreWayBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    collapseItems(getAdapterPosition());
                }
            }
        });

    }

    /**
     * Removes exactly one item, the content row that expandFuliItems placed right after the
     * header.
     */
    private void collapseItems(int position) {
        getAdapter().removeAt(position + 1);
    }

    private void expandFuliItems(int position, OrderFuliTitleBean bean) {
        // The content item is a new bean typed FULI_CONTENT; it shares the header's list object
        // rather than copying the entries.
        OrderFuliTitleBean fulibean = new OrderFuliTitleBean(TouristOrderDetailAdapter.TouristOrderDetailType.FULI_CONTENT.getIntValue());
        fulibean.list = bean.list;
        getAdapter().add(position + 1, fulibean);

        // The row goes right after the header, e.g. header at 4 puts the content at 5, and the
        // list scrolls there.
        int insertedPosition = (position + 1);
        // getContext() must be a TouristOrderDetailActivity or the cast throws.
        if (((TouristOrderDetailActivity) getContext()).getRecyclerView() != null)
            ((TouristOrderDetailActivity) getContext()).getRecyclerView().smoothScrollToPosition(insertedPosition);
    }

}
