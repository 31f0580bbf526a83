/*
 * Renders one product-type option. The select flag decides both whether the marker is visible and
 * which colour the title uses.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.ProductTypeBean;

/**
 * 产品类型
 */

public class ProductTypeHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ProductTypeBean> {
    public ProductTypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ProductTypeBean item) {
        ImageView selectImage = (ImageView) findViewByIdEfficient(R.id.select_image);
        TextView titleText = (TextView) findViewByIdEfficient(R.id.title_text);
        if (item.select) {
            selectImage.setVisibility(View.VISIBLE);
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row's layout does not
            // shift when the selection changes.
            selectImage.setVisibility(View.INVISIBLE);
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
        }
        // Both branches above set the title colour, so a recycled row never keeps the colour of
        // the row it held before.
        setText(R.id.title_text, item.name);
    }
}
