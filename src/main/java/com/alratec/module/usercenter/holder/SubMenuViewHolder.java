/*
 * Binds a sub-menu row. It shows the name and introduction, puts in "线路收藏" for distributor
 * accounts on the "我的收藏" entry, and shows the spacer view on every third adapter position.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.SubMenuBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 子菜单
 */

public class SubMenuViewHolder extends EfficientViewHolder<SubMenuBean> {

    public SubMenuViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SubMenuBean data) {

        // Positions 0, 3, 6 and so on show devider_view; other positions never change it here, so
        // they keep whatever the view already had.
        if (getAdapterPosition() % 3 == 0) {
            findViewByIdEfficient(R.id.devider_view).setVisibility(View.VISIBLE);
        }
        setText(R.id.menu_item, data.menuName);
        // 我的收藏
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(),
                UserSession.DISTRIBUTOR_TYPE) &&
                TextUtils.equals("我的收藏", data.menuName)) {
            setText(R.id.menu_item_desc, "线路收藏");
        } else {
            setText(R.id.menu_item_desc, data.introduction);
        }
    }
}
