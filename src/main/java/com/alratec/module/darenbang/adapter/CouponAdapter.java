/*
 * Adapter for a mixed list in which each row's item_type chooses both its layout and its holder:
 * COUPON_TITLE gives a title row, and any other value gives a coupon row. Title rows read the
 * amount from item_name. Coupon rows bind a DarenCouponBean, so every non-title row in the list
 * must be one. The coupon holder shows a check mark only when its context is UseCouponActivity.
 */
package com.alratec.module.darenbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.activity.UseCouponActivity;
import com.alratec.module.darenbang.bean.DarenCouponBean;
import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * Coupon list: a title row (ItemData whose item_name is the amount) and the coupons below it.
 */
public class CouponAdapter extends EfficientRecyclerAdapter<ItemData> {

    public CouponAdapter(List<ItemData> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own item_type is its view type, so callers must use ItemType's numbers when
        // building rows.
        return get(position).item_type;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Any view type other than 1 falls back to the coupon layout, COUPON_ITEM's 2 included.
        return viewType == ItemType.COUPON_TITLE.getValue() ? R.layout.bang_coupon_title_item : R.layout.bang_coupon_item;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // Chosen by the same test as the layout, so a title layout always gets TitleHolder.
        return viewType == ItemType.COUPON_TITLE.getValue() ? TitleHolder.class : CouponHolder.class;
    }

    public enum ItemType {
        COUPON_TITLE(1), COUPON_ITEM(2);

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    static class TitleHolder extends EfficientViewHolder<ItemData> {
        public TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, ItemData item) {
            // Example: an item_name of "50" shows as "¥50 优惠券".
            setText(R.id.title_text, "¥" + item.item_name + " 优惠券");
        }
    }

    /**
     * One coupon: amount, name, validity and its state (received, used, expired); on the use
     * screen a check mark shows whether it is chosen.
     */
    static class CouponHolder extends EfficientViewHolder<DarenCouponBean> {
        public CouponHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, DarenCouponBean coupon) {
            setText(R.id.amount_text, "¥" + coupon.amount);
            setText(R.id.name_text, coupon.name);
            setText(R.id.date_text, coupon.startDate + " 至 " + coupon.endDate);
            // A non-null received takes precedence, and useStatus is then not consulted; otherwise
            // "1" means used, "2" means expired, and any other value leaves the state empty.
            String state = "";
            if (coupon.received != null) {
                state = coupon.isReceived() ? "已领取" : "立即领取";
            } else if (TextUtils.equals("1", coupon.useStatus)) {
                state = "已使用";
            } else if (TextUtils.equals("2", coupon.useStatus)) {
                state = "已过期";
            }
            setText(R.id.state_text, state);
            // On the use screen the check image reflects isSelected; elsewhere it is set to GONE
            // explicitly, so a recycled row never keeps a visible check.
            if (context instanceof UseCouponActivity) {
                setVisibility(R.id.check_image, View.VISIBLE);
                setImageResource(R.id.check_image, coupon.isSelected ? R.drawable.bang_icon_hook_bonzu_set_selected
                        : R.drawable.bang_icon_hook_bonzu_set_rest);
            } else {
                setVisibility(R.id.check_image, View.GONE);
            }
        }
    }
}
