/*
 * Sets the home-page header's height to 120dp and adds the status bar height on API 21 and later;
 * the bound item's data is not read.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class HeaderViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * Field initializers run after super(itemView), so getContext() works here; at density 3 this
     * is 360px, and with a 72px status bar the header becomes 432px.
     */
    int headerHeight = SizeUtils.dp2px(getContext(), 120);

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
       LinearLayout headerLayout = findViewByIdEfficient(R.id.header_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上加上状态栏的高度
            int statusHeight = BarUtils.getStatusBarHeight(getContext());
            headerLayout.getLayoutParams().height = headerHeight + statusHeight;
        } else {
            headerLayout.getLayoutParams().height = headerHeight;
        }
    }
}
