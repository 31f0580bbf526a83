/*
 * Binds one notice row for two bean types, a platform notice and a system notice, each with its
 * own icon and its own title and body fields. Both show an unread dot when isRead is "0" or
 * "false". Any other item type only hides the dot.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.PlateformNoticeBean;
import com.alratec.module.homepage.bean.SystemNoticeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class NoticeViewHolder extends EfficientViewHolder<ItemData> {

    private int iconSize = SizeUtils.dp2px(getContext(), 17);

    public NoticeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {

        // Platform notices fill the row from title and infoIntroduce, while system notices use
        // newTypeName and infoContent, so the same three text views show different bean fields.
        if (itemData instanceof PlateformNoticeBean) {
            PlateformNoticeBean noticeBean = (PlateformNoticeBean) itemData;
            setText(R.id.title_text, noticeBean.title);
            setText(R.id.subtitle_text, noticeBean.infoIntroduce);
            setText(R.id.time_text, noticeBean.createDate);
            ImageView typeIcon = findViewByIdEfficient(R.id.type_text);
            typeIcon.setImageResource(R.drawable.home_infopublic_notice_icon);
            // Subtitle visibility is set on every bind rather than left to the layout, because
            // rows are recycled.
            findViewByIdEfficient(R.id.subtitle_text).setVisibility(View.VISIBLE);
            //未读
            if (TextUtils.equals("0", noticeBean.isRead) || TextUtils.equals("false", noticeBean.isRead)) {
                // Reached only for "0" or "false"; null or any other value, such as "1" or "true",
                // takes the branch below and hides the dot.
                findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.VISIBLE);
            } else {
                findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.GONE);
            }
        } else if (itemData instanceof SystemNoticeBean) {
            SystemNoticeBean systemNoticeBean = (SystemNoticeBean) itemData;
            setText(R.id.title_text, systemNoticeBean.newTypeName);
            setText(R.id.subtitle_text, systemNoticeBean.infoContent);
            setText(R.id.time_text, systemNoticeBean.createDate);
            ImageView typeIcon = findViewByIdEfficient(R.id.type_text);
            findViewByIdEfficient(R.id.subtitle_text).setVisibility(View.VISIBLE);
            typeIcon.setImageResource(R.drawable.home_infopublic_orderlist_icon);
            //未读
            if (TextUtils.equals("0", systemNoticeBean.isRead) || TextUtils.equals("false", systemNoticeBean.isRead)) {
                findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.VISIBLE);
            } else {
                findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.GONE);
            }
        } else {
            // Other item types touch only the dot, so their texts and icon stay as last bound.
            findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.GONE);
        }

    }
}
