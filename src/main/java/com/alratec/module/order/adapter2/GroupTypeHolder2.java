/*
 * Binds one GroupTypeBean into a selectable list row, toggling a marker image and the title colour
 * by the bean's select flag, then writing its name into the title.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.order.R;
import com.alratec.module.order.bean.GroupTypeBean;

public class GroupTypeHolder2 extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<GroupTypeBean> {
    public GroupTypeHolder2(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, final GroupTypeBean bean) {
        ImageView selectImage = findViewByIdEfficient(R.id.select_image);
        TextView titleText = findViewByIdEfficient(R.id.title_text);
        // A selected row shows the marker and uses the Main colour; otherwise the marker goes
        // INVISIBLE rather than GONE, so it keeps its layout space in both states and the title is
        // recoloured LightBlack.
        if (bean.select) {
            selectImage.setVisibility(View.VISIBLE);
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
        } else {
            selectImage.setVisibility(View.INVISIBLE);
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
        }
        setText(R.id.title_text, bean.name);
    }

    private void countGroupTypes(int position) {
        for (int i = 0; i < getAdapter().getObjects().size(); ++i) {
        }
    }
}
