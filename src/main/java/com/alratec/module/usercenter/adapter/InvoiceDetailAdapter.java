/*
 * Builds an invoice detail list from ItemData rows, choosing a holder and a layout for each row
 * from its item_type. getItemViewType returns that code, and getViewHolderClass and getLayoutResId
 * test it against InvoiceItemType in matching order. The five known codes each get their own
 * layout. Unknown codes fall through to a null holder class and layout id 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.BillInvoiceSummaryViewHolder;
import com.alratec.module.usercenter.holder.EmptyItemHolder;
import com.alratec.module.usercenter.holder.InvoiceDetailViewHolder;
import com.alratec.module.usercenter.holder.InvoiceExpandViewHolder;
import com.alratec.module.usercenter.holder.InvoiceRemarkViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class InvoiceDetailAdapter extends EfficientRecyclerAdapter<ItemData> {

    public InvoiceDetailAdapter(List<ItemData> datas) {
        super(datas);
    }

    /**
     * item_type must match one of InvoiceItemType's int values.
     */
    @Override public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {

        // TITLE rows use the expand holder and CONTENT rows the detail holder. BILLINFO rows get
        // EmptyItemHolder paired with the bill detail info title layout, so that row shows the
        // layout with EmptyItemHolder as its holder.
        if (viewType == InvoiceItemType.TITLE.getIntValue()) {
            return InvoiceExpandViewHolder.class;
        } else if (viewType == InvoiceItemType.CONTENT.getIntValue()) {
            return InvoiceDetailViewHolder.class;
        } else if (viewType == InvoiceItemType.HEADER.getIntValue()) {
            return BillInvoiceSummaryViewHolder.class;
        } else if (viewType == InvoiceItemType.REMARK.getIntValue()) {
            return InvoiceRemarkViewHolder.class;
        } else if (viewType == InvoiceItemType.BILLINFO.getIntValue()){
            return EmptyItemHolder.class;
        }

        return null;
    }

    @Override public int getLayoutResId(int viewType) {

        if (viewType == InvoiceItemType.TITLE.getIntValue()) {
            return R.layout.usercenter_invoice_detail_title_item;
        } else if (viewType == InvoiceItemType.CONTENT.getIntValue()) {
            return R.layout.usercenter_invoice_detail_content_item;
        } else if (viewType == InvoiceItemType.HEADER.getIntValue()) {
            return R.layout.usercenter_invoice_detail_header;
        } else if (viewType == InvoiceItemType.REMARK.getIntValue()) {
            return R.layout.usercenter_invoice_detail_remark;
        } else if (viewType == InvoiceItemType.BILLINFO.getIntValue()){
            return R.layout.usercenter_bill_detail_info_title;
        }

        return 0;
    }

    /**
     * Body rows use 1 and 2, while the header, remark and bill info rows use 101 to 103. Each code
     * must stay distinct because it is the only thing that tells the rows apart.
     */
    public enum InvoiceItemType {
        TITLE("1"), CONTENT("2"), HEADER("101"), REMARK("102"),BILLINFO("103");

        private String value;

        InvoiceItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * "103" parses to 103. A malformed string would log its stack trace and give 0, which no
         * branch matches.
         */
        public int getIntValue() {
            int intValue = 0;
            try {
                intValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return intValue;
        }
    }
}
