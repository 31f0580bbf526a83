/*
 * Binds an OrderMenuBean into a menu row by setting the title, a badge with the new-order count,
 * an optional tag image loaded from a URL and a divider that is dropped on the last row. It also
 * holds ProductType, an enum that pairs each product kind with an integer code.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.BadgeView;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderMenuBean;

public class OrderMenuHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<OrderMenuBean> {

    public OrderMenuHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, OrderMenuBean item) {
        final OrderMenuBean bean = item;

        setText(R.id.title_text, bean.menuName);

        BadgeView messageView = (BadgeView) findViewByIdEfficient(R.id.message_view);
        messageView.setBadgeCount(bean.newOrderCount);

        ImageView tagImage = (ImageView) findViewByIdEfficient(R.id.tag_image);
        // INVISIBLE rather than GONE keeps the image's space, so titles stay aligned whether or
        // not a row has a tag image; visibility is set on both branches because rows are recycled.
        if (TextUtils.isEmpty(bean.menuImg)) {
            tagImage.setVisibility(View.INVISIBLE);
        } else {
            tagImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), tagImage, bean.menuImg, 0);
        }

        if (bean.isLast) {
            setVisibility(R.id.divider_line, View.GONE);
        } else {
            setVisibility(R.id.divider_line, View.VISIBLE);
        }
    }

    /**
     * getCode and getValue return the same field, so either reads a constant's code; codes do not
     * follow declaration order, for example TOURIST is 0 and VISA is 4.
     */
    public static enum ProductType {
        SK(1),
        GROUP(2),
        TOURIST(0),
        VISA(4),
        VEHICLE(5);

        private int code;

        private ProductType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public int getValue() {
            return code;
        }
    }
}
