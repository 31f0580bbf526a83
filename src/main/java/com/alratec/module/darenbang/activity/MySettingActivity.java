/*
 * Hosts two settings tabs, batch and single-item, in a ViewPager and runs one edit mode across
 * both. The toolbar's right item toggles isEditing, switches both fragments' edit mode and shows
 * or hides the bottom bar that holds select-all and delete. The back key leaves edit mode instead
 * of closing the screen. currentPosition, kept up to date by the page listener, picks which
 * fragment the select-all and delete buttons act on, and allChecked mirrors the select-all icon
 * for that fragment.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MySettingActivity
 * @Description: 设置
 */
@NBSInstrumented
public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit traceUnit;
    private DarenApi apiService = new DarenApi();
    /**
     * Pager pages in index order: 0 is the batch fragment and 1 the single fragment.
     * currentPosition and every fragments.get lookup rely on this order matching the titles array.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index into fragments of the page on screen; it stays 0 until onPageSelected fires.
     */
    private int currentPosition;//当前选中的tab下标
    private CommonToolbar toolbar;
    private BatchSettingFragment batchFragment;
    private SingleSettingFragment singleFragment;
    private String[] titles = new String[]{"批量设置", "单品设置"};
    /**
     * True between tapping Edit and tapping Done or pressing back; updateTabState does nothing
     * while it is false.
     */
    public boolean isEditing; //标记是否处于编辑状态
    private ImageView checkAllImage;
    private RelativeLayout bottomLayout;
    /**
     * Select-all state for the current page. onClick flips it, and updateTabState re-reads it from
     * the fragment on a page change, so switching tabs does not carry over the old page's value.
     */
    private boolean allChecked; //记录全选键是否选中
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_mysetting_activity);

        toolbar = setSecondToolbar("我的设置", "编辑");
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int actionResId) {
                // A tap while the current tab is empty is ignored, so edit mode can only be
                // entered where there is something to select.
                if (hasSelectableItems()) {   //表示当前tab下存在可编辑状态的数据
                    if (isEditing) {
                        toolbar.setRightItems("编辑");
                        // Both fragments change mode together, so the other tab is already out of
                        // edit mode when the user swipes to it.
                        batchFragment.setEditMode(false);
                        singleFragment.setEditMode(false);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        toolbar.setRightItems("完成");
                        // Both fragments enter edit mode together, so the other tab is already
                        // editable when the user swipes to it.
                        batchFragment.setEditMode(true);
                        singleFragment.setEditMode(true);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    // Flipped only after the UI change, so the branch above reads the old state.
                    isEditing = !isEditing;
                }
            }
        });
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        batchFragment = BatchSettingFragment.newInstance(false);
        fragments.add(batchFragment);
        singleFragment = SingleSettingFragment.newInstance(false);
        fragments.add(singleFragment);

        // The bottom bar views are bound before the page listener is registered, because selectTab
        // writes to checkAllImage and bottomLayout.
        bottomLayout = (RelativeLayout) findViewByIdEfficient(R.id.bottom_layout);
        checkAllImage = (ImageView) findViewByIdEfficient(R.id.check_all_image);
        checkAllImage.setOnClickListener(this);
        findViewByIdEfficient(R.id.check_all_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.delete_btn).setOnClickListener(this);

        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setAdapter(titles);
        tabLayout.setupWithViewPager(viewPager);

        // Registered before the intent check below, so setCurrentItem(1) reaches onPageSelected
        // and sets currentPosition to 1.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                /* 编辑状态下根据新的fragment刷新全选按钮状态 */
                currentPosition = position;
                selectTab(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // An intent extra type of "single" starts the screen on the single-item tab. While not
        // editing, the only effect of the resulting onPageSelected is currentPosition = 1.
        if (TextUtils.equals(getStringExtra("type"), "single")) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * position indexes fragments, so it must be 0 or 1.
     */
    public void selectTab(int position) {
        updateTabState(fragments.get(position));
    }

    /**
     * Acts only while editing. It copies the new fragment's own all-checked state into the icon
     * and allChecked, then lets refreshBottomBar set the bar and toolbar label by whether that
     * fragment has items. Example: while editing, the user swipes to a tab where every row is
     * checked; the icon turns selected and allChecked becomes true, so the next select-all tap
     * unchecks everything.
     */
    public void updateTabState(BaseFragment fragment){
        if (isEditing) {
            if (fragment instanceof BatchSettingFragment) {
                if (((BatchSettingFragment) fragment).isAllChecked()) {
                    checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_selected);
                    allChecked = true;
                } else {
                    checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_rest);
                    allChecked = false;
                }
            } else if (fragment instanceof ItemSettingFragment) {
                if (((ItemSettingFragment) fragment).isAllChecked()) {
                    checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_selected);
                    allChecked = true;
                } else {
                    checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_rest);
                    allChecked = false;
                }
            }
            refreshBottomBar(fragment); //更新底部删除部分
        }
    }

    /**
     * 判断当前tab 是否有可编辑的列表数据
     */
    private boolean hasSelectableItems() {
        // Reads the adapter's dataList directly; a fragment of neither checked type counts as
        // having no items.
        BaseFragment fragment = fragments.get(currentPosition);
        if (fragment instanceof BatchSettingFragment) {
            return ((BatchSettingFragment)fragment).getAdapter().dataList.size() > 0;
        }
        if (fragment instanceof ItemSettingFragment) {
            return ((ItemSettingFragment)fragment).getAdapter().dataList.size() > 0;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while editing is consumed (returns true) after leaving edit mode, so a
        // second press is needed to close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditing) {//当前是编辑状态的处理方式
                exitEditMode();
                return true;
            } else { // 非编辑状态，返回键正常处理
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // Same reset as the toolbar's Done branch, but it sets isEditing to false outright instead
        // of flipping it.
        toolbar.setRightItems("编辑");
        batchFragment.setEditMode(false);
        singleFragment.setEditMode(false);
        bottomLayout.setVisibility(View.GONE);
        isEditing = false;
    }

    /**
     * Uses only the given fragment's hasItems. With items it shows the bar, labels the toolbar
     * Done and puts that fragment in edit mode; without items it hides the bar, labels the toolbar
     * Edit and turns that fragment's edit mode off. isEditing is not touched here.
     */
    private void refreshBottomBar(BaseFragment fragment) {
        if (fragment instanceof BatchSettingFragment) {
            BatchSettingFragment batchSettingFragment = (BatchSettingFragment) fragment;
            if (batchSettingFragment.hasItems()) {
                bottomLayout.setVisibility(View.VISIBLE);
                toolbar.setRightItems("完成");
                batchSettingFragment.setEditMode(true);
            } else {
                bottomLayout.setVisibility(View.GONE);
                toolbar.setRightItems("编辑");
                batchSettingFragment.setEditMode(false);
            }
        } else if (fragment instanceof ItemSettingFragment) {
            ItemSettingFragment itemSettingFragment = (ItemSettingFragment) fragment;
            if (itemSettingFragment.hasItems()) {
                bottomLayout.setVisibility(View.VISIBLE);
                toolbar.setRightItems("完成");
                itemSettingFragment.setEditMode(true);
            } else {
                bottomLayout.setVisibility(View.GONE);
                toolbar.setRightItems("编辑");
                itemSettingFragment.setEditMode(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Rapid repeat taps are dropped. The exit call is made before returning so that every
        // enter call has a matching exit.
        if (CommonUtils.isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // The image and the text both act as the select-all control.
        if (v.getId() == R.id.check_all_image || v.getId() == R.id.check_all_text) {
            // The state is toggled first, then the new value goes to the current fragment and to
            // the icon. Example: false becomes true, the fragment gets checkAll(true) and the icon
            // turns selected.
            allChecked = !allChecked;
            BaseFragment fragment = fragments.get(currentPosition);
            if (fragment instanceof BatchSettingFragment) {
                ((BatchSettingFragment) fragment).checkAll(allChecked);
            } else if (fragment instanceof SingleSettingFragment) {
                ((SingleSettingFragment) fragment).checkAll(allChecked);
            }
            setCheckAllState(allChecked);
        } else if (v.getId() == R.id.delete_btn) {
            // Delete goes to whichever fragment is on screen; this class does not refresh the bar
            // or the icon afterwards.
            BaseFragment fragment = fragments.get(currentPosition);
            if (fragment instanceof BatchSettingFragment) {
                ((BatchSettingFragment) fragment).deleteChecked();
            } else if (fragment instanceof SingleSettingFragment) {
                ((SingleSettingFragment) fragment).deleteChecked();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Changes only the icon; allChecked keeps whatever value the caller set.
     */
    public void setCheckAllState(boolean state) {
        if (state) {
            checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_selected);
        } else {
            checkAllImage.setImageResource(R.drawable.bang_icon_hook_bonzu_set_rest);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the NBS agent around the super call.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
