/*
 * Shows a supplier section title and routes its "all" button by the title text. "旅游线路" and "分期线路"
 * open the supplier's tour index with paymentProductType 0 and 1, and "签证" opens the visa index.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierDetailTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 供应商标题ViewHolder
 */
public class SupplierTitleViewHolder extends EfficientViewHolder<SupplierDetailTitleBean> {

    public SupplierTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final SupplierDetailTitleBean bean) {
        // bean.tilte is both the label and the key for the click route below, so the displayed
        // text decides where the button leads.
        setText(R.id.title_text, bean.tilte);


        // The listener is replaced on every bind and reads the bean captured here, so it always
        // acts on the item currently shown.
        findViewByIdEfficient(R.id.all_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Matching is exact on the whole title; any other title makes the click do nothing
                // beyond the instrumentation calls.
                if(TextUtils.equals("旅游线路", bean.tilte)) {
                    // 旅游线路
                    String content = "native://tour/?act=index&supplierGuid=" +
                            (!TextUtils.isEmpty(bean.supplierGuid) ? bean.supplierGuid : "" )
                            + "&paymentProductType=0";
                    // A null or empty supplierGuid is sent as an empty value, giving
                    // "supplierGuid=&paymentProductType=0".
                    NativeRouter.open(content, getContext());
                } else if(TextUtils.equals("分期线路", bean.tilte)) {
                    // 分期线路
                    String content = "native://tour/?act=index&supplierGuid=" +
                            (!TextUtils.isEmpty(bean.supplierGuid) ? bean.supplierGuid : "" )
                            + "&paymentProductType=1";
                    NativeRouter.open(content, getContext());
                } else if(TextUtils.equals("签证", bean.tilte)) {
                    //  进入签证
                    String content = "native://visa/?act=index&supplierGuid=" +
                            (!TextUtils.isEmpty(bean.supplierGuid) ? bean.supplierGuid : "" );
                    NativeRouter.open(content, getContext());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
