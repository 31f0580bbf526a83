/*
 * Hosts a screen whose ViewPager holds one DepartureDestinationFragment, built in onCreate from
 * the intent's "id" and "productType" extras. The public edit, add, remove, read and save methods
 * all forward to that fragment. They therefore rely on onCreate having run first. The header's
 * edit button toggles editMode: entering it makes the fragment editable, and leaving it calls
 * loadItems, which saves usual destinations for the current productType. The search button opens
 * SearchActivity, and the lifecycle overrides wrap each super call with tracing-agent hooks.
 */
package com.alratec.module.tour.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.alratec.module.tour.widget.DeparturePopup;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DepartureDestinationActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit traceUnit;
    /**
     * The only fragment created and paged; initViews must assign it before any forwarding method
     * or the search click uses it.
     */
    private DepartureDestinationFragment destinationFragment;
    private DepartureDestinationFragment secondaryFragment;
    /**
     * Backing list shared with the pager adapter; it holds exactly one fragment once initViews
     * finishes.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;


    private String productType;
    private String itemId;

    private DeparturePopup subDestinationAdapter;


    private Button editButton;
    /**
     * Starts false and flips only after a click that passes the double-click guard; true means the
     * fragment is currently editable.
     */
    private boolean editMode;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exits after initViews, so the traced span
        // covers layout inflation and view setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.tour_departure_destination_activity);
        initViews();
        NBSTraceEngine.exitMethod();
    }



    @Override
    public void showLoadingView() {
        // The loading indicator is placed inside R.id.loading_layout using the shared
        // common_loading layout.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
    }



    private void initViews() {
        RelativeLayout header_layout = (RelativeLayout) findViewByIdEfficient(R.id.header_layout);
        // On API 23 and above the header is padded by the status bar height so its content starts
        // below the bar; older versions get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            header_layout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            header_layout.setPadding(0, 0, 0, 0);
        }
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        editButton = (Button) findViewById(R.id.edit_btn);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Rapid repeat clicks are ignored, so one tap cannot flip the mode twice.
                if (!CommonUtils.isDoubleClick()) {
                    // Example: with editMode false, a click sets the label to "完成", makes the
                    // fragment editable and leaves editMode true. The next click saves through
                    // loadItems(productType), restores "编辑" and sets editMode back to false.
                    if (!editMode) {
                        editButton.setText("完成");
                        setFragmentEditable(productType, true);
                    } else {
                        editButton.setText("编辑");
                        loadItems(productType);
                    }
                    editMode = !editMode;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (!CommonUtils.isDoubleClick()) {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    // The fragment's current line type travels to the search screen as the
                    // "menuCode" extra.
                    intent.putExtra("menuCode", destinationFragment.currentLineType);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Either extra may be null when the intent lacks it; the value goes into the fragment's
        // arguments unchanged.
        itemId = getStringExtra("id");
        productType = this.getStringExtra("productType");
        Bundle bundle;
        bundle = new Bundle();
        // 出发地
        destinationFragment = new DepartureDestinationFragment();
        bundle.putString("id", itemId);
        bundle.putString("productType", productType);
        // Arguments are set before the adapter attaches the fragment, so the fragment can read
        // them when it starts.
        destinationFragment.setArguments(bundle);
        fragments.add(destinationFragment);
        initViewPager();
    }


    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter receives the already-filled fragments list; building the pager before
        // initViews adds the fragment would show no page.
        viewPager.setAdapter(new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page selection is only reported to the tracing hooks; nothing else reacts to it.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The activity-level click handler only records the event for tracing.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置是否可编辑
     */
    public void setFragmentEditable(String tabPosition, boolean editable) {
        destinationFragment.setEditMode(editable);
    }

    /**
     * 添加常用地点
     */
    public void addDestination(SubDestinationBean bean) {
        // The fragment decides whether the bean is added or removed from its usual destinations.
        destinationFragment.toggleUsualDestination(bean);
    }

    /**
     * 获取已选择视图
     */
    public List<ItemData> getItems() {
        return destinationFragment.getItems();
    }

    /**
     * 更新已选择视图数据
     */
    public void updateItem(String pos, String code) {
        // Removal is keyed by pos alone.
        destinationFragment.removeUsualDestination(pos);
    }

    /**
     * 加载已选择视图
     */
    public void loadItems(String type) {
        editMode = editMode;
        // Reached from the edit button when leaving edit mode, this persists the fragment's usual
        // destinations under the given type.
        destinationFragment.saveUsualDestinations(type);
    }


    public void setEditButtonVisible(boolean visible) {
        if (visible) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift when it hides.
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports the activity's class name to the tracing agent around
        // its super call.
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
