/*
 * Shows the "open my store" button. A tap posts a GetUploadInfoEventModel with type 0 on EventBus,
 * so the work happens in whichever subscriber handles that event. The item data is not read.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.GetUploadInfoEventModel;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import org.greenrobot.eventbus.EventBus;

public class OpenStoreHolder extends EfficientViewHolder<ItemData> {

    public OpenStoreHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context c, ItemData data) {
        // Text and enabled state are set back on every bind, so a reused view always starts as an
        // enabled button with this label.
        setText(R.id.open_store_btn,"开通我的海星店");
        findViewByIdEfficient(R.id.open_store_btn).setEnabled(true);
        findViewByIdEfficient(R.id.open_store_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetUploadInfoEventModel eventModel = new GetUploadInfoEventModel();
                // The event carries only this type value; the receiver decides what to do with it.
                eventModel.type = 0 ;
                EventBus.getDefault().post(eventModel);
            }
        });
    }
}
