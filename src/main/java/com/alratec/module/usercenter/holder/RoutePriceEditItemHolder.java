package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.DarenBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * A row of the price adjustment list; in edit mode it shows its check mark, checked when the
 * row's item_type is 1.
 */
public class RoutePriceEditItemHolder extends EfficientViewHolder<DarenBean> {

    public RoutePriceEditItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, DarenBean item) {
        ImageView checkedImage = (ImageView) findViewByIdEfficient(R.id.checked_image);
        // Visibility and image are both set on every bind because holders are recycled between
        // rows.
        checkedImage.setVisibility(item.isEdit ? View.VISIBLE : View.GONE);
        // item_type doubles as the checked flag: 1 is checked, any other value is unchecked.
        checkedImage.setImageResource(item.item_type == 1
                ? R.drawable.usercenter_icon_checked : R.drawable.usercenter_icon_unchecked);
        setText(R.id.title_text, item.name);
    }
}
