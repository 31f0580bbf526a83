/*
 * Shows a recent-watch date header, always writing the bean's date or an empty string, so a
 * recycled row never keeps an older date.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.RecentWatchDate;

public class RecentWatchDateHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<RecentWatchDate> {
    public RecentWatchDateHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, RecentWatchDate item) {
        String dateStr = "";
        if (!TextUtils.isEmpty(item.date)) {
            dateStr = item.date;
        }
        setText(R.id.date_text, dateStr);
    }
}
