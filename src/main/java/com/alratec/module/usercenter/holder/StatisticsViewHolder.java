/*
 * Fills a statistics panel from StatisticsData by matching each entry's totalItemType to one of
 * four fixed cells: visits, orders, revenue and services. Each matched cell gets its label and
 * number, keeps its MyDataBean as the layout's tag, and uses this holder as its click listener.
 * onClick reads that tag back and opens StatisticsActivity with the bean's query fields plus the
 * current user's guid.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.activity.StatisticsActivity;
import com.alratec.module.usercenter.bean.MyDataBean;
import com.alratec.module.usercenter.bean.StatisticsData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * Description:  数据统计
 */

public class StatisticsViewHolder extends EfficientViewHolder<StatisticsData> implements View.OnClickListener {

    public StatisticsViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, StatisticsData item) {

        // With a null or empty list no cell is touched, so the cells keep whatever the layout or
        // an earlier bind left in them.
        if (EmptyUtils.isNotEmpty(item.list)) {
            for (int m = 0; m < item.list.size(); m++) {
                MyDataBean bean = item.list.get(m);

                // Types are matched exactly and case-sensitively, and unknown types are skipped.
                // If two entries share a type, the later one wins, since it overwrites the same
                // cell's text and tag.
                if (TextUtils.equals(bean.totalItemType, "VisitAccumulative")) {
                    setText(R.id.visit_count_label, bean.totalItemTypeName);
                    findViewByIdEfficient(R.id.visit_count_layout).setTag(bean);
                    findViewByIdEfficient(R.id.visit_count_layout).setOnClickListener(this);
                    setText(R.id.visit_count_text, bean.totalNum);
                } else if (TextUtils.equals(bean.totalItemType, "OrderAccumulative")) {
                    setText(R.id.order_count_label, bean.totalItemTypeName);
                    findViewByIdEfficient(R.id.order_count_layout).setTag(bean);
                    findViewByIdEfficient(R.id.order_count_layout).setOnClickListener(this);
                    setText(R.id.order_count_text, bean.totalNum);
                } else if (TextUtils.equals(bean.totalItemType, "RevenueAccumulative")) {
                    setText(R.id.income_count_label, bean.totalItemTypeName);
                    findViewByIdEfficient(R.id.income_count_layout).setTag(bean);
                    findViewByIdEfficient(R.id.income_count_layout).setOnClickListener(this);
                    // Only revenue gets the "¥" prefix; for example, totalNum "1200" shows as
                    // "¥1200".
                    setText(R.id.income_count_text, "¥" + bean.totalNum);
                } else if (TextUtils.equals(bean.totalItemType, "ServiceAccumulative")) {
                    setText(R.id.service_count_label, bean.totalItemTypeName);
                    findViewByIdEfficient(R.id.service_count_layout).setTag(bean);
                    findViewByIdEfficient(R.id.service_count_layout).setOnClickListener(this);
                    setText(R.id.service_count_text, bean.totalNum);
                }

            }
        }
    }

    /**
     * A cell gets this listener only in the same step that sets its bean as the tag, so a click on
     * any of the four ids finds a MyDataBean tag. The id check keeps any other view from starting
     * navigation.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.visit_count_layout || view.getId() == R.id.order_count_layout || view.getId() == R.id.income_count_layout || view.getId() == R.id.service_count_layout) {
            MyDataBean bean = (MyDataBean) view.getTag();
            Intent intent = new Intent(getContext(), StatisticsActivity.class);
            // userGuid comes from the current session, not from the bean. Every other extra copies
            // a bean field under its own name.
            intent.putExtra("userGuid", UserSession.INSTANCE.getUsersGuid());
            intent.putExtra("productType", bean.productTopType);
            intent.putExtra("totalItemType", bean.totalItemType);
            intent.putExtra("systemType", bean.systemType);
            intent.putExtra("lineType", bean.lineType);
            intent.putExtra("totalItemTypeName", bean.totalItemTypeName);
            intent.putExtra("numType", bean.numType);
            getContext().startActivity(intent);
        }
    }
}
