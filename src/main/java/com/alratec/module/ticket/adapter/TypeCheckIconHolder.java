/*
 * Binds one type option row that shows a checked or unchecked icon next to the name, chosen by the
 * bean's select flag.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.TypeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TypeCheckIconHolder extends EfficientViewHolder<TypeBean> {

    public TypeCheckIconHolder(View v) {
        super(v);
    }

    @Override
    protected void updateView(Context context, final TypeBean data) {
        setText(R.id.title_text, data.name);

        // The icon is replaced rather than hidden, so the row width stays the same in both states.
        if (data.select) {
            setImageResource(R.id.select_image, R.drawable.ticket_icon_checked);
        } else {
            setImageResource(R.id.select_image, R.drawable.ticket_icon_unchecked);
        }
    }
}
