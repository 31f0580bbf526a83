/*
 * Binds one tourist of a group order to a row by choosing a status tag icon and a head icon from
 * string codes on the bean. The tag shows only when __completed is "1". When
 * __trainTicketSelectType is not "0" and idCardType is "1", it also depends on __idCardVertify:
 * "1" gives a check icon, "2" an error icon, and any other value hides it. The head icon follows
 * __priceType ("3", "2", anything else) in a selected or a rest variant. The divider shows only
 * while the tourist is selected.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.GroupOrderTouristBean;

public class GroupTouristHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<GroupOrderTouristBean> {

    private int dividerWidth;
    private int smallPadding;
    private int headSize;
    private int largeSize;

    public GroupTouristHolder(View view) {
        super(view);

        dividerWidth = SizeUtils.dp2px(getContext(), 1f);
        smallPadding = SizeUtils.dp2px(getContext(), 5f);
        headSize = SizeUtils.dp2px(getContext(), 35f);
        largeSize = SizeUtils.dp2px(getContext(), 45f);
    }

    @Override
    protected void updateView(Context context, GroupOrderTouristBean tourist) {

        // Example: type "1", idCardType "1", __idCardVertify "2" and __completed "1" give the
        // error icon. The same tourist with __trainTicketSelectType "0" takes the else branch and
        // gets the plain check icon.
        if (!TextUtils.equals(tourist.__trainTicketSelectType, "0") && TextUtils.equals(tourist.idCardType, "1")) {
            if (TextUtils.equals(tourist.__idCardVertify, "1")) { //1通过  2未通过
                if (TextUtils.equals(tourist.__completed, "1")) {
                    setImageResource(R.id.tourist_type_tag_image, R.drawable.tour_icon_check_tourist_rest);
                    setVisibility(R.id.tourist_type_tag_image, View.VISIBLE);
                } else {
                    setVisibility(R.id.tourist_type_tag_image, View.GONE);
                }
            } else if (TextUtils.equals(tourist.__idCardVertify, "2")) {
                if (TextUtils.equals(tourist.__completed, "1")) {
                    setImageResource(R.id.tourist_type_tag_image, R.drawable.tour_icon_check_tourist_error_rest);
                    setVisibility(R.id.tourist_type_tag_image, View.VISIBLE);
                } else {
                    setVisibility(R.id.tourist_type_tag_image, View.GONE);
                }
            } else {
                // Any other verification value, null included, hides the tag even for a completed
                // tourist.
                setVisibility(R.id.tourist_type_tag_image, View.GONE);
            }
        } else {
            if (TextUtils.equals(tourist.__completed, "1")) {
                setImageResource(R.id.tourist_type_tag_image, R.drawable.tour_icon_check_tourist_rest);
                setVisibility(R.id.tourist_type_tag_image, View.VISIBLE);
            } else {
                setVisibility(R.id.tourist_type_tag_image, View.GONE);
            }
        }

        // Every branch sets both the head image and the divider visibility, so a recycled row
        // never keeps the previous tourist's icons.
        if (tourist.__select) {
            if (TextUtils.equals(tourist.__priceType, "3")) {
                setImageResource(R.id.tourist_type_head_image, R.drawable.tour_icon_old_tourist_write_order_selected);
            } else if (TextUtils.equals(tourist.__priceType, "2")) {
                setImageResource(R.id.tourist_type_head_image, R.drawable.tour_icon_children_tourist_write_order_selected);
            } else {
                setImageResource(R.id.tourist_type_head_image, R.drawable.tour_icon_adult_tourist_write_order_selected);
            }
            setVisibility(R.id.tourist_type_divider_img, View.VISIBLE);
        } else {
            if (TextUtils.equals(tourist.__priceType, "3")) {
                setImageResource(R.id.tourist_type_head_image, R.drawable.tour_icon_old_tourist_write_order_rest);
            } else if (TextUtils.equals(tourist.__priceType, "2")) {
                setImageResource(R.id.tourist_type_head_image, R.drawable.tour_icon_children_tourist_write_order_rest);
            } else {
                setImageResource(R.id.tourist_type_head_image, R.drawable.tour_icon_adult_tourist_write_order_rest);
            }
            setVisibility(R.id.tourist_type_divider_img, View.GONE);
        }
    }
}
