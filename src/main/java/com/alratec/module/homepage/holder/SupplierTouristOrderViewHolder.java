/*
 * Binds one supplier tourist order: the order code, the buyer, an operator line shown only for
 * some supplier types, and a collapsible list of tourist rows inflated into touristInfoLayout.
 * Which sections show depends on the session's "supplierAssort" preference and, when it is "2", on
 * the order's lineType. Tapping the order-number row toggles the tourist list and swaps the arrow
 * icon. Each tourist with a phone number gets a phone icon and dials that number on tap.
 */
package com.alratec.module.homepage.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.SupplierTouristBean;
import com.alratec.module.homepage.bean.SupplierTouristOrderBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class SupplierTouristOrderViewHolder extends EfficientViewHolder<SupplierTouristOrderBean> {
    /**
     * Starts true, so the list first shows expanded; it lives on the holder, not the order bean,
     * and updateView never resets it.
     */
    private boolean expanded = true;
    /**
     * Cached on each bind so onOrderNoClick toggles the same layout.
     */
    private LinearLayout touristInfoLayout;

    public SupplierTouristOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SupplierTouristOrderBean supplierTouristOrderBean) {
        setText(R.id.order_code_tv, !TextUtils.isEmpty(supplierTouristOrderBean.groupOrderCode) ? supplierTouristOrderBean.groupOrderCode : "");
        String buyCompanyName = "";
        // Store name and account are joined, e.g. "S" and "u1" give "S(u1)"; with only the account
        // it is "(u1)", and with neither it is an empty string.
        buyCompanyName += !TextUtils.isEmpty(supplierTouristOrderBean.buyerStoreName) ? supplierTouristOrderBean.buyerStoreName : "";
        buyCompanyName += !TextUtils.isEmpty(supplierTouristOrderBean.userAccount) ? "(" + supplierTouristOrderBean.userAccount + ")" : "";
        setText(R.id.company_name_tv, buyCompanyName);

        if (TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2")) {
            String jbr = "";
            jbr += !TextUtils.isEmpty(supplierTouristOrderBean.operator) ? supplierTouristOrderBean.operator : "";
            // The " - " separator appears only when both parts exist: "A" and "123" give "A -
            // 123", while only "123" gives "123".
            jbr += ((!TextUtils.isEmpty(supplierTouristOrderBean.operator)) && !TextUtils.isEmpty(supplierTouristOrderBean.operatorPhone)) ? " - " : "";
            jbr += !TextUtils.isEmpty(supplierTouristOrderBean.operatorPhone) ? supplierTouristOrderBean.operatorPhone : "";
            setText(R.id.jbr_name_tv, jbr);
            // For supplierAssort "2", lineType "1" hides both sections and any other value shows
            // both; other supplier types always show bms_layout and hide jbr_layout.
            if (TextUtils.equals("1", supplierTouristOrderBean.lineType)) {
                setVisibility(R.id.bms_layout, View.GONE);
                setVisibility(R.id.jbr_layout, View.GONE);
            } else {

                setVisibility(R.id.bms_layout, View.VISIBLE);
                setVisibility(R.id.jbr_layout, View.VISIBLE);
            }
        } else {
            setVisibility(R.id.bms_layout, View.VISIBLE);
            setVisibility(R.id.jbr_layout, View.GONE);
        }

        touristInfoLayout = findViewByIdEfficient(R.id.tourist_info_layout);

        // Reattached on each bind; the lambda reads touristInfoLayout and expanded from this
        // holder.
        findViewByIdEfficient(R.id.order_no_layout).setOnClickListener(v -> onOrderNoClick(v));

        // Child views are always cleared, then rebuilt only when tourists exist, so an order with no
        // tourists shows none.
        touristInfoLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(supplierTouristOrderBean.tourists)) {
            addTourists(supplierTouristOrderBean.tourists);
        }
    }

    private void onOrderNoClick(View v) {
        // The first tap flips true to false, which collapses the list and shows the down arrow;
        // the next tap restores it.
        expanded = !expanded;
        if (expanded) {
            touristInfoLayout.setVisibility(View.VISIBLE);
            setImageDrawable(R.id.arrow_iv, ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray));
        } else {
            touristInfoLayout.setVisibility(View.GONE);
            setImageDrawable(R.id.arrow_iv, ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray));
        }
    }

    private void addTourists(final List<SupplierTouristBean> list) {
        for (final SupplierTouristBean tourist : list) {
            // A null parent means the XML root's layout_ attributes are not applied, and addView
            // below gives the row the LinearLayout's default params. Each text falls back to an
            // empty value, e.g. a timeGo of "07:30" puts "[07:30]" before the site name.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.home_supplier_tourist_list_item_content_layout, null);
            ((TextView) view.findViewById(R.id.seat_tv)).setText("座位：" + (!TextUtils.isEmpty(tourist.seats) ? tourist.seats : ""));
            ((TextView) view.findViewById(R.id.standard_tv)).setText("标准：" + (!TextUtils.isEmpty(tourist.priceName) ? tourist.priceName : ""));
            ((TextView) view.findViewById(R.id.tourist_name_tv)).setText("游客：" + (!TextUtils.isEmpty(tourist.touristName) ? tourist.touristName : "") + (!TextUtils.isEmpty(tourist.touristPhone) ? ("-" + tourist.touristPhone) : ""));
            ((TextView) view.findViewById(R.id.id_card_tv)).setText("证件号：" + (!TextUtils.isEmpty(tourist.idNumber) ? tourist.idNumber : ""));
            ((TextView) view.findViewById(R.id.trip_go_tv)).setText((!TextUtils.isEmpty(tourist.timeGo) ? ("[" + tourist.timeGo + "]") : "") + (!TextUtils.isEmpty(tourist.pickSiteNameGo) ? tourist.pickSiteNameGo : ""));
            ((TextView) view.findViewById(R.id.trip_back_tv)).setText((!TextUtils.isEmpty(tourist.timeBack) ? ("[" + tourist.timeBack + "]") : "") + (!TextUtils.isEmpty(tourist.pickSiteNameBack) ? tourist.pickSiteNameBack : ""));
            if (!TextUtils.isEmpty(tourist.touristPhone)) {
                Drawable nav_up = ContextCompat.getDrawable(getContext(), R.drawable.home_tel_icon_red);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                ((TextView) view.findViewById(R.id.tourist_name_tv)).setCompoundDrawables(null, null, nav_up, null);
                view.findViewById(R.id.tourist_name_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The phone is checked again at tap time, and dialing errors are caught
                        // and printed, so a failed dial does not crash the list.
                        if (!CommonUtils.isDoubleClick() && EmptyUtils.isNotEmpty(tourist.touristPhone)) {
                            try {
                                PhoneUtils.dial(getContext(), tourist.touristPhone);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                ((TextView) view.findViewById(R.id.tourist_name_tv)).setCompoundDrawables(null, null, null, null);
                // Without a phone, the name shows no icon and is disabled, so it takes no taps.
                view.findViewById(R.id.tourist_name_tv).setEnabled(false);
            }

            // The preference is read once per tourist; for "2" the seat and both trip sections are
            // hidden.
            if (TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2")) {
                view.findViewById(R.id.seat_tv).setVisibility(View.GONE);
                view.findViewById(R.id.trip_go_layout).setVisibility(View.GONE);
                view.findViewById(R.id.trip_back_layout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.seat_tv).setVisibility(View.VISIBLE);
                view.findViewById(R.id.trip_go_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.trip_back_layout).setVisibility(View.VISIBLE);
            }

            touristInfoLayout.addView(view);
        }
        // One divider follows the last tourist row and is added once per call.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_supplier_touristliist_divider_height_layout, null);
        touristInfoLayout.addView(view);
    }

}
