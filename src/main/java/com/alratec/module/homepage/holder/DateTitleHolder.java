/*
 * Shows a month-picker button and an empty-state panel for a list header. The constructor
 * precomputes twelve month labels, starting from the current month, once per holder. updateView
 * defaults the bound item's name to the first label. Picking another label from a dialog stores it
 * on the item and asks the hosting YoulunHomeActivity to reload its lines for that month.
 */
package com.alratec.module.homepage.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.activity.YoulunHomeActivity;
import com.alratec.module.homepage.bean.YoulunLineTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.Calendar;

public class DateTitleHolder extends EfficientViewHolder<ItemData> {

    //dynamic data
    private String[] dateOptions = new String[12];

    public DateTitleHolder(View itemView) {
        super(itemView);

        //初始化日期选项
        Calendar calendar = Calendar.getInstance();
        int month;
        int year;
        // Index 0 is the current month and each later index adds one month. Calendar.add rolls the
        // year over, so starting in November gives November, December, then January of the next
        // year. The labels stay fixed for the life of the holder.
        for (int i = 0; i < 12; ++i) {
            if (i != 0) {
                calendar.add(Calendar.MONTH, 1);
            }
            // Calendar.MONTH is zero-based, hence the +1.
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
            // Months below 10 get a leading zero, so month 3 is written as 03.
            dateOptions[i] = year + "年" + (month < 10 ? "0" + month : month) + "月";
        }
    }

    @Override
    protected void updateView(Context context, ItemData d) {
        final YoulunLineTitleBean data = (YoulunLineTitleBean) d;
        final Button dateBtn = (Button) findViewByIdEfficient(R.id.date_btn);

        //set current month for initial
        if (TextUtils.isEmpty(d.item_name)) {
            // Written to the bound object so the default survives later rebinds of the same item.
            getObject().item_name = dateOptions[0];
        }

        dateBtn.setText(d.item_name);
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //防抖动
                if (CommonUtils.isDoubleClick()) {
                    // The exit call must come before the early return to keep the instrumentation
                    // enter/exit pair balanced.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setItems(dateOptions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice is stored on the item so a rebind shows it again. The
                                // cast on the next line requires this holder to be shown inside
                                // YoulunHomeActivity.
                                d.item_name = dateOptions[which];
                                dateBtn.setText(dateOptions[which]);
                                ((YoulunHomeActivity) getContext()).loadLines(true, dateOptions[which]);
                            }
                        });
                builder.setTitle("选择日期");
                builder.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (data.empty) {
            setVisibility(R.id.empty_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.empty_layout, View.GONE);
        }
    }
}
