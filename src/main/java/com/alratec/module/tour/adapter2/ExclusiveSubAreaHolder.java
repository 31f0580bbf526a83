/*
 * Renders one sub-area row of an exclusive-area list, marking the selected row with a check image
 * and a highlight text color.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.ExclusiveSubAreaBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ExclusiveSubAreaHolder extends EfficientViewHolder<ExclusiveSubAreaBean> {

    public ExclusiveSubAreaHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context mContext, ExclusiveSubAreaBean item) {
        ImageView itemImage = (ImageView) findViewByIdEfficient(R.id.select_image);
        TextView title_txt = (TextView) findViewByIdEfficient(R.id.title_text);
        // Selected rows use SpecialGreen text and show the check image. Other rows use LightBlack
        // text and hide the image, so a recycled view never keeps the previous state.
        if (item.select) {
            title_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
            itemImage.setVisibility(View.VISIBLE);
        } else {
            title_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
            itemImage.setVisibility(View.GONE);
        }

        // A null or empty name is shown as an empty string.
        setText(R.id.title_text, !TextUtils.isEmpty(item.name) ? item.name : "");
    }
}
