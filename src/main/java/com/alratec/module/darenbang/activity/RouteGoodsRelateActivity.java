/*
 * Lets the user pick line items from two tabs and hands the picks back to the calling screen. The
 * tabs are OtherStatusFragment and ItemSettingFragment, both built in selection mode with the
 * incoming lineType. The caller's earlier picks arrive in the "selectList" extra and are held in
 * selectedList. refreshSelectionState marks beans whose line guid appears in selectedList, and
 * removeFromSelected drops one of them. The check-all image follows the visible tab through
 * currentPosition and allChecked. The save button merges both fragments' selections with
 * selectedList into one list, returned as the RESULT_OK "list" extra.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 关联产品-tab页
 */

public class RouteGoodsRelateActivity extends BaseActivity implements View.OnClickListener{

    private DarenApi darenApi = new DarenApi();
    private OtherStatusFragment otherStatusFragment;
    private ItemSettingFragment itemSettingFragment;
    private ViewPager viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private String[] titles = new String[]{"推荐列表", "收藏列表"};
    private String guid, lineType;
    private boolean selectAll, allChecked;
    private ImageView checkAllImage;
    /**
     * Index of the visible tab, set in onPageSelected; it starts at 0, the first tab.
     */
    private int currentPosition;
    /**
     * Null when the caller passed no "selectList"; every use goes through EmptyUtils.isNotEmpty
     * first, so null behaves like an empty list.
     */
    private ArrayList<LineBean> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_route_goods_relate_activity);
        setSecondToolbar("关联产品", "保存")
                .setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTitleItemClick(View view, int position) {
                        ArrayList<LineBean> list = new ArrayList<>();
                        // A LinkedHashSet keeps insertion order: first-tab picks, then second-tab
                        // picks, then earlier picks. Repeats are dropped according to LineBean's
                        // equals and hashCode.
                        Set<LineBean> set = new LinkedHashSet();
                        set.addAll((Collection<? extends LineBean>) otherStatusFragment.getSelectedItems());
                        set.addAll((Collection<? extends LineBean>) itemSettingFragment.getSelectedItems());
                        //原有的已选list
                        if (EmptyUtils.isNotEmpty(selectedList)) {
                            set.addAll(selectedList);
                        }

                        list.addAll(set);
                        Intent intent = new Intent();
                        intent.putExtra("list", list);
                        RouteGoodsRelateActivity.this.setResult(RESULT_OK, intent);
                        // setResult is called before closing so the caller receives the merged
                        // list.
                        viewBack();
                    }
                });
        // These extras are read before initViews because the fragments are created with lineType.
        guid = getStringExtra("guid");
        lineType = getStringExtra("lineType");
        selectedList = (ArrayList<LineBean>) getIntent().getSerializableExtra("selectList"); //原先已选的
        initViews();
    }

    private void initViews() {
        checkAllImage = findViewByIdEfficient(R.id.check_all_image);
        checkAllImage.setOnClickListener(this);
        findViewByIdEfficient(R.id.check_all_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.delete_btn).setOnClickListener(this);
        otherStatusFragment = OtherStatusFragment.newInstance(true, lineType);
        fragments.add(otherStatusFragment);
        itemSettingFragment = ItemSettingFragment.newInstance(true, lineType);
        fragments.add(itemSettingFragment);
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        // The fragment list and titles share index order: 0 is the recommended list, 1 is the
        // favorites list.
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
                currentPosition = position;
                updateCheckAllState(position);
            }
        });
    }

    /**
     * 刷新已选状态
     */
    public boolean refreshSelectionState(List<LineBean> lineBeanList, int position) {
        // Starts true, so an empty lineBeanList counts as fully selected and lights the check-all
        // icon.
        boolean hasGot = true;
        // Each bean is compared by line guid against every earlier pick. A match sets isSelected,
        // but flags that are already set are never cleared here.
        for (int i = 0; i < lineBeanList.size(); i++) {
            LineBean bean = lineBeanList.get(i);
            if (EmptyUtils.isNotEmpty(selectedList)) {
                for (int j = 0; j < selectedList.size(); j++) {
                    LineBean selectedBean = selectedList.get(j);
                    if (TextUtils.equals(bean.getLineGuid(), selectedBean.getLineGuid())) {
                        bean.isSelected = true;
                        break;
                    }
                }
            }
            // A bean counts as covered if it is selected or isBlack() is true. For example, beans
            // that are selected, black and neither give false.
            if (bean.isSelected || bean.isBlack()) {
            } else {
                hasGot = false;
            }
        }
        // Only the visible tab may change the icon, so a background tab finishing its refresh
        // cannot overwrite the state shown for the current tab.
        if (currentPosition == position) {
            setCheckAllState(hasGot);
        }
        return hasGot;
    }

    public void removeFromSelected(LineBean currentBean) {
        if (EmptyUtils.isNotEmpty(selectedList)) {
            // Only the first entry with the same guid is removed. Breaking right after remove also
            // avoids skipping an element when the indices shift.
            for (int i = 0; i < selectedList.size(); i++) {
                LineBean bean = selectedList.get(i);
                if (TextUtils.equals(bean.getLineGuid(), currentBean.getLineGuid())) {
                    selectedList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Only the ItemSettingFragment tab drives the icon here; on the other tab, allChecked and the
     * icon keep their previous values. The parameter shadows the field of the same name.
     */
    private void updateCheckAllState(int currentPosition) {
        BaseFragment fragment = fragments.get(currentPosition);
        if (fragment instanceof ItemSettingFragment) {
            if (((ItemSettingFragment) fragment).isAllChecked()) {
                allChecked = true;
                checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_selected);
            } else {
                allChecked = false;
                checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_rest);
            }
        }
    }

    /**
     * Keeps the allChecked flag and the icon drawable in step; every icon change in this class
     * outside updateCheckAllState goes through here.
     */
    public void setCheckAllState(boolean checked) {
        this.allChecked = checked;
        if (checked) {
            checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_selected);
        } else {
            checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_rest);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils reports as a double click are ignored.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.check_all_image || v.getId() == R.id.check_all_text) {
            // The flag flips on either tab, but only an ItemSettingFragment is told to check or
            // uncheck all its rows.
            allChecked = !allChecked;
            BaseFragment fragment = fragments.get(currentPosition);
            if (fragment instanceof ItemSettingFragment) {
                ((ItemSettingFragment) fragment).setAllChecked(allChecked);
            }
            setCheckAllState(allChecked);
        } else if (v.getId() == R.id.delete_btn) {
            // On the ItemSettingFragment tab, delete empties the whole earlier selection, not only
            // this tab's part, and unchecks its rows. The icon is reset on any tab.
            BaseFragment fragment = fragments.get(currentPosition);
            if (fragment instanceof ItemSettingFragment) {
                if (EmptyUtils.isNotEmpty(selectedList)) {
                    selectedList.clear();
                }
                ((ItemSettingFragment) fragment).setAllChecked(false);
            }
            setCheckAllState(false);
        }
    }
}
