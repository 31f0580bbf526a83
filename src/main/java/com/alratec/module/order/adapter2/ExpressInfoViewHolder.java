/*
 * Shows how an order is delivered. deliveryType "1" (courier) fills in the mailing address, the
 * courier company and the tracking number, and shows a copy button when a tracking number exists.
 * deliveryType "2" (self-pickup) shows the pickup address and hides the company and tracking rows.
 * Any other value leaves every view exactly as the last binding left it.
 */
package com.alratec.module.order.adapter2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.ExpressInfoBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 快递邮寄信息
 */

public class ExpressInfoViewHolder extends EfficientViewHolder<ExpressInfoBean> {

    public ExpressInfoViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context mContext, final ExpressInfoBean bean) {

        // Each branch sets every label and visibility it depends on, because a recycled holder may
        // have last shown the other delivery type.
        if (TextUtils.equals("1", bean.deliveryType)) {
            //快递
            setText(R.id.express_type_tv, "快递");
            setText(R.id.address_title_tv, "邮寄地址：");

            //地址
            String address = "";
            // The area and street are joined with no separator, for example area "A" and address
            // "B" give "AB"; a missing part adds nothing, and both missing give an empty line.
            address += (!TextUtils.isEmpty(bean.expressArea)) ? bean.expressArea : "";
            address += (!TextUtils.isEmpty(bean.expressAddress)) ? bean.expressAddress : "";
            setText(R.id.address_value_tv, address);

            //快递公司
            setText(R.id.company_tv, (!TextUtils.isEmpty(bean.expressCompany)) ? bean.expressCompany : "暂无");
            //快递单号
            setText(R.id.express_no_tv, (!TextUtils.isEmpty(bean.expressNumber)) ? bean.expressNumber : "暂无");

            // The copy listener is attached only when there is a tracking number to copy, and the
            // button is hidden otherwise.
            if (!TextUtils.isEmpty(bean.expressNumber)) {
                findViewByIdEfficient(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (CommonUtils.isDoubleClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // The tracking number is placed on the system clipboard as plain text
                        // under the label "express_no". The toast after it assumes the host
                        // context is a BaseActivity.
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                        ClipData mClipData = ClipData.newPlainText("express_no", bean.expressNumber);
                        cm.setPrimaryClip(mClipData);
                        //提示
                        ((BaseActivity) getContext()).showToast("已复制");
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                setVisibility(R.id.btn_copy, View.VISIBLE);
            } else {
                setVisibility(R.id.btn_copy, View.GONE);
            }

            // The company and tracking rows are made visible again here because the self-pickup
            // branch hides them on a shared, recycled holder.
            setVisibility(R.id.company_layout, View.VISIBLE);
            setVisibility(R.id.express_no_layout, View.VISIBLE);
        } else if (TextUtils.equals("2", bean.deliveryType)) {
            //自提
            setText(R.id.express_type_tv, "自提");
            setText(R.id.address_title_tv, "自提地址：");
            // An empty pickup address shows a blank value, not the "暂无" placeholder used for the
            // courier fields.
            setText(R.id.address_value_tv, (!TextUtils.isEmpty(bean.mentionAddress)) ? bean.mentionAddress : "");

            setVisibility(R.id.company_layout, View.GONE);
            setVisibility(R.id.express_no_layout, View.GONE);
        }
    }
}
