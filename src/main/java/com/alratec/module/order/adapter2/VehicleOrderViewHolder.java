/*
 * Binds one vehicle order to a list row as labelled text fields. The route title is a two-part
 * styled string: the address pair in a medium, darker font and the passenger count in a normal,
 * gray font. Time fields are shortened by dropping their first five characters. The vehicle model
 * section is shown only when a model is present, and other empty fields fall back to blank, or to
 * "0" for the price.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alratec.module.order.R;
import com.alratec.module.order.bean.VehicleOrderBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 车单订单列表
 */
public class VehicleOrderViewHolder extends EfficientViewHolder<VehicleOrderBean> {

    public VehicleOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, VehicleOrderBean item) {
        //订单号
        setText(R.id.order_id_text, "车单号：" + (!TextUtils.isEmpty(item.code) ? item.code : ""));
        //订单日期
        setText(R.id.order_time_text, item.createDate);
        //状态
        setText(R.id.status_text, item.busOrderStatusName);
        //出发目的地信息
        String title = "<" + (!TextUtils.isEmpty(item.startAddress) ? item.startAddress : "") + ">至<" + (!TextUtils.isEmpty(item.destinationAddress) ? item.destinationAddress : "") + ">";
        // Spans are placed by character index: the title covers [0, title.length) and the count
        // covers the rest. For start "A", destination "B" and 3 people, "<A>至<B>" has 7 chars and
        // "（3人）" has 4, giving spans 0–7 and 7–11.
        String peopleNum = "（" + (!TextUtils.isEmpty(item.peopleNum) ? item.peopleNum : "") + "人）";
        SpannableString titleSpan = new SpannableString(title + peopleNum);
        // getDimensionPixelOffset yields whole pixels, which is the unit AbsoluteSizeSpan's
        // one-argument constructor expects.
        titleSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.fontsize_medium)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.fontsize_normal)), title.length(),
                title.length() + peopleNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.LightBlack)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.CommonGray)), title.length(),
                title.length() + peopleNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(R.id.title_text, titleSpan);
        //集合时间
        String setTime = !TextUtils.isEmpty(item.setTime) ? item.setTime : "";
        // Values longer than five characters lose their first five, so a 16-character time keeps
        // its last 11. Values of five characters or fewer are shown whole, and an empty value
        // shows only the label.
        setText(R.id.collection_time_text, "集合时间：" + (setTime.length() > 5 ? setTime.substring(5) : setTime));
        //发车时间
        String departureTime = !TextUtils.isEmpty(item.departureTime) ? item.departureTime : "";
        setText(R.id.departure_time_text, "发车时间：" + (departureTime.length() > 5 ? departureTime.substring(5) : departureTime));
        //起飞时间
        String flying = !TextUtils.isEmpty(item.flying) ? item.flying : "";
        setText(R.id.flying_time_text, "起飞时间：" + (flying.length() > 5 ? flying.substring(5) : flying));
        // Hiding the whole layout removes the label row too when no model is given. Both branches
        // set visibility, so a recycled row never keeps the previous item's state.
        if (!TextUtils.isEmpty(item.busProduct)) {//有车型信息时
            //车型
            setText(R.id.bus_product_text, (!TextUtils.isEmpty(item.busProduct) ? item.busProduct : ""));
            findViewByIdEfficient(R.id.bus_product_layout).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.bus_product_layout).setVisibility(View.GONE);
        }
        //价格
        setText(R.id.price_text, !TextUtils.isEmpty(item.settlementPrice) ? item.settlementPrice : "0");
        //联系人信息（游客联系人）
        setText(R.id.contact_text, "游客联系人：" + (!TextUtils.isEmpty(item.linkman) ? item.linkman : "") + "（" + (!TextUtils.isEmpty(item.linkPhone) ? item.linkPhone : "") + "）");
        //航站楼信息
        setText(R.id.airport_storey_text, "航站楼：" + (!TextUtils.isEmpty(item.airportTerminal) ? item.airportTerminal : ""));
        //航班号信息
        setText(R.id.airport_no_text, "航班号：" + (!TextUtils.isEmpty(item.flightNo) ? item.flightNo : ""));
    }


}
