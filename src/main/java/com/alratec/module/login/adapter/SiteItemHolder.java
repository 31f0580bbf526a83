/*
 * Binds one row of a site-selection list: updateView checks the item's runtime type and writes
 * either a site's name or a sub-site's name into the row's title text view.
 */
package com.alratec.module.login.adapter;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.login.R;
import com.alratec.module.login.bean.SiteBean;
import com.alratec.module.login.bean.SubSiteBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SiteItemHolder extends EfficientViewHolder<ItemData> {

    public SiteItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

        // Any other ItemData subtype matches neither branch, so the row's title is left as it was.
        if (item instanceof SiteBean) {
            SiteBean data = (SiteBean) item;
            setText(R.id.title_text, data.siteName);
        } else if (item instanceof SubSiteBean) {
            SubSiteBean data = (SubSiteBean) item;
            setText(R.id.title_text, data.subSiteName);
        }
    }
}
