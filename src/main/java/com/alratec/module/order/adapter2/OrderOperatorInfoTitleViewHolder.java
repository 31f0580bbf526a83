/*
 * Header row of an order's operator section, which shows or hides one detail row beneath itself.
 * The bean's isExpand flag keeps the state across rebinds: binding draws an up or down arrow from
 * it. A tap flips the flag, then either inserts a cloned content bean at the next adapter position
 * or removes the item there. The inserted item's type comes from TouristOrderDetailAdapter or
 * SkOrderDetailAdapter, depending on which activity hosts the list, and the list then scrolls to
 * the new row.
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
import com.alratec.module.order.activity.OrderDetailActivity;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.adapter.SkOrderDetailAdapter;
import com.alratec.module.order.adapter.TouristOrderDetailAdapter;
import com.alratec.module.order.bean.OrderOperaterInfoContentBean;
import com.alratec.module.order.bean.OrderOperaterInfoTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class OrderOperatorInfoTitleViewHolder extends EfficientViewHolder<ItemData> {

    public OrderOperatorInfoTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        // The ItemData must be an OrderOperaterInfoTitleBean, or the cast throws.
        final OrderOperaterInfoTitleBean bean = (OrderOperaterInfoTitleBean)data;

        final Button moreWayBtn = findViewByIdEfficient(R.id.more_arrow_btn);
        Drawable drawable;
        // The arrow reflects the stored flag, so a header rebound after scrolling keeps the right
        // direction.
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
                // Taps that CommonUtils.isRapidClick(200) flags as too quick are dropped, so a
                // double tap cannot insert or remove twice.
                if(CommonUtils.isRapidClick(200))
                    return;

                // The flag is flipped first, and its new value decides whether to insert or
                // remove. getAdapterPosition supplies the header's current index.
                bean.isExpand = !bean.isExpand;
                if (bean.isExpand == true) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    moreWayBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    expandPersonInfoItems(getAdapterPosition(),bean.contentBean);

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
     * Removes the single item right after the header, which is the one expandPersonInfoItems
     * inserted there.
     */
    private void collapseItems(int position) {
        getAdapter().removeAt(position + 1);
    }

    /**
     * Inserts the content row directly after the header at position, e.g. header at 3 puts the row
     * at 4, and scrolls the hosting activity's RecyclerView to it. When the host is neither
     * activity, nothing is inserted.
     */
    private void expandPersonInfoItems(int position,OrderOperaterInfoContentBean bean) {


        if(getContext() instanceof TouristOrderDetailActivity){
            // The clone, not contentBean itself, receives the content item_type and goes into the
            // adapter.
            OrderOperaterInfoContentBean personInfoBean = bean.clone();
            personInfoBean.item_type = TouristOrderDetailAdapter.TouristOrderDetailType.HANDLE_PERSON_INFO_CONTENT.getIntValue();
            getAdapter().add(position + 1, personInfoBean);

            int insertedPosition = (position + 1);
            // Scrolling is skipped when the activity has no RecyclerView to return.
            if (((TouristOrderDetailActivity) getContext()).getRecyclerView() != null)
                ((TouristOrderDetailActivity) getContext()).getRecyclerView().smoothScrollToPosition(insertedPosition);
        }
        else if(getContext() instanceof OrderDetailActivity){
            OrderOperaterInfoContentBean personInfoBean = bean.clone();
            // The order-detail host takes its content type from SkOrderDetailAdapter's enum
            // instead of the tourist one.
            personInfoBean.item_type = SkOrderDetailAdapter.SkOrderDetailType.HANDLE_PERSON_INFO_CONTENT.getIntValue();
            getAdapter().add(position + 1, personInfoBean);

            int insertedPosition = (position + 1);
            if (((OrderDetailActivity) getContext()).getRecyclerView() != null)
                ((OrderDetailActivity) getContext()).getRecyclerView().smoothScrollToPosition(insertedPosition);
        }
    }

}
