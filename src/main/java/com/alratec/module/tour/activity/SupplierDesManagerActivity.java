/*
 * Shows a paged, searchable list of supplier routes and narrows it with two popup filters. The
 * search text, the area picked in the type popup and the code picked in the status popup are kept
 * in fields, and loadPage reads all of them on every request. Each search action or filter change
 * therefore just reloads from page 1. The base list class drives refresh and paging through
 * loadData and loadMoreData, which also go through loadPage. The popups are built in initViews and
 * filled later by the loadAreas and loadGroupTypes callbacks, so initViews must run before those
 * requests start.
 */
package com.alratec.module.tour.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupTypeBean;
import com.alratec.module.tour.bean.SupplierDesManageTypeBean;
import com.alratec.module.tour.bean.SupplierDestinationBean;
import com.alratec.module.tour.adapter2.SupplierDestinationHolder2;
import com.alratec.module.tour.widget.SupplierStatusPopup;
import com.alratec.module.tour.widget.TypeSelectPopup;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class SupplierDesManagerActivity extends BaseListActivity<SupplierDestinationBean> {

    /**
     * Public trace handle for the NBS instrumentation; no code in this class reads or writes it.
     */
    public NBSTraceUnit traceUnit;

    private EditText searchEdit;
    private Button typeButton;
    private Button statusButton;
    /**
     * Anchor view under which both filter popups are toggled open.
     */
    private ImageView filterLine;

    private TypeSelectPopup typeFilterPopup;
    private SupplierStatusPopup statusFilterPopup;

    private TourApi supplierApi =new TourApi();

    /**
     * Area filter from the type popup; it stays empty until the user picks one and is sent
     * unchanged with every page request.
     */
    private String areaName = "";
    private String areaCode = "";
    /**
     * Status filter code; it starts at "-1" and changes only when the status popup reports a
     * selection.
     */
    private String typeCode = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        showLoadingView(R.id.loading_layout, R.layout.common_loading);

        // initViews must come before loadPage(1), because loadPage reads searchEdit, and before
        // the two filter loads, because their callbacks fill the popups it creates.
        initViews();
        loadPage(1);
        loadAreas();
        loadGroupTypes();
        NBSTraceEngine.exitMethod();

    }




    @Override
    protected int getLayoutId() {
        return R.layout.tour_supplier_des_manager_activity;
    }

    @Override
    protected void initRecyclerView() {
        // The list sits inside the base class's pull-to-refresh wrapper, so the inner RecyclerView
        // is taken from it before the vertical layout and white dividers are set up.
        RecyclerView recyclerView = getRefreshView().getRefreshableView();
        int divideColor = ContextCompat.getColor(getContext(), R.color.White);
        initVerticalRecycleView(recyclerView, divideColor);
    }

    private void initViews(){
        RelativeLayout titleLayout = findViewByIdEfficient(R.id.title_layout);
        // From API 21 the title bar is padded down by the status bar height; older versions get no
        // top padding.
        if (Build.VERSION.SDK_INT >= 21) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }

        findViewByIdEfficient(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SupplierDesManagerActivity.this.viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        filterLine = findViewByIdEfficient(R.id.filter_line);
        typeButton = findViewByIdEfficient(R.id.type_btn);
        statusButton = findViewByIdEfficient(R.id.status_btn);
        searchEdit = findViewByIdEfficient(R.id.search_edt);
        // Only the keyboard search action reloads from page 1 with the trimmed text; returning
        // false for other actions leaves them to the default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadPage(1);
                    return true;
                }
                return false;
            }
        });

        // spanImageMarkers splices an arrow image into the button text. The arrow points down
        // while the popup is closed, is swapped to up on open, and goes back to down in the
        // popup's dismiss callback.
        typeButton.setText(HtmlUtils.spanImageMarkers(getContext(), typeButton.getText().toString(), R.drawable.tour_icon_arrow_down_black));
        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Rapid repeat taps are dropped, but onClickEventExit is still called so enter and
                // exit stay paired.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                typeButton.setText(HtmlUtils.spanImageMarkers(getContext(), typeButton.getText().toString(), R.drawable.tour_icon_arrow_up_black));
                typeFilterPopup.toggle(filterLine);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        statusButton.setText(HtmlUtils.spanImageMarkers(getContext(), statusButton.getText().toString(), R.drawable.tour_icon_arrow_down_black));
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                statusButton.setText(HtmlUtils.spanImageMarkers(getContext(), statusButton.getText().toString(), R.drawable.tour_icon_arrow_up_black));
                statusFilterPopup.toggle(filterLine);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A selection in either popup shows the loading view again and reloads from page 1, which
        // restarts paging under the new filter.
        typeFilterPopup = new TypeSelectPopup(getContext());
        typeFilterPopup.setListener(new TypeSelectPopup.TypeSelectListener() {
            @Override
            public void onSelected(String typeName, String typeCode) {
                areaName = typeName;
                areaCode = typeCode;
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadPage(1);
            }

            @Override
            public void onDismissed() {
                typeButton.setText(HtmlUtils.spanImageMarkers(getContext(), typeButton.getText().toString(), R.drawable.tour_icon_arrow_down_black));
            }
        });

        statusFilterPopup = new SupplierStatusPopup(getContext());
        statusFilterPopup.setListener(new SupplierStatusPopup.SupplierStatusListener() {
            @Override
            public void onGroupTypeSelected(GroupTypeBean groupType) {
                // Only the code of the chosen group type is kept; its name is not stored.
                typeCode = groupType.getCode();
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadPage(1);
            }

            @Override
            public void onDismiss() {
                statusButton.setText(HtmlUtils.spanImageMarkers(getContext(), statusButton.getText().toString(), R.drawable.tour_icon_arrow_down_black));
            }
        });

    }

    private void loadPage(int page){
        // The page number goes out as a string, and PageCallback is built with the same page
        // number as the request.
        supplierApi.searchSupplierRoutes(TAG, String.valueOf(page), searchEdit.getText().toString().trim(), areaName, areaCode, typeCode, new PageCallback(page));
    }

    private void loadAreas() {
        supplierApi.getRouteTypeConditions(TAG, new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                // Before the list reaches the popup, an extra option named 不限 with an empty code
                // is inserted at the front of each category's subDictionary. A category that had
                // two entries ends up with three, and the new one comes first.
                List<SupplierDesManageTypeBean> list = (List<SupplierDesManageTypeBean>) object;
                for (SupplierDesManageTypeBean tmp : list) {
                    GroupTypeBean bean = new GroupTypeBean();
                    bean.code = "";
                    bean.name = "不限";

                    tmp.subDictionary.add(0, bean);

                }
                typeFilterPopup.setTags(list);

            }

            // On failure setTags is never called, so the type popup gets no tags.
            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    private void loadGroupTypes() {
        supplierApi.getRouteStatusConditions(TAG, new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                // The status list goes to the popup exactly as received, with no extra first
                // option added.
                List<GroupTypeBean> list = (List<GroupTypeBean>) object;
                statusFilterPopup.setGroupTypes(list);


            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    @Override
    protected EfficientRecyclerAdapter<SupplierDestinationBean> createAdapter() {
        // The adapter uses getPageInfo().items as its backing list and binds each row with
        // SupplierDestinationHolder2.
        return new EfficientRecyclerAdapter<>(R.layout.tour_supplier_destination_item, SupplierDestinationHolder2.class,getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        // Refresh and load-more both go through loadPage, so they keep the current search text and
        // filters.
        loadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }


    @Override
    protected void onItemClick2(EfficientAdapter<SupplierDestinationBean> adapter, View view, SupplierDestinationBean data, int position) {

        // Route parameters for the detail page: the row's guid as id, plus fixed visitType,
        // productType and isSupplierDes values, appended by buildQueryString after act=detail.
        Map<String,String> params= new HashMap<>();
        params.put("visitType", "4");
        params.put("id", data.guid);
        params.put("productType", "2");
        params.put("isSupplierDes", "1");

        NativeRouter.open("native://tour/?act=detail&"+ CommonUtils.buildQueryString(params),getContext());

    }

    /**
     * Each lifecycle override below reports its event to the NBS instrumentation around the super
     * call.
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
        // Restart is bracketed by a begin call before super.onRestart and an end call after it.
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
