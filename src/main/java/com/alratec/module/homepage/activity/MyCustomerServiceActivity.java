/*
 * Shows the customer service name and phone that UserSession holds when the screen is created; the
 * call button passes that phone to PhoneUtils.dial.
 */
package com.alratec.module.homepage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.PhoneUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.R;

/**
 * 我的客服: the store's customer service contact as stored at login; the call button dials it.
 */
public class MyCustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_my_customer_service_activity);
        setSecondToolbar("我的客服");
        // The phone is read once here, so the button dials this value even if the session changes
        // while the screen is open.
        final String phone = UserSession.INSTANCE.getCustomerServicePhone();
        setText(R.id.service_name_text, UserSession.INSTANCE.getCustomerServiceName());
        setText(R.id.service_phone_text, phone);
        findViewByIdEfficient(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that CommonUtils.isDoubleClick flags, or one with no stored phone, does
                // nothing.
                if (!CommonUtils.isDoubleClick() && !TextUtils.isEmpty(phone)) {
                    PhoneUtils.dial(getContext(), phone);
                }
            }
        });
    }
}
