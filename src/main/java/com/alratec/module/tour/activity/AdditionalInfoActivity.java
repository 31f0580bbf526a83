/*
 * Shows the tour_additional_info_activity layout inside the framework's base activity, with no
 * other setup or behaviour of its own.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.tour.R;

public class AdditionalInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_additional_info_activity);

    }
}
