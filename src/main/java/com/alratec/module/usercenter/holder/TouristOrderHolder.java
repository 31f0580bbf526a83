/*
 * Binds one tourist order card: group code, line, dates, a headcount summary, status, prices,
 * contact, a cancel tip and an image. The account type held in UserSession decides whether the
 * profit fields show. Account type, cross-site area and a non-empty lineGuid together decide
 * whether tapping the line area opens the tour detail. The show-order button opens the tourist
 * order detail through NativeRouter with the order guid.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.TouristCountBean;
import com.alratec.module.usercenter.bean.TouristOrderItem;

/**
 * 我的订单
 */

public class TouristOrderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<TouristOrderItem> {

    public TouristOrderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final TouristOrderItem item) {
        setText(R.id.order_id_text, "团次编号：" + (!TextUtils.isEmpty(item.groupCode) ? item.groupCode : ""));
        setText(R.id.order_time_text, item.createDate);
        setText(R.id.title_text, item.lineName);
        setText(R.id.time_text, item.departureDate);

        // Distributor accounts hide the profit labels and price_text and show the settle price in
        // SpecialRed; other accounts restore them. Both branches set the same four views, so
        // recycled rows carry nothing over.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(),
                UserSession.DISTRIBUTOR_TYPE)) {
            // 分销商不显示毛利等字样
            findViewByIdEfficient(R.id.profit_label).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.profit_rmb_label).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.price_text).setVisibility(View.GONE);
            setTextColor(R.id.settle_price_text, ContextCompat.getColor(getContext(), R.color.SpecialRed));
        } else {
            findViewByIdEfficient(R.id.profit_label).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.profit_rmb_label).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.price_text).setVisibility(View.VISIBLE);
            setTextColor(R.id.settle_price_text, ContextCompat.getColor(getContext(), R.color.LightBlack));
        }

        // Either "true" or "1" shows the image. INVISIBLE keeps its space in the layout.
        if (TextUtils.equals(item.isShowWelfare, "true") || TextUtils.equals(item.isShowWelfare, "1")) {
            findViewByIdEfficient(R.id.fuli_image).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.fuli_image).setVisibility(View.INVISIBLE);
        }

        // An empty listener is set first. The check below then replaces it with a navigating
        // listener or clears it with null.
        findViewByIdEfficient(R.id.line_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Line navigation is turned off for ACCOUNT_TYPE_2 accounts, cross-site-area sessions or
        // an empty lineGuid. Passing null removes any click handler left from a previous bind.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(),
                UserSession.ACCOUNT_TYPE_2)
                || UserSession.INSTANCE.isCrossSiteArea() ||
                TextUtils.isEmpty(item.lineGuid)) {
            findViewByIdEfficient(R.id.line_layout).setOnClickListener(null);
        } else {
            findViewByIdEfficient(R.id.line_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NativeRouter.open("native://tour/?act=detail&id=" + item.lineGuid, getContext());
                }
            });
        }

        if (EmptyUtils.isNotEmpty(item.tourists)) {
            StringBuffer personCountStr = new StringBuffer("");
            // Entries are joined with "、", and a line break goes before each even index after the
            // first. For example, types 1, 2, 3 with counts 2, 1, 1 give "成人2人、儿童1人、\n老人1人".
            for (int i = 0; i < item.tourists.size(); i++) {
                TouristCountBean tourist = item.tourists.get(i);

                if ((i % 2 == 0) && i > 0) {
                    personCountStr.append("\n");
                }

                if (TextUtils.equals("1", tourist.touristsType)) {
                    // 成人
                    personCountStr.append("成人");
                } else if (TextUtils.equals("2", tourist.touristsType)) {
                    // 儿童
                    personCountStr.append("儿童");
                } else if (TextUtils.equals("3", tourist.touristsType)) {
                    // 老人
                    personCountStr.append("老人");
                } else {
                    // An entry with any other touristsType adds no text of its own. Line breaks
                    // and separators are still decided by the list index and size, not by how many
                    // entries are shown.
                    continue;
                }

                personCountStr.append(!TextUtils.isEmpty(tourist.count) ? tourist.count : "");
                personCountStr.append("人");
                if (i != item.tourists.size() - 1) {
                    personCountStr.append("、");
                }
            }
            // When tourists is empty, person_count_value is cleared below, so a recycled view does
            // not keep the previous order's text.
            setText(R.id.person_count_value, personCountStr.toString());
        } else {
            setText(R.id.person_count_value, "");
        }
        setText(R.id.pay_status_text, item.wapOrderStatusName);
        // The settle price gets a ¥ prefix, but an empty amountSales leaves "¥" alone rather than
        // "¥0". rakeOff is set unformatted.
        setText(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(item.amountSales) ? item.amountSales : ""));
        setText(R.id.price_text, item.rakeOff);

        // The contact line reads like "游客联系人：Name（phone）". Empty parts are left blank, but the
        // brackets are kept.
        setText(R.id.contact_text, "游客联系人：" + (!TextUtils.isEmpty(item.linkName) ? item.linkName : "") + "（" +
                (!TextUtils.isEmpty(item.linkPhone) ? item.linkPhone : "") + "）");

        if (TextUtils.isEmpty(item.cancelOrderTimeMsg)) {
            setVisibility(R.id.order_tip_text, View.GONE);
        } else {
            // This sets the text and the visibility, so a recycled view whose tip was GONE shows
            // the message again.
            setVisibility(R.id.order_tip_text, View.VISIBLE);
            setText(R.id.order_tip_text, item.cancelOrderTimeMsg);
        }

        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), image, item.lineImgURL);

        ((Button) findViewByIdEfficient(R.id.show_order_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order guid is appended as the id query value of the route string.
                NativeRouter.open("native://order/?act=tourist_detail&requestCode=1&id=" + item.guid,
                        getContext());
            }
        });
    }
}
