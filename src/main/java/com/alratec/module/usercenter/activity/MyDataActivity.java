/*
 * Shows data totals for a category chosen by the caller, split by line-type tabs. onCreate reads
 * the numType extra, picks the toolbar title from it and builds the tabs. loadProductType then
 * fetches the top-level product types and, on success, installs a MyDataFragment with lineType,
 * numType and the first type's code as arguments. Tab changes and refresh reuse that fragment
 * through loadData, while a failed load shows an EmptyView whose retry repeats loadProductType.
 * Until the first success, lineType is "0", productType is "" and dataFragment is null.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.ProductTypeBean;

@NBSInstrumented
public class MyDataActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    /**
     * A tab's index becomes the lineType, so reordering these titles changes what each tab loads.
     */
    private final String[] tabTitles = {"全部", "短线", "长线", "出境"};
    private UserCenterService api = new UserCenterService();
    /**
     * Starts at "0" to match the first tab, and is what the first fragment receives if no tab
     * changed before loading finished.
     */
    private String lineType = "0";
    /**
     * Stays empty until the product types arrive; tab handling tests it to tell whether data can
     * be loaded yet.
     */
    private String productType = "";
    private String numType;   //判断(大师数据,员工数据)等
    private EmptyView emptyView;
    /**
     * Null until loadProductType succeeds; refresh uses null to choose between reloading the types
     * and reloading the data.
     */
    private MyDataFragment dataFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_mydata_activity);
        // numType is matched against five DataType labels; a missing extra or any other label
        // leaves the title empty. For example, "MyStaffData" gives the "my staff data" title.
        numType = getStringExtra("numType");
        String title = "";
        if (TextUtils.equals(numType, DataType.MYSUM_DATA.getLabel())) {
            title = "店铺总数据";
        } else if (TextUtils.equals(numType, DataType.TRAVEL_DATA.getLabel())) {
            title = "旅行社总数据";
        } else if (TextUtils.equals(numType, DataType.STAFF_DATA.getLabel())) {
            title = "我的员工数据";
        } else if (TextUtils.equals(numType, DataType.DAREN_DATA.getLabel())) {
            title = "我的达人数据";
        } else if (TextUtils.equals(numType, DataType.MYMASTER_DATA.getLabel())) {
            title = "我的大师数据";
        }
        setSecondToolbar(title);
        // initTabs runs before loadProductType so that emptyView exists when a failure callback
        // needs it.
        initTabs();
        loadProductType();
        NBSTraceEngine.exitMethod();
    }

    private void initTabs() {
        // Retry repeats the whole type load, not just the data load.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loadProductType();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout_layout);
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // The position maps straight to its decimal string, so tab 2 gives "2"; a position
                // outside 0..3 keeps the previous value.
                if (tab.getPosition() == 0) {
                    lineType = "0";
                } else if (tab.getPosition() == 1) {
                    lineType = "1";
                } else if (tab.getPosition() == 2) {
                    lineType = "2";
                } else if (tab.getPosition() == 3) {
                    lineType = "3";
                }
                // Before productType arrives, dataFragment is still null, so a tab change then
                // only records lineType, which the fragment later gets through its arguments.
                if (!TextUtils.isEmpty(productType)) {
                    showLoadingView(R.id.loading_layout, R.layout.common_loading);
                    dataFragment.loadData(lineType, productType);
                }
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });

        tabLayout.setAdapter(tabTitles);
    }

    private void loadProductType() {
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        api.getProductTopTypes(TAG, new RequestCallback<RecordsData<ProductTypeBean>>() {
            @Override
            public void onSuccess(RecordsData<ProductTypeBean> result) {
                // Only the first record's code is used, so the data always covers the first
                // top-level type.
                productType = result.getRecords().get(0).code;
                dataFragment = new MyDataFragment();
                Bundle bundle = new Bundle();
                bundle.putString("lineType", lineType);
                bundle.putString("numType", numType);
                bundle.putString("productType", productType);
                dataFragment.setArguments(bundle);
                // Each success builds a new fragment that replaces any previous one in
                // mydata_fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.mydata_fragment, dataFragment).commit();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's message is shown inside the empty view above its retry button.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Public reload: with no fragment yet it starts over from the product types; otherwise it
     * shows the loading view and reloads with the current lineType and productType.
     */
    public void refresh() {
        if (dataFragment == null) {
            loadProductType();
        } else {
            showLoadingView(R.id.loading_layout, R.layout.common_loading);
            dataFragment.loadData(lineType, productType);
        }
    }

    /**
     * Each lifecycle override reports to the NBS agent before calling super; onRestart also closes
     * its measurement after super.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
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

    /**
     * The labels are the strings compared with the numType extra; only MYSUM_DATA, TRAVEL_DATA,
     * STAFF_DATA, DAREN_DATA and MYMASTER_DATA set a title in onCreate.
     */
    public enum DataType {
        MYSUM_DATA("MySumData"),
        EMPLOYEE_DATA("EmployeeDetail"),
        DARENEARNINGS_DATA("DarenEarningsDetail"),
        MASTERDETAIL_DATA("MasterDetail"),
        DAREN_DATA("MyDaren"),
        STAFF_DATA("MyStaffData"),
        MYMASTER_DATA("MyMaster"),
        TRAVEL_DATA("TravelSumData");

        private String label;

        DataType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
