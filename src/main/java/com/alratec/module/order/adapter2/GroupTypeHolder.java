/*
 * Binds a GroupTypeBean into one list row: it shows the bean's name and styles that same text as
 * selected or not from the bean's select flag.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.order.R;
import com.alratec.module.order.bean.GroupTypeBean;

public class GroupTypeHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<GroupTypeBean> {

    public GroupTypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, GroupTypeBean item) {
        final GroupTypeBean bean = item;

        setText(R.id.title_text, bean.name);
        TextView textView = (TextView) findViewByIdEfficient(R.id.title_text);
        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of its previous item; a selected bean gets the red shape with the Prominent color,
        // others the plain shape with Secondary.
        if (bean.select) {
            textView.setBackgroundResource(R.drawable.order_second_source_red_shape);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.Prominent));
        } else {
            textView.setBackgroundResource(R.drawable.order_second_source_shape);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.Secondary));
        }
    }
}
