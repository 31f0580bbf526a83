/*
 * Shows a read-only list of additional items passed in through the intent. The toolbar title comes
 * from the "title" extra, and each TourAdditionalItemBean in the "data" extra becomes one inflated
 * row, appended to items_layout in list order.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.order.R;
import com.alratec.module.tour.bean.TourAdditionalItemBean;

import java.util.ArrayList;

public class AddinationalItemsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_feiyu_additional_items_activity);
        String title = getStringExtra("title", "");
        // An empty or absent title extra falls back to a fixed default toolbar text.
        setSecondToolbar(TextUtils.isEmpty(title) ? "附加项目" : title);

        ArrayList<TourAdditionalItemBean> infoFields = (ArrayList<TourAdditionalItemBean>) getIntent().getSerializableExtra("data");
        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        // With a null or empty list nothing is added, so the layout keeps whatever its XML
        // declares.
        if (EmptyUtils.isNotEmpty(infoFields)) {
            itemsLayout.removeAllViews();
            for (TourAdditionalItemBean item : infoFields) {
                itemsLayout.addView(createItemView(item));
            }
        }
    }

    /**
     * Builds one row from the bean; a null or empty typeName or description is set as an empty
     * string.
     */
    private View createItemView(TourAdditionalItemBean item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_additional_item, null);

        TextView additionTitle = (TextView) view.findViewById(R.id.addition_title);
        additionTitle.setText(!TextUtils.isEmpty(item.typeName) ? item.typeName : "");
        TextView additionDes = (TextView) view.findViewById(R.id.addition_des);
        additionDes.setText(!TextUtils.isEmpty(item.description) ? item.description : "");
        return view;
    }
}
