package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.selfstore.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

public class ZyxyInfoHolder extends EfficientViewHolder<ItemData> {

    public ZyxyInfoHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context c, ItemData data) {
        // The listener goes on outer_layout, so a tap anywhere on the row opens the page.
        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) return;
                // A HashMap has no fixed iteration order, so the order of act and url in the query
                // depends on how buildQueryString walks the map.
                HashMap<String,String> map = new HashMap<>();
                map.put("act","html5");
                map.put("url",AppConstants.shareBaseUrl+"zyxy/info.html");
                NativeRouter.open("native://web/?"+CommonUtils.buildQueryString(map),ZyxyInfoHolder.this.getContext());
            }
        });
    }
}
