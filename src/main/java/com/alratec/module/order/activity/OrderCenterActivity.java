package com.alratec.module.order.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.order.R;

/**
 * 订单中心首页: the order-centre menu of the supplier's order tab, opened as a screen of its own
 * (native://order/?act=index).
 */
public class OrderCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.order_center_activity);
        // Only on a fresh start. After recreation the fragment manager brings the menu back
        // itself, and replacing it here would make a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new OrderMenuFragment())
                    .commit();
        }
    }
}
