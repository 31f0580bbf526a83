/*
 * Hosts two SpecialTopicManageFragment tabs, created with the keys "1" and "2", in a view pager,
 * and saves the lines selected across both tabs in one request. The toolbar save collects the
 * platform tab's selections first and then the favorites tab's. A successful save closes the
 * screen. getRecyclerView maps a content key back to the matching fragment's list.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.SaveOnSaleBean;

import java.util.ArrayList;
import java.util.List;

public class StoreSpecialSellFavActivity extends BaseActivity {

    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SpecialTopicManageFragment platformFragment, favoriteFragment; // 平台 与 我的收藏
    private List<BaseFragment> fragments = new ArrayList<>(); // 前后两个窗口

    private UserCenterService storeService = new UserCenterService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_specialsale_fav_activity);

        setupTabs();

        setSecondToolbar("自选线路", "保存").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view, int menuType) {
                saveFavorites();
            }
        });
    }

    private void setupTabs() {
        // The key "1" is the one getRecyclerView checks for; any other key resolves to the
        // favorites fragment.
        platformFragment = SpecialTopicManageFragment.newInstance("1");
        fragments.add(platformFragment);

        favoriteFragment = SpecialTopicManageFragment.newInstance("2");
        fragments.add(favoriteFragment);

        // Titles are indexed like the fragments list, so tab 0 is the platform tab and tab 1 is
        // favorites.
        String[] titles = {"平台特卖", "我的收藏"};
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);

        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setAdapter(titles);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Null or empty selections from either tab are skipped. There is no early return, so the
     * request is sent even when the combined list is empty.
     */
    private void saveFavorites() {
        List<SaveOnSaleBean> selectedLines = new ArrayList<>();

        if (EmptyUtils.isNotEmpty(platformFragment.getSelectedLines())) {
            selectedLines.addAll(platformFragment.getSelectedLines());
        }

        if (EmptyUtils.isNotEmpty(favoriteFragment.getSelectedLines())) {
            selectedLines.addAll(favoriteFragment.getSelectedLines());
        }

        showDialog();

        storeService.saveOnSale(TAG, selectedLines, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bl) {
                showToast("保存成功");
                viewBack();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Only an exact "1" selects the platform fragment; TextUtils.equals treats null as unequal, so
     * null or any other value returns the favorites list.
     */
    public RecyclerView getRecyclerView(String content) {
        if (TextUtils.equals("1", content)) {
            return platformFragment.getRecyclerView();
        } else {
            return favoriteFragment.getRecyclerView();
        }
    }

}
