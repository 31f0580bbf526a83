/*
 * Binds the booker header of an order's tourist section and lets it expand or collapse the tourist
 * list below it. Expanded state lives in the bean's isExpand field, so a rebind redraws the right
 * arrow. A tap flips that field and then either inserts a TOURIST_CONTENT item right after the
 * header, sharing the same list, or removes the item at the next position. A call button dials the
 * booker's phone.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderDetailActivity;
import com.alratec.module.order.adapter.SkOrderDetailAdapter.SkOrderDetailType;
import com.alratec.module.order.bean.TouristTitleBean;

public class TouristTitleHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public TouristTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        final TouristTitleBean bean = (TouristTitleBean) item;

        setText(R.id.booking_person_text, bean.linkMan);
        setText(R.id.contact_phone_text, bean.linkPhone);

        final Button moreButton = (Button) findViewByIdEfficient(R.id.tourist_more_btn);
        final ImageView callButton = (ImageView) findViewByIdEfficient(R.id.call_btn);


        //没有更多游客list
        if (EmptyUtils.isEmpty(bean.list)) {//为空
            // With a null or empty list there is nothing to expand, so the more button is hidden.
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        // The arrow points up while expanded and down while collapsed, matching isExpand each time
        // the row is rebound.
        if (bean.isExpand) {//展开
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            moreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            moreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps rejected by isRapidClick(200) are dropped, so a quick double tap cannot
                // flip isExpand twice.
                if (CommonUtils.isRapidClick(200)) {
                    return;
                }

                // The flag flips before the adapter changes, so the bean already records the new
                // state if the row is rebound as a result.
                bean.isExpand = !bean.isExpand;
                if (bean.isExpand) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    moreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                    insertTouristList(getAdapterPosition(), bean);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    moreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                    removeTouristItem(getAdapterPosition());
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens for an empty phone; any exception from dialing is caught and
                // only printed, so a failed dial does not crash the screen.
                if (!TextUtils.isEmpty(bean.linkPhone)) {
                    try {
                        PhoneUtils.dial(getContext(), bean.linkPhone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Removes position + 1 because insertTouristList puts the expanded content item directly after
     * this header.
     */
    private void removeTouristItem(int position) {
        getAdapter().removeAt(position + 1);
    }

    /**
     * The new content item shares the header's list object, is added at position + 1, and is
     * scrolled into view when the OrderDetailActivity returns a RecyclerView; the context must be
     * an OrderDetailActivity or the cast throws.
     */
    private void insertTouristList(int position, TouristTitleBean bean) {
        TouristTitleBean touristBean = new TouristTitleBean(SkOrderDetailType.TOURIST_CONTENT.getIntValue());
        touristBean.list = bean.list;
        getAdapter().add(position + 1, touristBean);

        if (((OrderDetailActivity) getContext()).getRecyclerView() != null) {
            ((OrderDetailActivity) getContext()).getRecyclerView().smoothScrollToPosition(position + 1);
        }
    }
}
