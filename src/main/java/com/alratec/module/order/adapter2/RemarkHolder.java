/*
 * Binds a remark row: it shows the item's name text as the remark and lets a tap anywhere on the
 * outer layout show or hide an expanded remark block, with the arrow icon following the state.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class RemarkHolder  extends EfficientViewHolder<ItemData> {

    /**
     * Per-holder expand state; false at first, so the first tap opens the block, and it is not
     * reset when the holder is rebound.
     */
    private boolean expanded = false;

    public RemarkHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, final ItemData data) {
        setText(R.id.remark_text, TextUtils.isEmpty(data.item_name)?"":data.item_name);
        final ImageView iconArrow=(ImageView)findViewByIdEfficient(R.id.icon_arrow);
        final LinearLayout remarkExpandLayout = (LinearLayout)findViewByIdEfficient(R.id.remark_expand_layout);
        View outerLayout=findViewByIdEfficient(R.id.outer_layout);
        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleRemark(iconArrow,remarkExpandLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Flips the flag first and then applies it, so a true value after the flip means show the
     * block with the up arrow.
     */
    private void toggleRemark(ImageView iconArrow,LinearLayout remarkExpandLayout){
        expanded = !expanded;
        if (!expanded) {
            iconArrow.setImageResource(R.drawable.icon_arrow_down_lightgray);
            remarkExpandLayout.setVisibility(View.GONE);
        } else {
            iconArrow.setImageResource(R.drawable.icon_arrow_up_lightgray);
            remarkExpandLayout.setVisibility(View.VISIBLE);
        }
    }
}
