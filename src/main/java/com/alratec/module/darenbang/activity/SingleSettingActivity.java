/*
 * Shows the same two tabs as the relate screen, a recommended list and a favorites list, but in
 * non-selection mode with an empty line type, and returns nothing. The toolbar's right item opens
 * MySettingActivity with type "single". The fragments are created and added to the list before the
 * TabPagerAdapter is built from it. The tab layout is then bound to the ViewPager, whose page
 * listener ignores every event.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alratec.module.darenbang.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品设置
 */

public class SingleSettingActivity extends BaseActivity {

    private OtherStatusFragment otherStatusFragment;
    private ItemSettingFragment itemSettingFragment;
    private ViewPager viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private String[] titles = new String[]{"推荐列表", "收藏列表"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_single_setting_activity);
        setSecondToolbar("单品设置", "我的设置")
                .setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View view, int position) {
                        // The "single" type extra tells MySettingActivity which kind of settings
                        // to open.
                        Intent intent = new Intent(getContext(), MySettingActivity.class);
                        intent.putExtra("type", "single");
                        startActivity(intent);
                    }
                });
        initViews();
    }

    private void initViews() {

        // Adding order must match titles, because the adapter pairs fragments and titles by index.
        otherStatusFragment = OtherStatusFragment.newInstance(false,"");
        fragments.add(otherStatusFragment);
        itemSettingFragment = ItemSettingFragment.newInstance(false,"");
        fragments.add(itemSettingFragment);
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setAdapter(titles);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }
}
