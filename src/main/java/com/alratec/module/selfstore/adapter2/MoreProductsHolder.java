/*
 * Shows a "more" button that opens SelfRunProductListActivity. The click listener is attached each
 * time the row is bound, and the item data is not used.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.activity.SelfRunProductListActivity;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class MoreProductsHolder extends EfficientViewHolder<ItemData> {

    public MoreProductsHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context c, ItemData data) {
        findViewByIdEfficient(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            // The context is cast to BaseActivity to start the activity, so this holder only works
            // inside a BaseActivity. The Intent itself is built from the same context.
            @Override
            public void onClick(View v) {
                ((BaseActivity)getContext()).startActivity(new Intent(MoreProductsHolder.this.getContext(), SelfRunProductListActivity.class));
            }
        });
    }

}
