/*
 * Binds one type option row with a check mark. When selected the title turns green and the check
 * image shows; otherwise the title is dark and the check image is removed from the layout.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.TypeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TypeCheckHolder extends EfficientViewHolder<TypeBean> {

    public TypeCheckHolder(View v) {
        super(v);
    }

    @Override
    protected void updateView(Context context, final TypeBean data) {
        final ImageView selectImage = (ImageView) findViewByIdEfficient(R.id.select_image);
        TextView titleText = (TextView) findViewByIdEfficient(R.id.title_text);
        // View.GONE removes the check from layout, so in unselected rows the title can take up its
        // space.
        if (data.select) {
            titleText.setTextColor(ContextCompat.getColor(getContext(),R.color.SpecialGreen));
            selectImage.setVisibility(View.VISIBLE);
        } else {
            titleText.setTextColor(ContextCompat.getColor(getContext(),R.color.LightBlack));
            selectImage.setVisibility(View.GONE);
        }
        // The name is set after the colour on every bind, so a recycled row shows both its own
        // state and its own text.
        setText(R.id.title_text, data.name);
    }

    private void countItems(int itemPosition) {
        for (int j = 0; j < getAdapter().getObjects().size(); j++) {

        }
    }
}
