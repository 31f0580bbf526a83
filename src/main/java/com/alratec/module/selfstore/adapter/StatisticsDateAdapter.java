/*
 * Binds StatisticsDateBean items to date buttons, drawing the selected item larger, bold and in
 * the primary colour and every other item smaller, plain and in the secondary colour.
 */
package com.alratec.module.selfstore.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseItemAdapter;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.StatisticsDateBean;

import java.util.List;

public class StatisticsDateAdapter extends BaseItemAdapter<StatisticsDateBean> {
    public StatisticsDateAdapter(Context context, List<StatisticsDateBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindView(int position, View convertView, StatisticsDateBean statisticsDateBean) {
        TextView date_btn = (TextView) findView(convertView, R.id.date_btn);
        date_btn.setText(statisticsDateBean.name);
        // Both branches set colour, size and typeface, because list views are recycled and a
        // button reused from a selected item would otherwise keep its emphasis. setTextSize with a
        // bare number uses scaled pixels, so the sizes are 15 sp versus 12 sp.
        if (statisticsDateBean.isSelected) {
            date_btn.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Primary));
            date_btn.setTextSize(15);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD); //0代表常规，1代表加粗
            date_btn.setTypeface(typeface);
        } else {
            date_btn.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Secondary));
            date_btn.setTextSize(12);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL); //0代表常规，1代表加粗
            date_btn.setTypeface(typeface);
        }
    }
}
