/*
 * Binds each date option of a statistics picker to a TextView showing its name and styled by its
 * isSelected flag: the selected entry is drawn in the Primary color at 15 sp in bold, and the
 * others in the Secondary color at 12 sp in normal weight.
 */
package com.alratec.module.usercenter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseItemAdapter;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.StatisticsDateBean;

import java.util.List;

public class StatisticsDateAdapter extends BaseItemAdapter<StatisticsDateBean> {
    public StatisticsDateAdapter(Context context, List<StatisticsDateBean> items, int itemLayoutRes) {
        super(context, items, itemLayoutRes);
    }

    @Override
    protected void bindView(int position, View view, final StatisticsDateBean item) {
        TextView dateBtn = (TextView) findView(view, R.id.date_btn);
        dateBtn.setText(item.name);
        // Both branches set the color, size and typeface, so a reused view keeps no style from the
        // item it showed before. setTextSize here takes scaled-pixel units.
        if (item.isSelected) {
            dateBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
            dateBtn.setTextSize(15);
            dateBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            dateBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Secondary));
            dateBtn.setTextSize(12);
            dateBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
