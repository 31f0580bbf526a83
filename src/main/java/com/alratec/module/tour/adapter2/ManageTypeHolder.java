/*
 * Draws one SupplierDesManageTypeBean as a selectable tag row, where the select flag switches
 * three things together: the row background, the text color, and whether tag_image is visible.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierDesManageTypeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ManageTypeHolder extends EfficientViewHolder<SupplierDesManageTypeBean> {

    public ManageTypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SupplierDesManageTypeBean item) {
        // A null or empty name shows as an empty label instead of keeping the text of the previous
        // item.
        setText(R.id.tag_text, !TextUtils.isEmpty(item.name) ? item.name : "");
        RelativeLayout layout = (RelativeLayout) findViewByIdEfficient(R.id.tag_layout);
        // Each branch sets all three properties, so a reused row never keeps the styling of the
        // item bound before it.
        if(item.select){
            layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
            setTextColor(R.id.tag_text, ContextCompat.getColor(getContext(), R.color.Main));
            setVisibility(R.id.tag_image, View.VISIBLE);
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            setTextColor(R.id.tag_text, ContextCompat.getColor(getContext(), R.color.Primary));
            setVisibility(R.id.tag_image, View.GONE);
        }
    }
}
