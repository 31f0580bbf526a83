package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.ExclusiveSubAreaBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Binds a sub-area row; selection switches both the title color and the visibility of the check
 * image.
 */
public class ExclusiveSubAreaHolder extends a_2<ExclusiveSubAreaBean> {

    public ExclusiveSubAreaHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context mContext, ExclusiveSubAreaBean item) {
        ImageView itemImage = (ImageView) b(R.id.select_image);
        TextView title_txt = (TextView) b(R.id.title_text);
        // Both branches set color and visibility, so a recycled view never keeps the state of a
        // previous row.
        if (item.select) {
            title_txt.setTextColor(ContextCompat.getColor(f(), R.color.SpecialGreen));
            itemImage.setVisibility(View.VISIBLE);
        } else {
            title_txt.setTextColor(ContextCompat.getColor(f(), R.color.LightBlack));
            itemImage.setVisibility(View.GONE);
        }

        // A null or empty name becomes "" before it reaches the text view.
        a(R.id.title_text, !TextUtils.isEmpty(item.name) ? item.name : "");
    }
}
