/*
 * Lets the user apply one coupon setting across many destinations at once, grouped under three
 * fixed tabs. onCreate reads the product id and type from the Intent, builds the tabs and list,
 * and loads destinations for the first tab. Other tabs are fetched on first selection. Their
 * results are cached on each tab's DestinationsResult, so selecting a tab again only redraws.
 * Every list refresh goes through fillDestinations, which rewrites the items list the adapter
 * displays. A setting starts in confirmSetting, which checks the server and may ask to replace an
 * existing setting through ConfirmDialog. It then opens SettingConfirmDialog, whose result
 * onSettingConfirmed saves.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.adapter.DestinationAdapter;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.darenbang.dialog.SettingConfirmDialog;
import com.alratec.module.darenbang.bean.CouponCreditBean;
import com.alratec.module.darenbang.bean.DestinationBean;
import com.alratec.module.darenbang.bean.DestinationsResult;
import com.alratec.module.darenbang.bean.SubDestinationBean;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量设置界面
 */

@NBSInstrumented
public class MultiSettingActivity extends BaseActivity implements ConfirmDialog.CommonDialogListener, SettingConfirmDialog.OnSettingListener {

    public NBSTraceUnit _nbs_trace;

    private DarenApi repository = new DarenApi();

    /**
     * Holds one entry per tab, in tab order. Each entry also caches that tab's downloaded
     * destinations.
     */
    private List<DestinationsResult> menus = new ArrayList<>();
    private DestinationAdapter adapter;
    private EmptyView emptyView;
    /**
     * Handed to the adapter in setupRecycler, then cleared and refilled in place rather than
     * replaced.
     */
    private List<ItemData> items = new ArrayList<>();
    private String productId;
    /**
     * guid, beginDate and money hold the arguments of the last confirmSetting call, so onConfirm
     * can reopen the setting dialog with them. They are null until that call.
     */
    private String guid;
    private String beginDate;
    private String money;
    private String productType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_multi_setting_activity);
        setSecondToolbar("批量设置", "我的设置").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int type) {
                // The toolbar's second item opens MySettingActivity with type "multi".
                Intent intent = new Intent(getContext(), MySettingActivity.class);
                intent.putExtra("type", "multi");
                startActivity(intent);
            }
        });
        // Falls back to "1" when the Intent has no id. This value, not a menu code, is sent for
        // the first tab's request.
        productId = getStringExtra("id", "1");
        productType = getStringExtra("productType");
        initViews();
        loadFirstMenu();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // The retry button on the error view always reloads the first tab, whichever tab is
        // selected.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadFirstMenu();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // setupTabs must run before loadFirstMenu, which reads menus.get(0). setupRecycler must
        // run before any response arrives, because fillDestinations notifies the adapter.
        setupTabs();
        setupRecycler();
    }

    private void setupTabs() {
        // Clearing first keeps the list at exactly three entries if this runs again.
        menus.clear();
        //周边游
        DestinationsResult nearbyMenu = new DestinationsResult();
        nearbyMenu.menuCode = "1";
        nearbyMenu.menuName = "周边游";
        menus.add(nearbyMenu);

        //国内游
        DestinationsResult domesticMenu = new DestinationsResult();
        domesticMenu.menuCode = "2";
        domesticMenu.menuName = "国内游";
        menus.add(domesticMenu);

        //出境游
        DestinationsResult outboundMenu = new DestinationsResult();
        outboundMenu.menuCode = "3";
        outboundMenu.menuName = "出境游";
        menus.add(outboundMenu);

        MyTabLayout mytablayout = (MyTabLayout) findViewByIdEfficient(R.id.mytablayout);
        // Tab titles come from the menus list, so tab position i maps to menus.get(i) in
        // onTabSelected.
        String[] tabStrings = new String[menus.size()];
        for (int i = 0; i < menus.size(); i++) {
            tabStrings[i] = menus.get(i).menuName;
        }
        mytablayout.setAdapter(tabStrings);
        mytablayout.setOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // A rapid second click is dropped, so one double tap does not start two requests.
                if (CommonUtils.isDoubleClick()) return;
                DestinationsResult destinationsResult = menus.get(tab.getPosition());
                // Destinations already downloaded for this tab are shown without a new request.
                // Otherwise they are fetched behind a dialog rather than the full-screen loading
                // view.
                if (destinationsResult.destinations != null) {
                    showMenu(destinationsResult);
                } else if (TextUtils.equals(destinationsResult.menuCode, "0")) {
                    showMenu(destinationsResult);
                } else {
                    loadDestinations(destinationsResult.menuCode, destinationsResult, true);
                }
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });
    }

    private void showMenu(DestinationsResult data) {
        fillDestinations(data);
    }

    private void setupRecycler() {
        RecyclerView recyclerView = (RecyclerView) findViewByIdEfficient(R.id.content_recyclerview);
        initVerticalRecycleView(recyclerView, false);
        adapter = new DestinationAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    private void fillDestinations(DestinationsResult destinationsResult) {
        // Clears and refills the list the adapter was built with, then notifies it once at the
        // end. Null or empty destinations leave the list empty.
        items.clear();
        if (EmptyUtils.isNotEmpty(destinationsResult.destinations)) {
            for (DestinationBean destinationBean : destinationsResult.destinations) {
                // These fields are rewritten each time the tab is shown, so cached beans always
                // carry this tab's code and the activity's productType.
                destinationBean.item_type = DestinationAdapter.ItemType.SUB_DESTINATION.getValue();
                destinationBean.lineType = destinationsResult.menuCode;
                destinationBean.productType = productType;
                destinationBean.isRefresh = true;
                // A destination without subDestinations is added with no children to update.
                if (destinationBean.subDestinations != null) {
                    for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                        // Each child gets its parent's desGuid, the tab's line type and the
                        // product type alongside its own fields.
                        subDestinationBean.desGuid = destinationBean.desGuid;
                        subDestinationBean.lineType = destinationsResult.menuCode;
                        subDestinationBean.productType = productType;
                    }
                }
                items.add(destinationBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadFirstMenu() {
        // Always targets the first tab, which also receives the result.
        DestinationsResult destinationsResult = menus.get(0);
        loadDestinations(productId, destinationsResult, false);
    }

    private void loadDestinations(String id, final DestinationsResult destinationsResult, boolean showDialog) {
        // Tab switches use the dialog, while the first load and retries use the loading view.
        // Success dismisses the loading view, and failure replaces it with the empty view.
        if (showDialog) showDialog();
        else showLoadingView();
        repository.getDestinations(TAG, id, UserSession.INSTANCE.getUsersGuid(), "", "", new RequestCallback<RecordsData<DestinationBean>>() {
            @Override
            public void onSuccess(RecordsData<DestinationBean> response) {
                // Storing the records on the tab entry is what lets onTabSelected skip the request
                // next time.
                destinationsResult.destinations = response.getRecords();
                for (DestinationBean destinationBean : destinationsResult.destinations) {
                    if (!TextUtils.isEmpty(destinationBean.desName)) {
                        // Removes CR-LF pairs from the name; a lone line feed is left in place.
                        destinationBean.desName = destinationBean.desName.replace("\r\n", "");
                    }
                    destinationBean.lineType = destinationsResult.menuCode;
                    if (destinationBean != null && EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                        for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                            if (!TextUtils.isEmpty(subDestinationBean.subDesName)) {
                                subDestinationBean.subDesName = subDestinationBean.subDesName.replace("\r\n", "");
                            }
                            subDestinationBean.desGuid = destinationBean.desGuid;
                            subDestinationBean.lineType = destinationsResult.menuCode;
                        }
                    }
                }
                showMenu(destinationsResult);
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's error message becomes the empty view's prompt, and its retry runs
                // loadFirstMenu.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, including when the loading view rather than the
                // dialog was shown.
                dismissDialog();
            }
        });
    }

    /**
     * Stores the arguments in fields first, because the replace path reaches onConfirm only
     * through the dialog callback, which does not carry them.
     */
    public void confirmSetting(final String guid, final String beginDate, final String money) {
        this.guid = guid;
        this.beginDate = beginDate;
        this.money = money;
        showDialog();
        repository.checkCouponSetting(TAG, guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                dismissDialog();
                // True means destinations here already have a coupon setting, so the user is asked
                // whether to replace it. False goes straight to the setting dialog.
                if (response) {
                    String message = "  当前目的地内的产品已进行过用券设置，是否替换原设置？";
                    ConfirmDialog.newInstance("",message, "替换", "取消").show(getSupportFragmentManager(), TAG);
                } else {
                    SettingConfirmDialog.newInstance(guid, beginDate, "", "", "", money, "设置", "取消").show(getSupportFragmentManager(), TAG);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                dismissDialog();
                showToast(error.getMessage());
            }
        });
    }

    @Override
    public void onConfirm(View view) {
        // Reached after the user accepts the replacement. It opens the same dialog as the direct
        // path, using the values stored by confirmSetting.
        SettingConfirmDialog.newInstance(guid, beginDate, "", "", "", money, "设置", "取消").show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCancel(View view) {

    }

    @Override
    public void onSettingConfirmed(CouponCreditBean creditBean) {
        showDialog();
        // Sends the values from the dialog's bean, not the fields stored by confirmSetting.
        repository.saveCouponSetting(TAG, creditBean.guid, creditBean.beginDate, creditBean.endDate, creditBean.money,
                creditBean.setType, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the dialog for both outcomes; the list is not reloaded after
                        // saving.
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onResult(String subGuid) {

    }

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
        // The restart hooks wrap the superclass call, so its work falls between them.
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
