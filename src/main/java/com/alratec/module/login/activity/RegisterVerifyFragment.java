/*
 * Inflates the registration verify layout in onCreate and adds no behaviour of its own.
 */
package com.alratec.module.login.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.login.R;

public class RegisterVerifyFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzy_register_verify_fragment);
    }

}
