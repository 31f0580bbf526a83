/*
 * Binds a group-type option row: a selected item shows its check image and a Main-coloured title,
 * an unselected one hides the check and uses LightBlack.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.selfstore.R;
import com.alratec.module.tour.bean.GroupTypeBean;

public class GroupTypeHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<GroupTypeBean> {

    public GroupTypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, GroupTypeBean item) {

        ImageView selectImg = findViewByIdEfficient(R.id.select_image);
        TextView titleTxt = findViewByIdEfficient(R.id.title_text);
        // Selection is read from the bean on every bind, so recycled rows follow item.select.
        if(item.select){
            selectImg.setVisibility(View.VISIBLE);
            titleTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
        } else{
            // INVISIBLE rather than GONE keeps the image's space, so the title does not shift when
            // the selection changes.
            selectImg.setVisibility(View.INVISIBLE);
            titleTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
        }

        setText(R.id.title_text,item.name);

    }


    private void countItems(int position) {

        for (int i = 0; i < getAdapter().getObjects().size(); i++) {
        }

    }
}
