package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.TypeBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Title row whose check image swaps between checked and unchecked drawables by selection.
 */
public class TypeCheckIconHolder extends a_2<TypeBean> {

    public TypeCheckIconHolder(View v) {
        super(v);
    }

    @Override
    protected void a(Context context, final TypeBean data) {
        a(R.id.title_text, data.name);

        if (data.select) {
            h(R.id.select_image, R.drawable.ticket_icon_checked);
        } else {
            h(R.id.select_image, R.drawable.ticket_icon_unchecked);
        }
    }
}
