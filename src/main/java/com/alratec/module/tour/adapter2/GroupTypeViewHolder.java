/*
 * Binds a GroupTypeBean to a group-type row. The row shows a selection mark and a highlight colour
 * on the title when its select flag is set, and the bean's name as the title text.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.GroupTypeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 组团团类型ViewHolder
 */
public class GroupTypeViewHolder extends EfficientViewHolder<GroupTypeBean> {

    public GroupTypeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final GroupTypeBean bean) {
        // 选中标记
        ImageView markImage = findViewByIdEfficient(R.id.select_image);
        // 标题
        TextView titleText = findViewByIdEfficient(R.id.title_text);
        if(bean.select) {
            markImage.setVisibility(View.VISIBLE);// 选中图标
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Main) );// 文字颜色
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout, so the title stays
            // in the same place whether or not the row is selected.
            markImage.setVisibility(View.INVISIBLE);// 选中图标
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack) );// 文字颜色
        }
        setText(R.id.title_text, bean.name);

    }

    private void updateItemCount(int newCount) {
        for (int i = 0; i < getAdapter().getObjects().size(); i++) {

        }
    }
}
