/*
 * Binds a product-type row by writing the bean's name into title_text; nothing else in the row
 * changes, so other views keep their layout defaults.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.ProductTypeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * @desc 产品类型
 */
public class ProductTypeViewHolder extends EfficientViewHolder<ProductTypeBean> {

    public ProductTypeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ProductTypeBean data) {

        setText(R.id.title_text, data.name);
    }
}
