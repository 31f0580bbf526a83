/*
 * Binds a DestinationsResult to a destination tag cell: its menuName goes into the label, and its
 * checked flag switches the cell between a selected and an unselected look.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.DestinationsResult;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 目的地标签ViewHolder
 */
public class DestinationTagViewHolder extends EfficientViewHolder<DestinationsResult> {

    public DestinationTagViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context,DestinationsResult bean) {
        // 标题
        setText(R.id.tag_text, bean.menuName);
        // 选中标记
        ImageView markImage = findViewByIdEfficient(R.id.tag_image);
        RelativeLayout tagLayout = findViewByIdEfficient(R.id.tag_layout);
        // Both branches set the background, the text colour and the mark's visibility, so a
        // recycled cell never keeps the previous item's selected styling.
        if(bean.checked) {
            tagLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
            setTextColor(R.id.tag_text,ContextCompat.getColor(getContext(), R.color.Main));// 文字颜色
            markImage.setVisibility(View.VISIBLE);// 选中图标
        } else {
            // Unselected cells get a transparent background so the parent's background shows
            // through, and the mark is GONE so it takes no space.
            tagLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            setTextColor(R.id.tag_text, ContextCompat.getColor(getContext(), R.color.Primary));// 文字颜色
            markImage.setVisibility(View.GONE);// 选中图标
        }
    }
}
