/*
 * Binds an entry row whose "more" area opens a fixed web page through NativeRouter; the bound data
 * is never read.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;

public class InstallmentEntryHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public InstallmentEntryHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        findViewByIdEfficient(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isDoubleClick reports as repeated are dropped, so the page
                // is not opened twice.
                if (!CommonUtils.isDoubleClick()) {
                    NativeRouter.open("http://shop.example/Installment/index.aspx", getContext());
                }
            }
        });
    }
}
