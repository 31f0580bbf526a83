/*
 * Builds a fixed, locally created list of typed rows and shows it in a pull-to-refresh
 * RecyclerView through ShareGiftAdapter. The rows are a header, section titles,
 * share-receive-customer rows with dividers, and topic rows. The adapter is handed the same
 * itemList instance that loadData clears and refills in place, so initViews must run before
 * loadData. Pull-down refresh and the EmptyView retry click both rebuild the list. Tapping a
 * LineBean row opens a tour detail route, and shareApp opens the share route. The lifecycle
 * overrides only report each stage to the NBS instrumentation around the framework call.
 */
package com.alratec.module.homepage.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.ShareGiftAdapter;
import com.alratec.module.homepage.bean.SpecialBean;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  分享有礼页
 */
@NBSInstrumented
public class ShareGetGiftActivity extends BaseActivity {

    public NBSTraceUnit nbsTraceUnit;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private ShareGiftAdapter adapter;
    /**
     * Shared by reference with the adapter: mutate it in place and never reassign it, or the
     * adapter keeps showing the old list.
     */
    private List<ItemData> itemList = new ArrayList<>();
    private EmptyView loadingView;

    @Override
    protected void onCreate(Bundle saveInstance) {
        // startTracing before super and exitMethod at the end bracket the whole of onCreate for
        // the tracer.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(saveInstance);
        setContentView(R.layout.home_share_get_gift_activity);
        setSecondToolbar("分享有礼");
        // initViews must come first: loadData dereferences adapter and refreshLayout, which stay
        // null until initViews assigns them.
        initViews();
        loadData();
        NBSTraceEngine.exitMethod();
    }

    private void loadData() {
        // Clearing first keeps repeated refreshes from appending duplicates; the rebuilt list
        // always has ten rows: header, title, three customer rows with two dividers between them,
        // a second title, then two topic beans.
        itemList.clear();
        ItemData itemHeader = new ItemData(ShareGiftAdapter.ItemType.HEADER.getValue());
        itemList.add(itemHeader);
        ItemData itemTitle = new ItemData(ShareGiftAdapter.ItemType.TITLE_STYLE.getValue(), "分享收客");
        itemList.add(itemTitle);
        ItemData itemRec= new ItemData(ShareGiftAdapter.ItemType.SHARE_RECEIVE_CUSTOMER.getValue());
        itemList.add(itemRec);
        ItemData itemDiv= new ItemData(ShareGiftAdapter.ItemType.DIVIDER.getValue());
        itemList.add(itemDiv);
        ItemData itemRec1= new ItemData(ShareGiftAdapter.ItemType.SHARE_RECEIVE_CUSTOMER.getValue());
        itemList.add(itemRec1);
        ItemData itemDiv1= new ItemData(ShareGiftAdapter.ItemType.DIVIDER.getValue());
        itemList.add(itemDiv1);
        ItemData itemRec3= new ItemData(ShareGiftAdapter.ItemType.SHARE_RECEIVE_CUSTOMER.getValue());
        itemList.add(itemRec3);
        ItemData itemTitle1 = new ItemData(ShareGiftAdapter.ItemType.TITLE_STYLE.getValue(), "热门推荐");
        itemList.add(itemTitle1);
        // SpecialBean rows get their view type through the item_type field rather than a
        // constructor argument; the adapter reads that value to pick the row layout.
        SpecialBean bean1 = new SpecialBean();
        bean1.item_type = ShareGiftAdapter.ItemType.TOPIC.getValue();
        SpecialBean bean2 = new SpecialBean();
        bean2.item_type = ShareGiftAdapter.ItemType.TOPIC.getValue();
        itemList.add(bean1);
        itemList.add(bean2);
        // The whole list was replaced, so a full notify is used. The loading/empty views are
        // dismissed, and the pull spinner is stopped even when the load did not start from a pull.
        adapter.notifyDataSetChanged();
        dismissLoadingAndEmptyView();
        refreshLayout.onRefreshComplete();
    }


    private void initViews() {
        loadingView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override

            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The loading view is shown before the synchronous reload, which then dismisses it
                // inside loadData.
                showLoadingView();
                loadData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        refreshLayout = findViewByIdEfficient(R.id.pulltorefreshview);
        // Only pull-down refresh is wired; the load-more footer is switched off.
        refreshLayout.setLoadingMoreEnabled(false);
        recyclerView = (RecyclerView) refreshLayout.getRefreshableView();
        // A null item animator removes change animations, so the full dataset notify redraws rows
        // without animating them.
        recyclerView.setItemAnimator(null);
        initVerticalRecycleView(recyclerView,false);
        adapter = new ShareGiftAdapter(itemList);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener<ItemData>() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> sourceAdapter, View view, ItemData data, int position) {
                if (data instanceof LineBean) {
                    NativeRouter.open("native://tour/?act=detail&visitType=4&id=" + ((LineBean) data).getLineGuid() + "&productType=2", getContext());
                }
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                loadData();
            }
        });
    }



    public void shareApp() {
        HashMap<String, String> params = new HashMap<>();
        // The platforms go as one comma-separated value; CommonUtils.buildQueryString turns the
        // map into the text appended after act=share&.
        params.put("platform", "wxsession,wxtimeline,qq,qzone");
        NativeRouter.open("native://share/?act=share&" + CommonUtils.buildQueryString(params), getContext());

    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // Each lifecycle override below notifies the instrumentation before calling super.
        // onRestart also reports after super to bracket it.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
