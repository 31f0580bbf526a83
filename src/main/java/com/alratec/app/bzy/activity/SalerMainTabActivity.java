/*
 * Holds four screens in one container and switches between them with a RadioGroup. onCreate maps
 * each radio button id to a fragment, preferring one the FragmentManager restored under that id as
 * tag. Checking the home tab fires showTab, which adds the chosen fragment under the same tag on
 * first use and hides the others.
 */
package com.alratec.app.bzy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.widget.RadioGroup;

import com.alratec.app.buyer.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.homepage.activity.SalerHomepageActivity;
import com.alratec.module.saler.activity.OrderStatisticFragment;
import com.alratec.module.saler.activity.SaleCustomerManageFragment;
import com.alratec.module.usercenter.activity.UserCenterFragment;


/**
 * 平台业务员 (account type 1) 主页 tabhost: home, customers, order statistics, mine.
 */
public class SalerMainTabActivity extends BaseActivity {

    private RadioGroup tabGroup;
    private SparseArray<Fragment> tabs = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saler_maintab_activity);

        // This runs after super.onCreate, so restored fragments are found rather than duplicated.
        tabs.put(R.id.tab1, restoredOr(R.id.tab1, new SalerHomepageActivity()));
        tabs.put(R.id.tab_customer, restoredOr(R.id.tab_customer, new SaleCustomerManageFragment()));
        tabs.put(R.id.tab_statistics, restoredOr(R.id.tab_statistics, new OrderStatisticFragment()));
        tabs.put(R.id.tab_mine, restoredOr(R.id.tab_mine, new UserCenterFragment()));

        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // Always opens on home. The listener set above turns this check into the first showTab
        // call.
        tabGroup.check(R.id.tab1);
    }

    /**
     * The tag searched for is the decimal id, the same string showTab uses when it adds the
     * fragment.
     */
    private Fragment restoredOr(int tabId, Fragment fresh) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabId));
        return restored != null ? restored : fresh;
    }

    private void showTab(int checkId) {
        // Tabs not yet opened are left out of the transaction entirely, and commitNow applies
        // everything before returning.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Fragment fragment = tabs.valueAt(i);
            if (tabs.keyAt(i) == checkId) {
                if (!fragment.isAdded()) {
                    ft.add(R.id.tabcontent, fragment, String.valueOf(tabs.keyAt(i)));
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        ft.commitNow();
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
