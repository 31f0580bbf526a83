/*
 * Shows a paged list of visa products fetched through VisaApi, with a search box inflated into the
 * centre of the toolbar. onCreate builds the search view, fills the box from the "keyword" extra
 * and requests page 1. The base list class calls loadData and loadMoreData for later pages, and
 * both go through loadPage, which hands each response to a PageCallback made for that page. The
 * keyword field, the box text captured on page 1 and the "supplierGuid" extra together decide what
 * search is sent. Tapping a row opens VisaDetailActivity, and the lifecycle overrides report to
 * the monitoring agent and the share SDK.
 */
package com.alratec.module.visa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.visa.R;
import com.alratec.module.visa.VisaApi;
import com.alratec.module.visa.bean.VisaProductBean;
import com.alratec.module.visa.adapter2.VisaProductHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

/**
 * 签证产品列表页面
 */
@NBSInstrumented
public class VisaListActivity extends BaseListActivity<VisaProductBean>{

    public NBSTraceUnit traceUnit;
    private EditText searchEdt;
    /**
     * Re-read from the "supplierGuid" extra on every loadPage call, and also put into the shared
     * page URL.
     */
    private String supplierGuid;
    /**
     * Search word from the "keyword" extra. While it is non-empty it overrides the box text in
     * loadPage, and the search action clears it so that later requests use what was typed.
     */
    private String keyword = "";
    /**
     * Changes only when page 1 loads, so editing the box and then scrolling without pressing
     * search keeps fetching the earlier search.
     */
    private String typedKeyword = ""; // 加载第一页时的搜索词
    private VisaApi visaDataApi = new VisaApi();

    @Override
    protected int getLayoutId() {
        return R.layout.visa_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing before super and exitMethod at the end bracket the whole creation for the
        // trace engine.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        showLoadingView();
        // initSearchView has to run first because search_edt exists only in the layout it
        // inflates. initSearchEditor then binds searchEdt, which loadPage(1) reads on the next
        // line.
        initSearchView();
        initSearchEditor();
        loadPage(1);
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化搜索框的视图
     */
    private void initSearchView(){
        // Both branches take over the toolbar centre. The first is chosen for login state 2 with a
        // cached site area that is empty or matches the current one ignoring case, and an account
        // type that is neither 1 nor 2.
        if (TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState())
                && (TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid()) || TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(), UserSession.INSTANCE.getSiteAreaGuid().toLowerCase()))
                && !TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)
                && !TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)
                ) {
            RelativeLayout titleCenterLayout = setSecondToolbar("").getLayoutCenter();
            titleCenterLayout.removeAllViews();
            //设置中间布局的宽度
            ViewGroup.LayoutParams titleCenterLayoutParams = titleCenterLayout.getLayoutParams();
            // The centre gets the screen width minus 112dp. For example, a 1080px screen at
            // density 3 gives 1080 - 336 = 744px.
            titleCenterLayoutParams.width = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 112);
            // attachToRoot is true, so the search layout becomes a child of the centre layout and
            // findViewById in initSearchEditor can reach search_edt.
            LayoutInflater.from(getContext()).inflate(R.layout.visa_search_edt_layout, titleCenterLayout, true);
        }else {
            RelativeLayout titleCenterLayout = setSecondToolbar("").getLayoutCenter();
            titleCenterLayout.removeAllViews();
            //设置中间布局的宽度
            ViewGroup.LayoutParams titleCenterLayoutParams = titleCenterLayout.getLayoutParams();
            titleCenterLayoutParams.width = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 112);
            LayoutInflater.from(getContext()).inflate(R.layout.visa_search_edt_layout, titleCenterLayout, true);
        }
    }

    /**
     * 分享签证产品列表页面
     */
    private void shareVisaList() {
        // Builds a share link to the web list page from the current keyword, supplier and user,
        // then opens it through the native share route with shareType=4.
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("keyword", keyword);
        queryMap.put("supplierGuid", supplierGuid);
        queryMap.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        // Accounts of type 2 share under the supplier name without a buyer store. Every other type
        // adds buyerStoreGuid and shares under the store name.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            String url = AppConstants.shareBaseUrl + "Visa/VisaList.aspx?" + CommonUtils.buildQueryString(queryMap);
            // The map is replaced, so the share route carries only title, ct and url. The page
            // query is already inside url.
            queryMap = new HashMap<>();
            queryMap.put("title", UserSession.INSTANCE.getSupplierName());
            queryMap.put("ct", "还在为没有签证门路而烦恼吗，帮你轻松搞定！");
            queryMap.put("url", url);
            NativeRouter.open("native://share/?act=share&shareType=4&" + CommonUtils.buildQueryString(queryMap), getContext());
        } else {
            queryMap.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            String url = AppConstants.shareBaseUrl + "Visa/VisaList.aspx?" + CommonUtils.buildQueryString(queryMap);
            queryMap = new HashMap<>();
            queryMap.put("title", UserSession.INSTANCE.getBuyStoreName());
            queryMap.put("ct", "还在为没有签证门路而烦恼吗，帮你轻松搞定！");
            queryMap.put("url", url);
            NativeRouter.open("native://share/?act=share&shareType=4&" + CommonUtils.buildQueryString(queryMap), getContext());
        }
    }

    /**
     * 初始化搜索编辑框
     */
    private void initSearchEditor(){
        searchEdt = (EditText) findViewById(R.id.search_edt);
        // The TextUtils checks here and in loadPage treat a null and an empty value the same, as
        // no keyword.
        keyword = getStringExtra("keyword");
        if(!TextUtils.isEmpty(keyword)){
            setText(R.id.search_edt, keyword);
        }
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Any other action returns false, so the
                // editor's default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Clearing the extra's keyword lets the box text decide the search, and the
                    // paging state is reset before page 1 is fetched again.
                    keyword = "";
                    showDialog();
                    getPageInfo().reset();
                    loadPage(1);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 加载页面
     * @param page    页码
     */
    public void loadPage(int page){
        // Page 1 reads the box, and later pages send the text of that search; the field wins
        // below whenever it is non-empty.
        if (getPageInfo().isFirstPage(page)) {
            // Trimmed, so "  japan " is searched as "japan".
            typedKeyword = searchEdt.getText().toString().trim();
        }
        String keyword = typedKeyword;
        supplierGuid = getStringExtra("supplierGuid");
        // For example, an extra keyword "schengen" with "japan" in the box sends "schengen". After
        // a search action clears the field, the same box sends "japan".
        keyword = TextUtils.isEmpty(this.keyword) ? keyword : this.keyword;
        // The page number goes out as its decimal string, so page 2 is sent as "2".
        visaDataApi.searchVisaProducts(TAG, keyword, supplierGuid, "" + page, new PageCallback(page));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the activity result forwarded to finish flows it started from this
        // screen.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get( this ).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity once it is destroyed.
        UMShareAPI.get( this ).release();
    }

    @Override
    protected EfficientRecyclerAdapter<VisaProductBean> createAdapter() {
        // Rows are backed by the page info's item list, so the list shows exactly what paging has
        // stored, with each row drawn by VisaProductHolder from visa_list_item.
        return new EfficientRecyclerAdapter<VisaProductBean>(R.layout.visa_list_item, VisaProductHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        // First loads and load-more both go through loadPage, so the keyword rules apply to every
        // page.
        loadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    @Override
    protected void onItemClick2(EfficientAdapter<VisaProductBean> holder, View view, VisaProductBean bean, int position) {
        // The detail page receives the product guid as "id" together with its visaName.
        Intent intent = new Intent(VisaListActivity.this, VisaDetailActivity.class);
        intent.putExtra("id", bean.guid);
        intent.putExtra("visaName", bean.visaName);
        startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override below reports the event to the monitoring agent before calling
        // super. onRestart also reports its end after super returns.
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
     * 签证所需参数
     */
    public enum VisitPurpose {
        /**
         * Each purpose carries a fixed string code, returned by getValue: "1" to "4" in
         * declaration order.
         */
        TOUR("1"),
        BUSINESS("2"),
        VISIT_FRIENDS("3"),
        OTHER("4");

        private String value;

        VisitPurpose(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
