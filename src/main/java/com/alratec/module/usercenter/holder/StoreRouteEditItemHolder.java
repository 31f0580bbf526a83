/*
 * Fills one row of a selectable route list from a StoreEditRouteItem. The check icon follows
 * isSelected, and the picture loads from imgSrc through ImageLoader with default_list as the
 * placeholder. Three text views take the name, the line code and the retail price.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.StoreEditRouteItem;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * A route on the store's route edit list, with its selection mark.
 */
public class StoreRouteEditItemHolder extends EfficientViewHolder<StoreEditRouteItem> {

    public StoreRouteEditItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, StoreEditRouteItem item) {
        ((ImageView) findViewByIdEfficient(R.id.btn_select)).setImageResource(item.isSelected
                ? R.drawable.usercenter_icon_checked : R.drawable.usercenter_icon_unchecked);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(),
                (ImageView) findViewByIdEfficient(R.id.image), item.imgSrc, R.drawable.default_list);
        setText(R.id.title_text, item.name);
        setText(R.id.no_text, item.lineCode);
        // TextUtils.isEmpty covers both null and "", so a missing price shows as ¥0 rather than a
        // bare currency sign. For example, null gives ¥0 and "1299" gives ¥1299.
        setText(R.id.price_text, "¥" + (TextUtils.isEmpty(item.retailPrice) ? "0" : item.retailPrice));
    }
}
