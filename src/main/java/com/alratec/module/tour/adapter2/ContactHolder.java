/*
 * Binds a travel-consultant contact card with fixed name and mobile text and two buttons, each of
 * which shows a toast through the hosting BaseActivity. Listeners are reassigned on every bind and
 * replace the previous ones.
 */
package com.alratec.module.tour.adapter2;

import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;

/**
 * 旅游顾问联系方式
 *
 */
public class ContactHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {


    public ContactHolder(View itemView) {
        super(itemView);

    }

    @Override
    protected void updateView(android.content.Context context, ItemData item) {
        ImageView imageView=(ImageView) findViewByIdEfficient(R.id.head);

        setText(R.id.name_text, "张三_旅游顾问");
        setText(R.id.mobile_text,"15888888888");
        // Each click goes through CommonUtils.isDoubleClick first and returns early when it
        // reports a repeat; the cast requires the holder's context to be a BaseActivity.
        findViewByIdEfficient(R.id.btn_enter_store).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(CommonUtils.isDoubleClick())
                    return;
                ((BaseActivity)getContext()).showToast("进店逛逛！");
            }
        });
        findViewByIdEfficient(R.id.btn_ask_online).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(CommonUtils.isDoubleClick())
                    return;
                ((BaseActivity)getContext()).showToast("在线咨询！");
            }
        });
    }
}
