/*
 * A fragment whose only work is to pass the tour_route_intro_fragment layout to the base
 * fragment's setContentView in onCreate.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.tour.R;

public class RouteIntroActivity  extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_route_intro_fragment);
    }

}
