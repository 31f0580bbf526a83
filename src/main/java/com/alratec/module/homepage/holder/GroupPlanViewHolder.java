/*
 * Binds a group-plan card with labelled fields and wires two links that open the tourist-list and
 * assembly-address screens for that plan. Both links pass the bound bean as the "planBean" extra
 * and start the screen from the holder's context, which must be a BaseActivity for the cast to
 * succeed. The address link's visibility follows the session's "supplierAssort" preference.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.activity.SupplierAssembleAddressActivity;
import com.alratec.module.homepage.activity.SupplierTouristListActivity;
import com.alratec.module.homepage.bean.GroupPlanBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class GroupPlanViewHolder extends EfficientViewHolder<GroupPlanBean> {

    public GroupPlanViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final GroupPlanBean groupPlanBean) {
        // Labels always show; only the value part falls back to an empty string, so a missing code
        // renders as "团号：" alone.
        setText(R.id.group_no_tv, "团号：" + (!TextUtils.isEmpty(groupPlanBean.groupCode) ? groupPlanBean.groupCode : ""));
        setText(R.id.line_no, "线路编号：" + (!TextUtils.isEmpty(groupPlanBean.lineCode) ? groupPlanBean.lineCode : ""));

        setText(R.id.line_name_tv, !TextUtils.isEmpty(groupPlanBean.groupName) ? groupPlanBean.groupName : "");
        setText(R.id.departdate_tv, "出发日期：" + (!TextUtils.isEmpty(groupPlanBean.departureDate) ? groupPlanBean.departureDate : ""));
        setText(R.id.days_tv, "游玩天数：" + (!TextUtils.isEmpty(groupPlanBean.journeyDays) ? groupPlanBean.journeyDays + "天" : ""));
        // Unlike the other fields, the planned count comes from getPlanNumber() and is appended
        // with no empty check.
        setText(R.id.man_count_tv, "计划名额：" + groupPlanBean.getPlanNumber());
        setText(R.id.booked_count_tv, "已定名额：" + (!TextUtils.isEmpty(groupPlanBean.planSeatOrdered) ? groupPlanBean.planSeatOrdered : ""));
        setText(R.id.status_tv, !TextUtils.isEmpty(groupPlanBean.activeStatusName) ? groupPlanBean.activeStatusName : "");

        // Listeners are reattached on every bind so the lambdas capture the bean now shown, not
        // one from a recycled row.
        findViewByIdEfficient(R.id.tourist_list_tv).setOnClickListener(v -> onTouristListClick(groupPlanBean, v));
        findViewByIdEfficient(R.id.address_tv).setOnClickListener(v -> onAddressClick(groupPlanBean, v));

        // Both branches set visibility so a recycled holder cannot keep the GONE state from an
        // earlier bind.
        if (TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2")) {
            setVisibility(R.id.address_tv, View.GONE);
        } else {
            setVisibility(R.id.address_tv, View.VISIBLE);
        }
    }

    private void onTouristListClick(GroupPlanBean groupPlanBean, View v) {
        // Taps that CommonUtils.isDoubleClick reports as repeats are dropped, so the screen is not
        // started twice.
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        Intent intent = new Intent(getContext(), SupplierTouristListActivity.class);
        intent.putExtra("planBean", groupPlanBean);
        ((BaseActivity) getContext()).startActivity(intent);
    }

    private void onAddressClick(GroupPlanBean groupPlanBean, View v) {
        // Same repeat-tap guard as the tourist link.
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        Intent intent = new Intent(getContext(), SupplierAssembleAddressActivity.class);
        intent.putExtra("planBean", groupPlanBean);
        ((BaseActivity) getContext()).startActivity(intent);
    }
}
