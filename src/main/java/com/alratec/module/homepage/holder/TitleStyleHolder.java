/*
 * Binds a section title row: the item name as title text, an icon, and a "more" button whose route
 * depends on the TitleStyleBean's type code. The explosion type opens a news category list with
 * showType 2. The MOBILE_VIP and DAREN_MOBILE_VIP types open the bean's URL via
 * UrlBuilder.buildDeviceUrl with "3" when it is not empty. The weidan type opens a list route
 * carrying msgGuid, isShare and share_url, and every other type empties the button text. Data that
 * is not a TitleStyleBean leaves the row unchanged.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.HomeItemAdapter;
import com.alratec.module.homepage.bean.TitleStyleBean;
import com.alratec.module.line.price.UrlBuilder;

import java.util.HashMap;

public class TitleStyleHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public TitleStyleHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final ItemData data) {
        if (data instanceof TitleStyleBean) {
            // The title comes from the shared ItemData field item_name.
            setText(R.id.title_text, data.item_name);

            setImageResource(R.id.image, ((TitleStyleBean) data).drawableId);
            setImageResource(R.id.image, ((TitleStyleBean) data).drawableId);
            final TitleStyleBean bean = (TitleStyleBean) data;
            if (bean.type == HomeItemAdapter.ItemType.EXPLOSION_RMD.getTypeCode()) {
                setText(R.id.more_btn, "更多");
                findViewByIdEfficient(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guid is read from the bound data at tap time; it is the same object
                        // as bean.
                        NativeRouter.open("native://tour/?act=news&msgCategoryGuid=" + ((TitleStyleBean) data).guid + "&showType="
                                                  + "2", getContext());
                    }
                });
            } else if (bean.type == HomeItemAdapter.ItemType.MOBILE_VIP.getTypeCode()) {
                setText(R.id.more_btn, "更多");
                findViewByIdEfficient(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleStyleBean bean = (TitleStyleBean) data;
                        // Taps with an empty URL do nothing.
                        if (EmptyUtils.isNotEmpty(bean.url)) {
                            NativeRouter.open(UrlBuilder.buildDeviceUrl(bean.url, "", "3"), getContext());
                        }
                    }
                });
            } else if (bean.type == HomeItemAdapter.ItemType.DAREN_MOBILE_VIP.getTypeCode()) {
                // Same handling as MOBILE_VIP; the two type codes lead to identical routes.
                setText(R.id.more_btn, "更多");
                findViewByIdEfficient(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleStyleBean bean = (TitleStyleBean) data;
                        if (EmptyUtils.isNotEmpty(bean.url)) {
                            NativeRouter.open(UrlBuilder.buildDeviceUrl(bean.url, "", "3"), getContext());
                        }
                    }
                });
            } else if (bean.type == HomeItemAdapter.ItemType.WEIDAN.getTypeCode()) {
                setText(R.id.more_btn, "更多");
                findViewByIdEfficient(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        TitleStyleBean bean = (TitleStyleBean) data;
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("msgGuid", bean.guid);
                        // isShare becomes "1" or "0"; all three values are encoded by
                        // CommonUtils.buildQueryString before being appended to the weidanList
                        // route.
                        map.put("isShare", (bean.isShare()) ? "1" : "0");
                        map.put("share_url", bean.url);
                        String params = CommonUtils.buildQueryString(map);
                        NativeRouter.open("native://tour/?act=weidanList&" + params, getContext());
                    }
                });
            } else {
                // Remaining types show no "more" label.
                setText(R.id.more_btn, "");
            }
        }
    }
}
