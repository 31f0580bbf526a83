/*
 * Binds one destination tag. It shows the tag's name, sets its horizontal margins by adapter
 * position, and switches text color and background according to whether the tag is selected.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.DestinationTagBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class DestinationTagHolder extends EfficientViewHolder<ItemData> {

    private int tagGap = SizeUtils.dp2px(getContext(), 3);
    /**
     * Ten dp converted to pixels. It is the gap after every tag and also the extra leading inset
     * of the first tag.
     */
    private int tagMargin = SizeUtils.dp2px(getContext(), 10);

    public DestinationTagHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData d) {
        if (d instanceof DestinationTagBean) {
            final DestinationTagBean data = (DestinationTagBean) d;
            final TextView btn = (TextView) findViewByIdEfficient(R.id.name_btn);
            setText(R.id.name_btn, data.name);
            // The first tag gets both a left and a right margin, so it is inset from the edge.
            // Every other tag has only a right margin, which gives an even gap between tags. Both
            // sides are set on each bind because a recycled view keeps the margins of its previous
            // item.
            if (getAdapterPosition() == 0) {
                ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).leftMargin = tagMargin;
                ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).rightMargin = tagMargin;
            } else {
                ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).rightMargin = tagMargin;
            }
            // Selected tags get white text and the selected background shape. All others get the
            // secondary color and the plain shape.
            if (data.select) {
                btn.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
                btn.setBackgroundResource(R.drawable.home_subdestination_bg_selected_shape);
            } else {
                btn.setTextColor(ContextCompat.getColor(getContext(), R.color.Secondary));
                btn.setBackgroundResource(R.drawable.home_subdestination_bg_shape);
            }
        }
    }
}
