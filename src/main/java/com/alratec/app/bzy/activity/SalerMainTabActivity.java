package com.alratec.app.bzy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.alratec.app.buyer.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.homepage.activity.SalerHomepageActivity;
import com.alratec.module.saler.activity.OrderStatisticFragment;
import com.alratec.module.saler.activity.SaleCustomerManageFragment;
import com.alratec.module.usercenter.activity.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台业务员 (account type 1) 主页 tabhost: home, customers, order statistics, mine.
 */
public class SalerMainTabActivity extends BaseActivity {

    private RadioGroup tabGroup;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saler_maintab_activity);

        fragments.add(new SalerHomepageActivity());
        fragments.add(new SaleCustomerManageFragment());
        fragments.add(new OrderStatisticFragment());
        fragments.add(new UserCenterFragment());

        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        tabGroup.check(R.id.tab1);
    }

    private void showTab(int checkId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            Fragment fragment = fragments.get(i);
            if (tabGroup.getChildAt(i).getId() == checkId) {
                if (!fragment.isAdded()) {
                    ft.add(R.id.tabcontent, fragment);
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
