package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * The more layout takes clicks, but a click does nothing beyond the double-click check.
 */
public class MoreHolder2 extends a_2<ItemData> {

    public MoreHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData item) {
        View moreLayout = b(R.id.more_layout);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isDoubleClick()) {
                    return;
                }
            }
        });

    }

}
