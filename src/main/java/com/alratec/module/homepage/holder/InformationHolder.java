/*
 * Binds a news ticker row: a MarqueeView is filled from an InformationData list, and a "more"
 * button opens the news category of the first item. The marquee is reloaded only when it is empty
 * or the data's refresh flag is set. The flag is cleared after loading, so ordinary rebinds while
 * scrolling leave the running ticker alone. Tapping a ticker entry opens its URL and then logs the
 * view through a statistics route.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.MarqueeView;
import com.alratec.module.homepage.bean.InformationBean;
import com.alratec.module.homepage.bean.InformationData;
import com.alratec.module.line.price.UrlBuilder;

public class InformationHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public InformationHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final ItemData data) {
        if (data instanceof InformationData) {
            final InformationData informationData = (InformationData) data;

            findViewByIdEfficient(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // 防止双击
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    // Nothing opens when the list is empty or its first entry is null; the
                    // category of the first entry stands for the whole list.
                    if (EmptyUtils.isNotEmpty(informationData.list)) {
                        InformationBean bean = informationData.list.get(0);
                        if (bean != null) {
                            NativeRouter.open("native://tour/?act=news&msgCategoryGuid=" + bean.msgCategoryGuid + "&showType=" +
                                                      "1", getContext());
                        }
                    }
                }
            });

            MarqueeView marqueeView = (MarqueeView) findViewByIdEfficient(R.id.marquee_view);
            if (EmptyUtils.isEmpty(marqueeView.getNotices()) || informationData.refresh) {
                marqueeView.setData(informationData.list);
                // Clearing the flag makes later binds skip setData until the data is marked for
                // refresh again.
                informationData.refresh = false;
            }
            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (!CommonUtils.isDoubleClick()) {
                        try
                        {
                            // The position is looked up in the current data's list. An index
                            // outside it, or a null entry, throws and is caught below, so a bad
                            // tap only prints a stack trace.
                            InformationBean bean = informationData.list.get(position);
                            if (EmptyUtils.isNotEmpty(bean.url)) {
                                // Entries without a URL are ignored; otherwise the page opens
                                // first, then the statistics route with the entry's msgGuid.
                                NativeRouter.open(UrlBuilder.buildDeviceUrl(bean.url, "", "4"), getContext());
                                NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + bean.msgGuid, getContext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
