/*
 * Draws one order-statistics row from a SaleStatisticsOrderDetailModel. The three figures are
 * shown as the strings received. A stored preference decides whether the row shows a right arrow.
 * The statisticsType code, from "0" to "7", chooses the label, colour bar and icon, reusing
 * several drawables of the account-activity rows.
 */
package com.alratec.module.saler.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.util.UserSession;
import com.alratec.module.saler.R;
import com.alratec.module.saler.bean.SaleStatisticsOrderDetailModel;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SaleStatisticsOrderViewHolder extends EfficientViewHolder<SaleStatisticsOrderDetailModel> {
    public SaleStatisticsOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SaleStatisticsOrderDetailModel item) {
        // Note the pairing: type_count shows orderCount, cover_rate shows accountCount, and
        // order_rate shows percent.
        setText(R.id.type_count, item.orderCount);
        setText(R.id.cover_rate, item.accountCount);
        setText(R.id.order_rate, item.percent);

        // The arrow is hidden only when the isPlatformOrSite preference is exactly the string
        // "true"; a missing or other value shows it.
        if(TextUtils.equals("true", UserSession.INSTANCE.getPrefValue("isPlatformOrSite"))) {// 主站
            findViewByIdEfficient(R.id.right_arrow).setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.right_arrow).setVisibility(View.VISIBLE);
        }

        // Codes "0" to "4" reuse the colour bars of the account-activity rows, and "4" also reuses
        // that screen's master-account icon. Codes "5" to "7" have their own bar and icon
        // drawables.
        if(TextUtils.equals("0", item.statisticsType)) {
            setText(R.id.type_name, "全部订单");
            setImageResource(R.id.color_bar, R.drawable.saler_line_all_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_all_order);
        } else if(TextUtils.equals("1", item.statisticsType)){
            setText(R.id.type_name, "出境订单");
            setImageResource(R.id.color_bar, R.drawable.saler_line_main_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_abroad_order);
        } else if(TextUtils.equals("2", item.statisticsType)){
            setText(R.id.type_name, "长线订单");
            setImageResource(R.id.color_bar, R.drawable.saler_line_child_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_longline_order);
        } else if(TextUtils.equals("3", item.statisticsType)){
            setText(R.id.type_name, "短线订单");
            setImageResource(R.id.color_bar, R.drawable.saler_line_daren_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_shortline_order);
        } else if(TextUtils.equals("4", item.statisticsType)) {
            setText(R.id.type_name, "达人订单");
            setImageResource(R.id.color_bar, R.drawable.saler_line_master_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_master_account);
        } else if(TextUtils.equals("5", item.statisticsType)) {
            setText(R.id.type_name, "肥鱼订单");
            setImageResource(R.id.color_bar, R.drawable.saler_line_feiyu);
            setImageResource(R.id.icon, R.drawable.saler_icon_order_fish);
        } else if(TextUtils.equals("6", item.statisticsType)) {
            setText(R.id.type_name, "国内订单");
            setImageResource(R.id.color_bar, R.drawable.saler_line_guonei);
            setImageResource(R.id.icon, R.drawable.saler_icon_order_guonei);
        } else if(TextUtils.equals("7", item.statisticsType)) {
            // Codes "1" and "7" share a label but draw different bars and icons.
            setText(R.id.type_name, "出境订单");
            setImageResource(R.id.color_bar, R.drawable.saler_line_abroad);
            setImageResource(R.id.icon, R.drawable.saler_icon_order_abroad);
        }
    }
}
