/*
 * Renders one selectable TypeBean row, showing the item's name and marking selection through text
 * color and a check image.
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

public class TypeHolder extends EfficientViewHolder<TypeBean> {
    public TypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context mContext, TypeBean item) {
        ImageView itemImage = (ImageView) findViewByIdEfficient(R.id.select_image);
        TextView title_txt = (TextView) findViewByIdEfficient(R.id.title_text);
        // Selected rows get SpecialGreen text and a visible check image. Others get LightBlack
        // text and a hidden image, and both states are set so recycled rows are reset.
        if (item.select) {
            title_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
            itemImage.setVisibility(View.VISIBLE);
        } else {
            title_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
            itemImage.setVisibility(View.GONE);
        }

        // The name is set as given, with no empty-string substitution.
        setText(R.id.title_text, item.name);
    }

    private void updateCount(int position){
        for (int i = 0; i < getAdapter().getObjects().size(); i++) {

        }
    }

}
