/*
 * Shows a user's store coupons in three tabs (valid, used and expired), each backed by its own
 * list fragment for the same product type. A radio group maps the checked button to a tab index.
 * selectTab passes that index and the shared fragment list to the base class's switchTab, which
 * puts the chosen fragment into the tabcontent container.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.StoreCouponBean;

import java.util.ArrayList;
import java.util.List;

public class StoreCouponFragment extends BaseFragment {

    private List<BaseFragment> tabFragments = new ArrayList<>();
    private RadioGroup tabGroup;
    private String productType;

    /**
     * Packs the product type into the arguments bundle so onCreate can read it back after the
     * fragment is recreated.
     */
    public static StoreCouponFragment newInstance(String productType) {
        StoreCouponFragment fragment = new StoreCouponFragment();

        Bundle bundle = new Bundle();
        bundle.putString("productType", productType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initTabs, because its findView calls look up views in it;
        // a missing productType argument becomes an empty string.
        setContentView(R.layout.usercenter_store_coupon_fragment);
        productType = getStringArgument("productType", "");
        initTabs();
    }

    private void initTabs() {
        // List order defines the tab index: 0 is valid, 1 is used and 2 is expired, matching
        // radio1 to radio3 in the listener below.
        tabFragments.add(StoreCouponListFragment.newInstance(productType, StoreCouponBean.STATUS_TYPE.VALID.value()));
        tabFragments.add(StoreCouponListFragment.newInstance(productType, StoreCouponBean.STATUS_TYPE.USED.value()));
        tabFragments.add(StoreCouponListFragment.newInstance(productType, StoreCouponBean.STATUS_TYPE.EXPIRED.value()));

        tabGroup = (RadioGroup) findView(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the three radios falls back to the first tab.
                int index = 0;
                if (checkedId == R.id.radio1) {
                    index = 0;
                } else if (checkedId == R.id.radio2) {
                    index = 1;
                } else if (checkedId == R.id.radio3) {
                    index = 2;
                }

                selectTab(index);
            }
        });

        // spread the three 75dp tabs evenly across the screen width
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int labelWidth = SizeUtils.dp2px(getContext(), 75) * 3;

        // The width left after the three tabs is split into four equal gaps, and each radio's left
        // margin is set to one gap; for example, a 1080px screen at 3x density gives (1080 - 225 *
        // 3) / 4 = 101px.
        int margin = (screenWidth - labelWidth) / 4;

        ((ViewGroup.MarginLayoutParams) findView(R.id.radio1).getLayoutParams()).leftMargin = margin;
        ((ViewGroup.MarginLayoutParams) findView(R.id.radio2).getLayoutParams()).leftMargin = margin;
        ((ViewGroup.MarginLayoutParams) findView(R.id.radio3).getLayoutParams()).leftMargin = margin;

        // Runs only after all three fragments are in tabFragments, so index 0 exists; the first
        // tab shows on creation.
        selectTab(0);
    }

    private void selectTab(int index) {
        switchTab(tabFragments, R.id.tabcontent, index);
    }
}
