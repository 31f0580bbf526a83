/*
 * Binds a supplier card whose layout depends on two model flags. When isBlack is set, it shows the
 * hidden layout and hides the checkbox; that layout holds a cancel button that calls
 * SupplierManageActivity.cancelSupplier with the supplier guid. Otherwise the checkbox is shown
 * only in edit mode and its icon reflects isSelected. The title, contact text, first praise entry
 * and a tag row built from tagItems are then filled in.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.activity.SupplierManageActivity;
import com.alratec.module.usercenter.bean.BlackSupplierBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商管理
 */

public class BlackSupplierHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<BlackSupplierBean> {

    public BlackSupplierHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final BlackSupplierBean item) {
        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), image, item.image);
        final ImageView checkedImage = (ImageView) findViewByIdEfficient(R.id.checked_image);

        if (item.isBlack) {
            findViewByIdEfficient(R.id.hidden_layout).setVisibility(View.VISIBLE);
            // The listener is reattached on each bind so it captures the current item's guid.
            // Clicks that CommonUtils.isDoubleClick reports are ignored, so a double tap does not
            // send the cancel twice.
            findViewByIdEfficient(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonUtils.isDoubleClick()) {
                        ((SupplierManageActivity) getContext()).cancelSupplier(item.guid);
                    }
                }
            });
            checkedImage.setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.hidden_layout).setVisibility(View.GONE);
            if (item.isEdit) {
                checkedImage.setVisibility(View.VISIBLE);
            } else {
                checkedImage.setVisibility(View.GONE);
            }
            // The checked icon is updated even while the checkbox is GONE, so it already shows the
            // right state when edit mode makes it visible.
            if (item.isSelected) {
                checkedImage.setImageResource(R.drawable.usercenter_icon_checked);
            } else {
                checkedImage.setImageResource(R.drawable.usercenter_icon_unchecked);
            }
        }
        setText(R.id.title_text, item.supplierName);

        setText(R.id.contact_text, "联系人：" + (!TextUtils.isEmpty(item.contactsName) ? item.contactsName : ""));
        setText(R.id.phone_text, "电话：" + (!TextUtils.isEmpty(item.contactsPhone) ? item.contactsPhone : ""));

        // Only the first element of praises is shown. A null or empty list hides the view.
        if (EmptyUtils.isEmpty(item.praises)) {
            findViewByIdEfficient(R.id.gys_text).setVisibility(View.GONE);
        } else {
            setText(R.id.gys_text, item.praises.get(0));
            findViewByIdEfficient(R.id.gys_text).setVisibility(View.VISIBLE);
        }

        TagLayout tagLayout = (TagLayout) findViewByIdEfficient(R.id.tag_layout);
        // Old tags are cleared first because the holder is recycled. With null or empty tagItems,
        // the layout is simply left empty.
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(item.tagItems)) {
            List<String> nameList = new ArrayList<>();
            List<String> colorList = new ArrayList<>();
            for (int i = 0; i < item.tagItems.size(); i++) {
                String tagName = item.tagItems.get(i).tagName;
                String tagColor = item.tagItems.get(i).tagColor;
                // A non-empty color without a leading '#' gets one prepended. For example,
                // "ff0000" becomes "#ff0000", while "#ff0000" is kept as it is.
                if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                    tagColor = "#" + tagColor;
                }
                // Null names and colors become empty strings, so nameList and colorList keep one
                // entry per tag and stay index-aligned for setTags.
                if (TextUtils.isEmpty(tagName)) {
                    tagName = "";
                }
                nameList.add(tagName);
                if (TextUtils.isEmpty(tagColor)) {
                    tagColor = "";
                }
                colorList.add(tagColor);
            }

            tagLayout.setTags(nameList, colorList);
        }
    }
}
