/*
 * Fills a supplier detail card from a SupplierDetailBean with a title, an optional level badge,
 * contact and phone lines, a bottom image and a row of coloured tags. On each bind the tags are
 * rebuilt from tagItems into two parallel lists, one of names and one of colours, which are handed
 * to TagLayout together.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierDetailBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商详情ViewHolder
 */
public class SupplierDetailViewHolder extends EfficientViewHolder<ItemData> {

    public SupplierDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        // The bound ItemData must be a SupplierDetailBean, or this cast throws ClassCastException.
        SupplierDetailBean bean = (SupplierDetailBean)data;
        setText(R.id.title_text, bean.title);
        // 供应商等级
        if(!TextUtils.isEmpty(bean.levelName)) {
            setText(R.id.gys_text, bean.levelName);
            findViewByIdEfficient(R.id.gys_text).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.gys_text).setVisibility(View.GONE);
        }

        // Missing contact data still leaves the label, e.g. an empty contactName shows just
        // "联系人：".
        setText(R.id.contact_text,
                "联系人：" + (!TextUtils.isEmpty(bean.contactName) ? bean.contactName : ""));// 联系人
        setText(R.id.phone_text,
                "电话：" + (!TextUtils.isEmpty(bean.contactPhone) ? bean.contactPhone : ""));// 联系电话
        ImageView imageView = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), imageView, bean.imgUrl);// 底部图片
        // 标签
        TagLayout tagLayout = findViewByIdEfficient(R.id.tag_layout);
        // Old tags are removed first so a reused card never shows the previous supplier's tags,
        // including when tagItems is empty.
        tagLayout.removeAllViews();
        if(EmptyUtils.isNotEmpty(bean.tagItems)) {
            List<String> tagList = new ArrayList<>();
            List<String> colorList = new ArrayList<>();
            for (int i = 0; i < bean.tagItems.size(); i++) {
                String tagName = bean.tagItems.get(i).tagName;
                String tagColor = bean.tagItems.get(i).tagColor;
                // A colour without a leading "#" gets one, e.g. "ff0000" becomes "#ff0000"; an
                // empty colour stays empty.
                if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                    tagColor = "#" + tagColor; // 如果是000000，补充上“#”
                }
                // Empty names and colours are added as "" rather than skipped. This keeps both
                // lists the same length, with index i in each describing the same tag.
                tagList.add(TextUtils.isEmpty(tagName) ? "" : tagName);
                colorList.add(TextUtils.isEmpty(tagColor) ? "" : tagColor);
            }
            tagLayout.setTags(tagList, colorList);
        }
    }
}
