/*
 * Binds a tourist order header row that shows the contact name and phone, a dial button, and a
 * toggle that expands or collapses the tourist list. Expanding inserts a separate content item
 * right after this row in the adapter, and collapsing removes the item at that next position. The
 * bean's isExpand flag is the shared state: updateView redraws the arrow from it on rebind, and
 * the click handler flips it before changing the adapter.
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
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.adapter.TouristOrderDetailAdapter;
import com.alratec.module.order.bean.TouristTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 游客详细信息
 */

public class TouristTitleHolder2 extends EfficientViewHolder<ItemData> {

    public TouristTitleHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {

        // Every item bound to this holder must be a TouristTitleBean, or this cast throws.
        final TouristTitleBean titleBean = (TouristTitleBean) itemData;

        setText(R.id.booking_person_text, titleBean.linkMan);
        setText(R.id.contact_phone_text, titleBean.linkPhone);
        final Button moreButton = (Button) findViewByIdEfficient(R.id.tourist_more_btn);
        final ImageView callButton = (ImageView) findViewByIdEfficient(R.id.call_btn);
        // With no tourists there is nothing to expand, so the toggle is hidden.
        if (EmptyUtils.isEmpty(titleBean.list)) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        // The arrow comes from the stored flag, so a recycled view still points up when expanded
        // and down when collapsed.
        if (titleBean.isExpand) {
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
            public void onClick(View v) {

                // Dropping rapid repeat taps keeps a double tap from inserting or removing a
                // content row twice.
                if (CommonUtils.isRapidClick(200)) {
                    return;
                }

                // The flag is flipped before branching, so the branch below acts on the new state.
                titleBean.isExpand = !titleBean.isExpand;
                if (titleBean.isExpand) {

                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    moreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    // The position is read at click time, not bind time, because rows may have
                    // moved since binding. For example, a title at 3 gets its content inserted at
                    // 4.
                    expandItem(getAdapterPosition(), titleBean);


                } else {


                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    moreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    // The position comes from the same lookup as expanding, so the removal hits
                    // the content row that expanding put at the next index.
                    collapseItem(getAdapterPosition());
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dial is attempted without a phone number.
                if (TextUtils.isEmpty(titleBean.linkPhone)) {
                    return;
                }
                // A failed dial is printed and swallowed so the tap handler does not throw.
                try {
                    PhoneUtils.dial(getContext(), titleBean.linkPhone);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
    }


    // removes the content item shown right below this title
    private void collapseItem(int position) {
        getAdapter().removeAt(position + 1);
    }

    // inserts a content item with the tourist list right below this title
    private void expandItem(int position, TouristTitleBean titleBean) {
        // The new bean's list refers to the title's list and is not a copy.
        TouristTitleBean tempBean = new TouristTitleBean(TouristOrderDetailAdapter.TouristOrderDetailType.TOURIST_CONTENT.getIntValue());
        tempBean.list = titleBean.list;
        getAdapter().add(position + 1, tempBean);
        // Both casts require the context to be a TouristOrderDetailActivity. The scroll brings the
        // inserted list into view.
        if (((TouristOrderDetailActivity)this.getContext()).getRecyclerView()!= null)
            ((TouristOrderDetailActivity)this.getContext()).getRecyclerView().smoothScrollToPosition(position + 1);
    }


}
