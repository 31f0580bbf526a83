/*
 * Binds one selectable sub-destination row. A selected bean shows the check image and a green
 * title, and an unselected one hides the image and uses dark text. The holder sets no click
 * listener, so selection changes come from outside it.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 单选添加icon
 *
 */

public class SubDestinationViewHolder2 extends EfficientViewHolder<SubDestinationBean> {
    public SubDestinationViewHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SubDestinationBean itemData) {
        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.select_image);
        TextView textView = (TextView) findViewByIdEfficient(R.id.title_text);
        if (itemData.select) {
            textView.setTextColor(ContextCompat.getColor(getContext(),R.color.SpecialGreen));
            imageView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(),R.color.LightBlack));
            // GONE, unlike INVISIBLE, also removes the image's space, so unselected rows lay out
            // as if the image were absent.
            imageView.setVisibility(View.GONE);
        }
        setText(R.id.title_text, itemData.subDesName);
    }
}
