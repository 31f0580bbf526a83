/*
 * Binds a "more" row without using its item; each bind puts a new click listener on more_layout.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class MoreHolder2 extends EfficientViewHolder<ItemData> {

    public MoreHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        View moreLayout = findViewByIdEfficient(R.id.more_layout);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isDoubleClick reports as repeats are dropped here.
                if(CommonUtils.isDoubleClick()) {
                    return;
                }
            }
        });

    }

}
