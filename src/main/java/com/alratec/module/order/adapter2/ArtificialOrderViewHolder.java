/*
 * Binds an artificial-order row by making a tap on its outer layout open
 * ArtificialSupplementListActivity with the row's dataList passed as the "data" extra; no text is
 * set here.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.ArtificialSupplementListActivity;
import com.alratec.module.order.bean.ArtificialOrderData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ArtificialOrderViewHolder extends EfficientViewHolder<ArtificialOrderData> {

    public ArtificialOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ArtificialOrderData data) {
        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is dropped when CommonUtils.isDoubleClick flags it as a repeat, or when
                // data or its dataList is empty, so the list activity is never opened with nothing
                // to show.
                if (CommonUtils.isDoubleClick() || EmptyUtils.isEmpty(data) || EmptyUtils.isEmpty(data.dataList)) {
                    return;
                }
                // getContext() must be a BaseActivity for the cast on the startActivity line, or
                // the cast throws.
                Intent intent = new Intent(getContext(), ArtificialSupplementListActivity.class);
                intent.putExtra("data", data.dataList);
                ((BaseActivity) getContext()).startActivity(intent);
            }
        });
    }
}
