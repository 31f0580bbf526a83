/*
 * Binds one supplier type tab whose background, text color and marker image follow the bean's
 * _select flag. The label comes from getTypeName when it maps the type code to a fixed label, and
 * falls back to supplierTypeName otherwise.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierStoreBaseData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SupplierTypeViewHolder extends EfficientViewHolder<ItemData> {

    public SupplierTypeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        SupplierStoreBaseData.SupplierTypeBean type = (SupplierStoreBaseData.SupplierTypeBean) itemData;
        // getTypeName is called twice here; a code it does not match yields an empty result, and
        // then supplierTypeName is shown instead.
        setText(R.id.tag_text, !TextUtils.isEmpty(getTypeName(type.supplierType)) ? getTypeName(type.supplierType) : type.supplierTypeName);
        RelativeLayout relativeLayout = (RelativeLayout) findViewByIdEfficient(R.id.tag_layout);
        // A selected tab gets a white background, Main text and a visible marker; an unselected
        // tab resets all three to transparent, Primary and GONE, so recycled views carry nothing
        // over.
        if (type._select) {
            relativeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
            setTextColor(R.id.tag_text, ContextCompat.getColor(getContext(), R.color.Main));
            setVisibility(R.id.tag_image, View.VISIBLE);
        } else {
            relativeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            setTextColor(R.id.tag_text, ContextCompat.getColor(getContext(), R.color.Primary));
            setVisibility(R.id.tag_image, View.GONE);
        }
    }


    /**
     * Maps a supplier type code to a hard-coded label for the SHORT_LINE, LONG_LINE and ABROAD
     * values of DestinationType and for the literal "4"; any other code, including null, returns
     * an empty string. The checks run in order, so the first match wins if two of those values
     * were equal.
     */
    public String getTypeName(String type) {
        String typeName = "";
        if (TextUtils.equals(type, DestinationType.SHORT_LINE.value())) {
            typeName = "周边游";
        } else if (TextUtils.equals(type, DestinationType.LONG_LINE.value())) {
            typeName = "国内游";
        } else if (TextUtils.equals(type, DestinationType.ABROAD.value())) {
            typeName = "出境游";
        } else if (TextUtils.equals(type, "4")) {
            typeName = "目的地";
        }
        return typeName;
    }
}
