package com.alratec.module.usercenter.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;

public class RetailerUserCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOriginalContentView(R.layout.octopus_container_layout);
		// Hosts UserCenterFragment in the container, tagged with this activity's TAG; after
		// recreation the restored fragment is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container_content, new UserCenterFragment(), TAG).commit();
		}
	}

}
