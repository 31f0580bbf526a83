/*
 * Holds the home, store, customer and mine screens in one container and switches between them with
 * a RadioGroup. onCreate maps each radio button id to a fragment, reusing any fragment the
 * FragmentManager restored under that id's tag. It then checks the opening tab, which fires
 * showTab. showTab adds a tab's fragment on first selection, under the same tag restoreTab looks
 * for, and hides the rest, so a tab that is never opened is never added.
 */
package com.alratec.app.bzy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.alratec.app.buyer.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.homepage.activity.RetailerHomeActivity2;
import com.alratec.module.selfstore.activity.StoreHomeFragment;
import com.alratec.module.usercenter.activity.MyCustomerFragment;
import com.alratec.module.usercenter.activity.UserCenterFragment;


/**
 * 门店、分销大师、分销达人 (account types 4, 6, 7) 主页 tabhost: home, octopus store (extra tab=octopus_store),
 * customers, mine.
 */
public class RetailerMainTabActivity extends BaseActivity {

    private RadioGroup tabGroup;
    /**
     * Keyed by radio button id. The key also becomes the fragment tag as a decimal string.
     */
    private SparseArray<Fragment> tabs = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retailer_maintab_activity);

        // These lookups run after super.onCreate, where the FragmentManager restores earlier
        // fragments, so a recreated screen reuses them instead of adding second copies.
        tabs.put(R.id.tab1, restoreTab(R.id.tab1, new RetailerHomeActivity2()));
        tabs.put(R.id.tab_store, restoreTab(R.id.tab_store, new StoreHomeFragment()));
        // When a restored customer fragment exists, this fresh one and its isFirstLevel argument
        // go unused, and the restored one keeps its own arguments.
        MyCustomerFragment customerFragment = new MyCustomerFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isFirstLevel", true);
        customerFragment.setArguments(arguments);
        tabs.put(R.id.tab_customer, restoreTab(R.id.tab_customer, customerFragment));
        tabs.put(R.id.tab_mine, restoreTab(R.id.tab_mine, new UserCenterFragment()));

        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        // The listener must be set before the check() call below, because that check is what shows
        // the first tab.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // A missing extra, including null, or any other value opens home.
        tabGroup.check(TextUtils.equals("octopus_store", getIntent().getStringExtra("tab")) ? R.id.tab_store : R.id.tab1);
    }

    private Fragment restoreTab(int id, Fragment fresh) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
        return restored != null ? restored : fresh;
    }

    private void showTab(int checkId) {
        // One transaction covers all tabs. commitNow applies it before returning, so isAdded() is
        // already true on the next switch.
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
