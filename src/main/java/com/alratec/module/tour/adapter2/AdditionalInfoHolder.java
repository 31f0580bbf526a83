/*
 * Binds a destination's extra-info block: a title plus one inflated key/value row for each
 * addition. updateView fills the header text, then either rebuilds the row container from
 * item.additions or hides it when the list is empty. createItemView inflates a single row and
 * copies typeName and description into it, using empty text in place of null or empty fields.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.TourAdditionalData;
import com.alratec.module.tour.bean.TourAdditionalItemBean;

/**
 * 目的地详情--其他附加信息
 */
public class AdditionalInfoHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<TourAdditionalData> {

    public AdditionalInfoHolder(View itemView) {
        super(itemView);

    }

    @Override
    protected void updateView(Context context, TourAdditionalData item) {

        // Concatenating with "" and checking for emptiness turn a null title into empty text, so
        // setText is never passed null.
        String additionTitle = "" + (TextUtils.isEmpty(item.additionTitle) ? "" : item.additionTitle);
        setText(R.id.addtional_title, additionTitle);

        if (EmptyUtils.isNotEmpty(item.additions)) {
            LinearLayout linearLayout = (LinearLayout) findViewByIdEfficient(R.id.additionnal_items);
            setVisibility(R.id.additionnal_items, View.VISIBLE);
            // Rows are cleared before adding because a recycled holder still holds the rows of its
            // previous item; without this, rows would pile up on every bind.
            linearLayout.removeAllViews();
            for (TourAdditionalItemBean addition : item.additions) {
                linearLayout.addView(createItemView(addition));
            }
        }else {
            setVisibility(R.id.additionnal_items, View.GONE);
        }
    }


    /**
     * 根据title和description创建view
     *
     * @param addition 附加信息项
     * @return 创建的view
     */
    private View createItemView(TourAdditionalItemBean addition) {

        // With a null parent, the row root's own layout params are not applied; addView then gives
        // the row the LinearLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_destination_additional_item, null);
        //设置key
        String key = "" + (TextUtils.isEmpty(addition.typeName) ? "" : addition.typeName);
        TextView keyTextView = (TextView) view.findViewById(R.id.addition_title);
        keyTextView.setText(key);

        //设置value
        String value = TextUtils.isEmpty(addition.description) ? "" : addition.description;
        TextView valueTextView = (TextView) view.findViewById(R.id.addition_des);
        valueTextView.setText(value);

        return view;
    }
}
