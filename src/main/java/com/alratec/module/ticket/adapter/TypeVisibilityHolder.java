/*
 * Binds one type option row. When selected the check image shows and the title turns green;
 * otherwise the title is dark and the check is hidden.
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

public class TypeVisibilityHolder extends EfficientViewHolder<TypeBean> {

    public TypeVisibilityHolder(View v) {
        super(v);
    }

    @Override
    protected void updateView(Context context, final TypeBean data) {
        ImageView selectImage = (ImageView) findViewByIdEfficient(R.id.select_image);
        TextView titleText = (TextView) findViewByIdEfficient(R.id.title_text);
        // The unselected branch uses View.INVISIBLE, which keeps the check image's space, so
        // titles stay in the same place whichever state a row is in.
        if (data.select) {
            selectImage.setVisibility(View.VISIBLE);
            titleText.setTextColor(ContextCompat.getColor(getContext(),R.color.SpecialGreen));
        } else {
            selectImage.setVisibility(View.INVISIBLE);
            titleText.setTextColor(ContextCompat.getColor(getContext(),R.color.LightBlack));
        }
        setText(R.id.title_text, data.name);
    }
}
