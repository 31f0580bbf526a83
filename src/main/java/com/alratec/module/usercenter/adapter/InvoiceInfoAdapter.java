package com.alratec.module.usercenter.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.EmptyItemHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * Rows of the invoice application form: the header (101), one invoice entry per item of kind 1,
 * and the remark (102). The rows are input layouts with nothing bound to them.
 */
public class InvoiceInfoAdapter extends EfficientRecyclerAdapter<ItemData> {

    public InvoiceInfoAdapter(List<ItemData> datas) {
        super(datas);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's item_type is used directly as its view type.
        return get(position).item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // One holder serves every type because these rows bind no data.
        return EmptyItemHolder.class;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == 101) {
            return R.layout.usercenter_invoice_detail_header;
        } else if (viewType == 102) {
            return R.layout.usercenter_invoice_detail_remark;
        }
        // Every type other than 101 and 102, not only 1, gets the entry layout.
        return R.layout.usercenter_invoice_detail_content_item;
    }
}
