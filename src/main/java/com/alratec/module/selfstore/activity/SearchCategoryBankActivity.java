/*
 * Lets the user search a paged list of deposit banks by name and sends the picked bank back to the
 * caller. Each edit of the name box stores the trimmed text in keyword and reloads page 1.
 * loadPage sends that keyword with the page number through SelfStoreApi, marks where the keyword
 * occurs in each returned name, and then passes the records to the base list class. Tapping a row
 * puts the bank's code and name into the result intent.
 */
package com.alratec.module.selfstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.adapter2.BranchBankHolder;
import com.alratec.module.selfstore.bean.BranchBankBean;

/**搜索开户银行
 *
 */
@NBSInstrumented
public class SearchCategoryBankActivity extends BaseListActivity<BranchBankBean> {
    public NBSTraceUnit traceUnit;

    private EditText bankNameEdit;
    private SelfStoreApi dataLoader = new SelfStoreApi();

    /**
     * Current search text. It starts empty, so the first load in onCreate sends an empty keyword,
     * and it is replaced on every edit.
     */
    String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.store_search_category_bank_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exitMethod closes it at the end, so all of
        // creation, including the first request, falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setSecondToolbar("开户银行");
        setupSearchWatcher();
        // Shown before loadPage(1) so that it covers the wait for the first response.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        loadPage(1);
        NBSTraceEngine.exitMethod();
    }

    private void setupSearchWatcher() {
        bankNameEdit = (EditText) findViewByIdEfficient(R.id.bankname_edt);

        bankNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so leading and trailing spaces are not searched for; for example "  ab "
                // becomes "ab".
                String keyword = s.toString().trim();
                // The local variable shadows the field, so the field is written through the
                // qualified this. loadPage and the highlight step both read the field.
                SearchCategoryBankActivity.this.keyword = keyword;
                // Each edit, including clearing the box, starts again from page 1 with the new
                // keyword.
                loadPage(1);
            }
        });
    }


    private void loadPage(final int page) {
        // The page is sent as text, so 3 becomes "3".
        dataLoader.getCategoryBankPage(TAG, page + "", keyword, new PageCallback(page) {
            @Override
            public void onSuccess(Object o) {
                handleRecords((RecordsData) o);
            }

            @Override
            public void handleRecords(RecordsData<BranchBankBean> data) {
                // keyword here is the activity field, read when the response arrives rather than
                // when the request was sent. Highlighting is skipped when it is empty.
                if (!TextUtils.isEmpty(keyword)) {
                    for (BranchBankBean bean : data.getRecords()) {
                        if (bean.name.contains(keyword)) {
                            // Marks the first match for the row layout: keyword "ab" in the name
                            // "xaby" gives start 1 and length 2. Names without a match keep the
                            // values they already had.
                            bean._keywordStartIndex = bean.name.indexOf(keyword);
                            bean._keywordLength = keyword.length();
                        }
                    }
                }

                // Called after marking, so the base class receives records that already carry the
                // highlight positions.
                super.handleRecords(data);
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        // Sets up the inner RecyclerView of the refresh view as a vertical list, passing a 15 dp
        // value converted to pixels for the current screen density.
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), true, SizeUtils.dp2px(getContext(), 15));
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<BranchBankBean> createAdapter() {
        // Binds the list from getPageInfo().items to the row layout and BranchBankHolder.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.store_select_kaihu_bank_item_layout, BranchBankHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        // First-page loads and load-more requests from the base class both go through loadPage
        // with the same keyword.
        loadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<BranchBankBean> holder, View v, BranchBankBean item, int position) {
        // A null or empty item sets no result.
        if (EmptyUtils.isNotEmpty(item)) {
            Intent intent = new Intent();
            // Returns the code and name with RESULT_OK before calling viewBack.
            intent.putExtra("bankCode", item.code);
            intent.putExtra("bankName", item.name);
            setResult(Activity.RESULT_OK, intent);
            viewBack();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the tracing library before it runs the
        // inherited behaviour.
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
