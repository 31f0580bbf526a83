/*
 * Binds a section header row that shows an icon and, depending on the bean's type code, a "more"
 * button wired to a route. Four type codes get the button. The explosion type opens a news
 * category list, the two VIP types open the bean's URL through UrlBuilder.buildDeviceUrl, and the
 * weidan type opens a list route with share options. For any other type the button text is
 * emptied, and unlike the title-style row no title text is set.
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

public class TitleMoreHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public TitleMoreHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final ItemData data) {
        if (data instanceof TitleStyleBean)
        {
            final TitleStyleBean bean = (TitleStyleBean) data;
            // The icon is set before the type check, so it appears for every TitleStyleBean
            // whatever its type.
            setImageResource(R.id.image, bean.drawableId);
            if (bean.type == HomeItemAdapter.ItemType.EXPLOSION_RMD.getTypeCode()) {
                setText(R.id.more_btn, "更多");
                findViewByIdEfficient(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Uses showType 2, whereas the information row opens the same news route
                        // with showType 1.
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
                        // An empty URL makes the tap do nothing.
                        if (EmptyUtils.isNotEmpty(bean.url)) {
                            NativeRouter.open(UrlBuilder.buildDeviceUrl(bean.url, "", "3"), getContext());
                        }
                    }
                });
            } else if (bean.type == HomeItemAdapter.ItemType.DAREN_MOBILE_VIP.getTypeCode()) {
                // Same handling as the MOBILE_VIP branch; the two type codes lead to identical
                // routes.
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
                        // isShare is sent as 1 or 0, while msgGuid and share_url come straight
                        // from the bean. CommonUtils.buildQueryString turns the map into the query
                        // string appended to the weidanList route.
                        map.put("isShare", (bean.isShare()) ? "1" : "0");
                        map.put("share_url", bean.url);
                        String params = CommonUtils.buildQueryString(map);
                        NativeRouter.open("native://tour/?act=weidanList&" + params, getContext());
                    }
                });
            } else {
                // Other types show no visible "more" text.
                setText(R.id.more_btn, "");
            }
        }
    }
}
