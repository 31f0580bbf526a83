/*
 * Shows one person's detail from the intent's extras. The name, role, phone, order count and
 * avatar sit at the top. Below them is a StatisticsFragment of accumulated orders, filtered by the
 * userType, lineType, numType and userGuid extras.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;

/**
 * Detail of one employee, expert or master: who the person is, over the statistics of the data set
 * that numType names for that person.
 */
public class DarenDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_daren_detail_activity);
        String title = getStringExtra("activity_title");
        // A missing or empty title falls back to a fixed default.
        setSecondToolbar(TextUtils.isEmpty(title) ? "详情" : title);

        setText(R.id.name_text, getStringExtra("name"));
        setText(R.id.role_text, getStringExtra("role"));
        setText(R.id.phone_text, getStringExtra("phone"));
        String orderCount = getStringExtra("orderCount");
        // Without a count the line stays blank; otherwise the count follows a fixed label.
        setText(R.id.order_count_text, TextUtils.isEmpty(orderCount) ? "" : "订单数：" + orderCount);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(),
                (ImageView) findViewById(R.id.avatar_image), getStringExtra("avatar"), R.drawable.icon_avatar);

        StatisticsFragment fragment = StatisticsFragment.newInstance("0", "OrderAccumulative", "累计订单",
                getStringExtra("userType"), getStringExtra("lineType"), getStringExtra("numType"),
                getStringExtra("userGuid"));
        // On recreation the fragment manager restores the saved fragment, so replacing only on
        // first creation keeps a single statistics view.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment, TAG).commit();
        }
    }
}
