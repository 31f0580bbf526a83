/*
 * Binds the settlement title row, whose more button opens or closes a settlement detail row just
 * below it. The button is hidden unless the bean has a pick-up fee or tourist prices. Its arrow
 * follows the bean's isExpand flag, up when open and down when closed. A click flips the flag,
 * then inserts a copy of the bean retyped as SETTLE_CONTENT at the next adapter position, or
 * removes the item at that position.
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
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.adapter.TouristOrderDetailAdapter;
import com.alratec.module.order.bean.TouristSettleTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TouristSettleMoreHolder extends EfficientViewHolder<ItemData> {

    public TouristSettleMoreHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ItemData itemData) {
        // Only TouristSettleTitleBean items may be bound here; this same bean object is captured
        // by the click listener below.
        final TouristSettleTitleBean bean = (TouristSettleTitleBean) itemData;

        //更多按钮
        final Button settle_info_more_btn = (Button) findViewByIdEfficient(R.id.settlet_info_more_btn);
        // The visibility is set from the bean on every bind, so a recycled holder does not keep a
        // stale state.
        if (TextUtils.isEmpty(bean.pickUpFee) && EmptyUtils.isEmpty(bean.touristsPrice)) {//如果既没有结算信息也没有接送信息就不让展开更多
            // Hidden only when both are empty; either a pick-up fee string or a non-empty tourist
            // price list keeps the button shown.
            settle_info_more_btn.setVisibility(View.GONE);
        } else {
            settle_info_more_btn.setVisibility(View.VISIBLE);
        }
        if (bean.isExpand) {
            Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            settle_info_more_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);//画在右边
        } else {
            Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            settle_info_more_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);//画在右边
        }

        settle_info_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A click reported too soon by CommonUtils.isRapidClick(200) is ignored before any
                // state changes, with the exit call still made.
                if (CommonUtils.isRapidClick(200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The flag lives on the bean, so it survives recycling and the next bind draws the
                // matching arrow; the branch below reads the new value.
                bean.isExpand = !bean.isExpand;
                if (bean.isExpand) {
                    Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                    right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                    settle_info_more_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);//画在右边
                    // Position is read at click time; a title at 4, for example, inserts the
                    // detail at 5 and scrolls there, and collapsing removes index 5.
                    insertSettleContent(getAdapterPosition(), bean);
                } else {
                    Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                    right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                    settle_info_more_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);//画在右边
                    hideSubItems(getAdapterPosition());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 隐藏结算信息
     */
    private void hideSubItems(int position) {
        getAdapter().removeAt(position + 1);
    }

    /**
     * 显示结算信息
     */
    private void insertSettleContent(int position, TouristSettleTitleBean bean) {
        // The detail row gets a copy, so changing item_type does not change the title bean's own
        // type; when clone gives null nothing is inserted or scrolled.
        TouristSettleTitleBean temp = bean.clone();
        if (temp != null) {
            temp.item_type = TouristOrderDetailAdapter.TouristOrderDetailType.SETTLE_CONTENT.getIntValue();
            getAdapter().add(position + 1, temp);
            // Requires the context to be a TouristOrderDetailActivity; no scroll happens while its
            // list view is null.
            if(((TouristOrderDetailActivity)getContext()).getRecyclerView() != null) {
                ((TouristOrderDetailActivity)getContext()).getRecyclerView().smoothScrollToPosition(position + 1);
            }
        }
    }
}
