/*
 * Binds a selectable type row: a selected bean shows the check image and a green title, an
 * unselected one hides the image and uses dark text, and the bean's name fills the title.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.tour.R;
import com.alratec.module.ticket.bean.TypeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 旅游相关类型
 *
 */

public class TypeViewHolder extends EfficientViewHolder<TypeBean> {
    public TypeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, TypeBean itemData) {
        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.select_image);
        TextView textView = (TextView) findViewByIdEfficient(R.id.title_text);
        if (itemData.select) {
            imageView.setVisibility(View.VISIBLE);
            textView.setTextColor(ContextCompat.getColor(getContext(),R.color.SpecialGreen));
        } else {
            // INVISIBLE keeps the image's space, so titles stay aligned whether or not a row is
            // selected.
            imageView.setVisibility(View.INVISIBLE);
            textView.setTextColor(ContextCompat.getColor(getContext(),R.color.LightBlack));
        }
        setText(R.id.title_text, itemData.name);
    }
}
