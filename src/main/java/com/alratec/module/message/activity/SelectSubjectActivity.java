/*
 * Lists subjects page by page from NoticeApi and returns the tapped one to a caller registered
 * with NativeRouter. The callback is looked up from the "callBackId" extra; a tap packs the
 * subject's fields into a map, passes it to that callback and closes the screen. When "isGroup" is
 * "1" the choice returns at once, otherwise the user confirms it in a dialog first. Paging and the
 * item list come from BaseListActivity, which this class drives through loadData, loadMoreData and
 * createAdapter.
 */
package com.alratec.module.message.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.message.NoticeApi;
import com.alratec.module.message.R;
import com.alratec.module.message.adapter2.SubjectViewHolder;
import com.alratec.module.message.bean.SubjectBean;

import java.util.HashMap;

/**
 * 选择专题
 */
@NBSInstrumented
public class SelectSubjectActivity extends BaseListActivity<SubjectBean> {
    public NBSTraceUnit traceUnit;
    private NoticeApi subjectApi = new NoticeApi();
    private String callBackId;
    /**
     * Looked up once in readIntentArgs; null when nothing is registered under the id, in which
     * case item taps do nothing.
     */
    private NativeRouter.RouteCallback selectCallback;
    private String isGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setSecondToolbar("选择专题");
        showLoadingView();
        readIntentArgs();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initRecyclerView() {
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), false);
    }

    private void readIntentArgs() {
        callBackId = getIntent().getStringExtra("callBackId");
        selectCallback = NativeRouter.getCallback(callBackId);
        isGroup = getIntent().getStringExtra("isGroup");
        // List setup runs here, after the extras are read; it works on the base class's refresh
        // view.
        initRecyclerView();
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Fetches page 1 on every resume, including the first, so the list is reloaded each time
        // the screen comes back to the front.
        loadSubjects(1);
    }

    private void loadSubjects(final int pageIndex) {
        // The API takes the page number as a string, for example 2 becomes "2", and PageCallback
        // is built with the same number.
        subjectApi.loadSpecialList(TAG, pageIndex + "", new PageCallback(pageIndex) {
            @Override
            public void handleRecords(RecordsData<SubjectBean> recordsData) {
                // Only delegates to the base handling, which fills the shared page list.
                super.handleRecords(recordsData);
            }
        });
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<SubjectBean> createAdapter() {
        // The adapter is bound to getPageInfo().items, so records the paging code puts into that
        // list are what this adapter shows.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.message_subject_item, SubjectViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int pageIndex) {
        // Both load entry points route here; the base class chooses which page index to request.
        loadSubjects(pageIndex);
    }

    @Override
    protected void loadMoreData(int pageIndex) {
        loadSubjects(pageIndex);
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<SubjectBean> holder, View itemView, final SubjectBean subjectBean, int position) {
        // A tap is ignored unless both an id was given and a callback was found for it.
        if (!TextUtils.isEmpty(callBackId)) {
            if (selectCallback != null) {
                // These keys are what the callback receives; each value is copied from the tapped
                // subject as it stands, null included.
                final HashMap params = new HashMap<>();
                params.put("subjectGuid", subjectBean.guid);
                params.put("subjectTitle", subjectBean.title);
                params.put("subjectImageSrc", subjectBean.imgURL);
                params.put("appUrl", subjectBean.aPPURL);
                params.put("webUrl", subjectBean.uRL);
                params.put("isShare", subjectBean.isShare);

                // TextUtils.equals accepts a null isGroup, which falls through to the confirmation
                // dialog.
                if (TextUtils.equals("1", isGroup)) {
                    selectCallback.onBack(params, getContext());
                    viewBack();
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    builder.setMessage("您确认发送此专题吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback and the close run only from the positive button; the
                            // negative button just dismisses the dialog.
                            selectCallback.onBack(params, getContext());
                            viewBack();
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.show();
                }

            }
        }
    }

    /**
     * This and the remaining lifecycle overrides only report the event to the tracing
     * instrumentation before delegating to the base class.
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
