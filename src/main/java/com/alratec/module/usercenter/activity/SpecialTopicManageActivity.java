/*
 * Lets the user choose which topics to keep, from a list fetched with UserCenterService. loadData
 * builds one flat items list in order: if any of limitTimeSale, explosionRmd or mobileVip is
 * present, a title and those fixed entries; a divider when both groups exist; then a title and the
 * other topics. SpecialTopicAdapter renders the list by item_type. Tapping a SpecialTopicBean row
 * toggles its isSelected flag, and the save toolbar action sends the ids of all fixed entries plus
 * the selected other topics, then closes the screen on success.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.SpecialTopicAdapter;
import com.alratec.module.usercenter.bean.HotRecommendBean;
import com.alratec.module.usercenter.bean.LimitTimeSaleBean;
import com.alratec.module.usercenter.bean.MobileVipBean;
import com.alratec.module.usercenter.bean.SpecialTopicBean;
import com.alratec.module.usercenter.bean.SpecialTopicManageBean;
import com.syrerix.divider.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SpecialTopicManageActivity extends BaseActivity {

    /**
     * Shared by the adapter and saveTopics. Each successful load appends to this list without
     * clearing it first.
     */
    private List<ItemData> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private SpecialTopicAdapter adapter;
    private EmptyView emptyView;
    private UserCenterService presenter = new UserCenterService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_special_topic_manager_activity);
        // The toolbar starts with no action text; the save action is attached only after data has
        // arrived.
        setSecondToolbar("专题管理", "");
        initViews();
        showLoadingView();
        loadData();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        recyclerView = findViewByIdEfficient(R.id.recyclerview);
        // Retry from the empty view shows the loading view again and repeats the fetch.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        initVerticalRecycleView(recyclerView, false);
        adapter = new SpecialTopicAdapter(items);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged after a toggle redraws the row in place instead
        // of cross-fading it.
        recyclerView.setItemAnimator(null);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter adapter, View view, Object o, int position) {
                handleItemClick(adapter, view, (ItemData) o, position);
            }

            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> adapter, View view, ItemData item, int position) {
                // Only rows whose item is a SpecialTopicBean toggle; every other row ignores the
                // tap. Notifying just that position redraws the selection without rebinding the
                // whole list.
                if (item instanceof SpecialTopicBean) {
                    SpecialTopicBean topicBean = (SpecialTopicBean) item;
                    topicBean.isSelected = !topicBean.isSelected;
                    SpecialTopicManageActivity.this.adapter.notifyItemChanged(position);
                }
            }
        });
        DividerDecoration dividerDecoration = new DividerDecoration();
        // The divider rule applies to the TITLE view type and draws for every position of that
        // type.
        dividerDecoration.addDividerRule(SpecialTopicAdapter.SpecialTopicItemType.TITLE.toInt(), new DividerDecoration.DividerRule() {
            @Override
            public boolean shouldDraw(RecyclerView parent, int position) {
                return true;
            }
        });
        recyclerView.addItemDecoration(dividerDecoration);
    }

    private void loadData() {
        presenter.getSpecials(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast assumes the specials request always delivers a SpecialTopicManageBean.
                handleData((SpecialTopicManageBean) data);
            }

            public void handleData(SpecialTopicManageBean result) {
                if (result.explosionRmd != null || result.limitTimeSale != null || result.mobileVip != null) {
                    ItemData title = new ItemData();
                    title.item_type = SpecialTopicAdapter.SpecialTopicItemType.TITLE.toInt();
                    title.item_name = "固定专题板块";
                    items.add(title);

                    if (result.limitTimeSale != null) {
                        // Each fixed entry gets the FIXED type and takes its display name from its
                        // title. They are added in the order limitTimeSale, explosionRmd,
                        // mobileVip, whatever the order in the response.
                        result.limitTimeSale.item_type = SpecialTopicAdapter.SpecialTopicItemType.FIXED.toInt();
                        result.limitTimeSale.item_name = result.limitTimeSale.title;
                        items.add(result.limitTimeSale);
                    }
                    if (result.explosionRmd != null) {
                        result.explosionRmd.item_type = SpecialTopicAdapter.SpecialTopicItemType.FIXED.toInt();
                        result.explosionRmd.item_name = result.explosionRmd.title;
                        items.add(result.explosionRmd);
                    }
                    if (result.mobileVip != null) {
                        result.mobileVip.item_type = SpecialTopicAdapter.SpecialTopicItemType.FIXED.toInt();
                        result.mobileVip.item_name = result.mobileVip.title;
                        items.add(result.mobileVip);
                    }
                }
                // A divider is added only when both groups are present. Example: with no fixed
                // entries and two specials, the list is just the "other" title plus two rows, with
                // no divider.
                if ((result.explosionRmd != null || result.limitTimeSale != null || result.mobileVip != null) && EmptyUtils.isNotEmpty(result.specials)) {
                    items.add(new ItemData(SpecialTopicAdapter.SpecialTopicItemType.DEVIDER.toInt()));
                }

                if (EmptyUtils.isNotEmpty(result.specials)) {
                    ItemData title = new ItemData();
                    title.item_type = SpecialTopicAdapter.SpecialTopicItemType.TITLE.toInt();
                    title.item_name = "其他专题";
                    items.add(title);
                    for (SpecialTopicBean bean : result.specials) {
                        // Other topics keep the isSelected value they arrived with, so the server
                        // can pre-select them.
                        bean.item_type = SpecialTopicAdapter.SpecialTopicItemType.OTHER.toInt();
                        items.add(bean);
                    }
                }

                // The save action is added only when there is something to show. The title-item
                // click calls saveTopics whatever position is tapped.
                if (EmptyUtils.isNotEmpty(items)) {
                    setSecondToolbar("专题管理", "保存").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                        @Override
                        public void onTitleItemClick(View view, int position) {
                            saveTopics();
                        }
                    });
                }
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the error message is shown in the empty view, which offers retry.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    /**
     * An empty list sends no request. Fixed entries are always collected; only other topics are
     * filtered by isSelected. Example: a LimitTimeSaleBean plus specials A (selected) and B (not)
     * gives limitTimeGuids [its msgGuid] and otherGuids [A.guid]. The instanceof checks are
     * separate ifs, so an item matching several classes is added to each matching list.
     */
    private void saveTopics() {
        if (items.size() == 0) {
            return;
        }
        List<String> hotRecommendGuids = new ArrayList<>();
        List<String> limitTimeGuids = new ArrayList<>();
        List<String> mobileVipGuids = new ArrayList<>();
        List<String> otherGuids = new ArrayList<>();

        for (ItemData item : items) {
            if (item instanceof HotRecommendBean) {
                hotRecommendGuids.add(((HotRecommendBean) item).lineGuid);
            }
            if (item instanceof LimitTimeSaleBean) {
                limitTimeGuids.add(((LimitTimeSaleBean) item).msgGuid);
            }
            if (item instanceof MobileVipBean) {
                mobileVipGuids.add(((MobileVipBean) item).guid);
            }
            if (item instanceof SpecialTopicBean) {
                SpecialTopicBean bean = (SpecialTopicBean) item;
                if (bean.isSelected) {
                    otherGuids.add(bean.guid);
                }
            }
        }
        // The dialog is shown before the request, and onFinish dismisses it on both success and
        // failure.
        showDialog();
        presenter.saveUserSpecials(TAG, hotRecommendGuids.toArray(new String[hotRecommendGuids.size()]),
                limitTimeGuids.toArray(new String[limitTimeGuids.size()]),
                mobileVipGuids.toArray(new String[mobileVipGuids.size()]),
                otherGuids.toArray(new String[otherGuids.size()]), new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSaveResult((Boolean) data);
                    }

                    // The boolean result is not inspected: any success shows the toast and leaves
                    // the screen through viewBack.
                    public void handleSaveResult(Boolean result) {
                        showToast("保存成功");
                        viewBack();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // On failure the message is shown as a toast and the screen stays open, so
                        // the user can save again.
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
    }

    /**
     * Each lifecycle override reports its event to the tracing agent around the superclass call,
     * as in the other instrumented activities.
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

    public NBSTraceUnit _nbs_trace;
}
