/*
 * Drives a store home screen: a pull-to-refresh list whose rows come from several server requests
 * and are later patched in place by bus events. Each resume fetches the channel list and the open
 * status. An opened store fills the shared items list through a chain (text request, then
 * statistics request), while an unopened store gets only an advert row and an open-store button.
 * The chosen channel lives in selectedShopGuid and in the user_info preferences, and rows receive
 * the channel beans so the adapter can show them. Bus handlers find the first row of a given bean
 * type and update it with notifyItemChanged instead of rebuilding the list.
 */
package com.alratec.module.selfstore.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.BaseResult;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.adapter.StoreHomeAdapter;
import com.alratec.module.selfstore.bean.ChooseChannelEventModel;
import com.alratec.module.selfstore.bean.GetUploadInfoEventModel;
import com.alratec.module.selfstore.bean.MiniProgramShopBean;
import com.alratec.module.selfstore.bean.OpenStoreAllInfo;
import com.alratec.module.selfstore.bean.StoreHeadEventModel;
import com.alratec.module.selfstore.bean.StoreMyBaseData;
import com.alratec.module.selfstore.bean.StoreTeamNumEventModel;
import com.alratec.module.selfstore.bean.StoreTextBean;
import com.alratec.module.selfstore.bean.StoreTextEventModel;
import com.alratec.module.selfstore.dialog.KefuQrcodeDialog;
import com.alratec.module.share.WxUtil;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * loadData, overriding the LazyFragment hook, builds the views and registers this object on the
 * default EventBus, which onDestroy undoes; the network loading itself starts from onResume, so
 * the views must exist before the first resume delivers a response.
 */
public class StoreHomeFragment extends LazyFragment {
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Every load step clears or appends here and then notifies the adapter; the final order for an
     * opened store is TOP_AD, SETTING, BASE_DATA, HELPCENTER_ITEM, QR_CODE, with SETTING or
     * BASE_DATA absent when their request adds nothing.
     */
    private List<ItemData> items = new ArrayList<>();
    private StoreHomeAdapter adapter;
    private EmptyView emptyStateView;

    /**
     * Set when the open-status request fails and cleared on success; tryLoadData repeats the
     * request only while it is true.
     */
    private boolean needReload = false;
    /**
     * True after the server reports an opened store; pull-to-refresh reloads rows only while it is
     * true.
     */
    private boolean storeOpened;
    private SelfStoreApi storeApi = new SelfStoreApi();
    private int captainCount = 0;

    private String channelType = "1";
    /**
     * GUID of the chosen channel, used to look up that channel's enabled flag in channelBeans and
     * passed to every statistics request; onCreate, loadChannels and chooseChannelRefresh
     * overwrite the initial value.
     */
    private String selectedShopGuid = "1";
    /**
     * Holds the chosen channel GUID, that channel's originalId as weixin_id, and the last header
     * image from the text request.
     */
    SPUtils userInfoPrefs = new SPUtils(AppContext.getContext(), "user_info");

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // UMShareAPI also receives saved state here, activity results in onActivityResult and a
        // release in onDestroy.
        UMShareAPI.get(getActivity()).onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_home_recycle_fragment);
        channelType = UserSession.INSTANCE.getPrefValue("channel");
        // TextUtils.isEmpty also covers null, so a missing preference gives an empty GUID; unless
        // some channel has that GUID, loadBaseData then keeps its default enabled flag and
        // requests statistics.
        selectedShopGuid = !TextUtils.isEmpty(UserSession.INSTANCE.getPrefValue("choseChannelBeanShopGuid")) ? UserSession.INSTANCE.getPrefValue("choseChannelBeanShopGuid") : "";
    }
    /**
     * Replaced as a whole by each successful loadChannels call that returns at least one entry,
     * and added to the row beans that show the channel picker; chooseChannelRefresh rewrites the
     * _selected flags on these same objects.
     */
    private ArrayList<MiniProgramShopBean> channelBeans = new ArrayList<>();
    @Override
    public void loadData() {
        // The loading layout stays until a request callback calls hideLoading or replaces it with
        // the empty view.
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
        setupViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Must run before any request callback, because those callbacks use adapter, refreshLayout and
     * emptyStateView without null checks.
     */
    private void setupViews() {
        ImageView serviceImg = (ImageView) findView(R.id.service_img);
        // On Lollipop and later the service button sits below the status bar, at its height plus
        // 10dp; older versions get the 10dp margin only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) serviceImg.getLayoutParams();
            p.topMargin = BarUtils.getStatusBarHeight(getContext()) + SizeUtils.dp2px(getContext(), 10);
        } else {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) serviceImg.getLayoutParams();
            p.topMargin = SizeUtils.dp2px(getContext(), 10);
        }

        serviceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by CommonUtils.isDoubleClick open nothing.
                if (CommonUtils.isDoubleClick()) return;

                KefuQrcodeDialog kefuDialog = KefuQrcodeDialog.newInstance();
                kefuDialog.setCopyListener(new KefuQrcodeDialog.CopyListener() {
                    @Override
                    public void onCopy(String wechatNo) {
                        copyWechatNo(wechatNo);
                    }
                });
                // The cast needs the fragment to be hosted in a FragmentActivity, or it throws
                // ClassCastException.
                kefuDialog.showDialog((FragmentActivity) getContext());
            }
        });

        emptyStateView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first keeps a concurrent tryLoadData call from starting a
                // second status request while this one runs.
                needReload = false;
                showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
                // The prompt follows a failed open-status request, so that request is made again.
                loadOpenStatus();
            }
        });

        refreshLayout = (PullToRefreshRecyclerView) findView(R.id.refreshview);
        refreshLayout.setLoadingMoreEnabled(false);
        refreshLayout.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                // Without a connection, or while the store is not open, the refresh ends at once
                // so the spinner does not stay up; only an opened store rebuilds its rows.
                if (NetworkUtils.isConnected(getContext())) {
                    if (storeOpened)
                        reload();
                    else
                        refreshLayout.onRefreshComplete();
                } else {
                    refreshLayout.onRefreshComplete();
                }
            }
        });

        recyclerView = (RecyclerView) refreshLayout.getRefreshableView();
        recyclerView.setScrollBarSize(0);
        // With no item animator, the notifyItemChanged updates from the bus handlers redraw a row
        // without a change animation.
        recyclerView.setItemAnimator(null);
        setupRecyclerView(recyclerView, ContextCompat.getColor(getContext(), R.color.transparent), false);
        // The adapter is built over the same items list, so clearing or appending to items changes
        // what it shows once it is notified.
        adapter = new StoreHomeAdapter(items);
        recyclerView.setAdapter(adapter);

        // The empty listener makes this view clickable, so taps on it are consumed rather than
        // passed to views beneath it.
        findView(R.id.dialog_outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findView(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isDoubleClick()){
                    return;
                }
                if (WxUtil.getInstance().isWeixinInstalled(getContext())) {
                    // The whole path, including its query, is URL-encoded so it can travel as the
                    // url value of the native route; for a store GUID G,
                    // "pages/index/index?type=inviteCaptain&guid=G" becomes
                    // "pages%2Findex%2Findex%3Ftype%3DinviteCaptain%26guid%3DG".
                    String path = "pages/index/index?type=inviteCaptain&guid=" + UserSession.INSTANCE.getStoreGuid();
                    String encodePath = "";
                    try {
                        // Charset names are matched case-insensitively, so "Utf-8" selects UTF-8.
                        encodePath = URLEncoder.encode(path, "Utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    NativeRouter.open("native://share/?act=openMiniP&url=" + encodePath, getContext());
                } else {
                    showToast("您还没有安装微信！");
                }
            }
        });
    }

    private void loadOpenStatus() {
        storeApi.checkMiniProgramShopExists(requestTag, new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // A message of "1" marks an opened store: the full load chain starts and the
                // service button is hidden.
                if (result.getMessage().equals("1")) {
                    storeOpened = true;
                    reload();
                    setVisibility(R.id.service_img, View.GONE);
                } else {
                    // Any other message rebuilds the list as just TOP_AD then OPEN_STOER_BUTTON,
                    // ends loading here since no further request follows, and shows the service
                    // button.
                    storeOpened = false;
                    items.clear();
                    items.add(new ItemData(StoreHomeAdapter.HomeItemType.TOP_AD.getValue()));
                    ItemData data = new ItemData();
                    data.item_type = StoreHomeAdapter.HomeItemType.OPEN_STOER_BUTTON.getValue();
                    items.add(data);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    setVisibility(R.id.service_img, View.VISIBLE);
                }

                // Both success branches clear the retry flag because the status is now known.
                needReload = false;
            }

            @Override
            public void onFailure(RequestError error) {
                // With nothing shown yet the prompt covers the page and its refresh asks again;
                // content already shown stays.
                if (items.isEmpty()) {
                    emptyStateView.setPrompt(error.getMessage());
                    showEmptyView(emptyStateView);
                } else {
                    hideLoading();
                }
                refreshLayout.onRefreshComplete();
                // Marks the failure so a later tryLoadData call retries.
                needReload = true;
            }
        });
    }

    /**
     * Single entry point for rebuilding an opened store's rows, shared by the status check and
     * pull-to-refresh.
     */
    private void reload() {
        loadStoreInfo();
    }

    private void loadStoreInfo() {
        // The shared list is emptied before the request and only refilled in the callbacks. The
        // adapter is told about the emptied list straight away.
        items.clear();
        adapter.notifyDataSetChanged();
        storeApi.getStoreText(requestTag, new RequestCallback<StoreTextBean>() {
            @Override
            public void onSuccess(StoreTextBean bean) {
                // The text row gets the current channel beans only when some have loaded;
                // otherwise it keeps whatever list the response bean already holds.
                if (EmptyUtils.isNotEmpty(channelBeans)) {
                    bean._channelBeans.clear();
                    bean._channelBeans.addAll(channelBeans);
                }
                bean.item_type = StoreHomeAdapter.HomeItemType.SETTING.getValue();
                // Caches the header image from each successful text response under headImg.
                userInfoPrefs.putString("headImg", bean.headFace);
                items.add(bean);
            }

            @Override
            public void onFailure(RequestError error) {
                //请求失败时头像存储为空
                userInfoPrefs.putString("headImg", "");
            }

            @Override
            public void onFinish() {
                // Inserting at index 0 keeps TOP_AD first whether or not the SETTING row was
                // added, and starting loadBaseData from here makes the chain's statistics request
                // follow the text request.
                items.add(0, new ItemData(StoreHomeAdapter.HomeItemType.TOP_AD.getValue()));
                loadBaseData();
            }
        });
    }

    private void loadBaseData() {
        // The flag defaults to "1" and takes the value of the last channel whose GUID equals
        // selectedShopGuid; for example channels A "1" and B "0" with B selected give "0" and skip
        // the request, while an empty list or no match keeps "1" and requests statistics.
        String isEnabled = "1";
        for (MiniProgramShopBean bean : channelBeans) {
            if (bean.shopGuid.equals(selectedShopGuid)) {
                isEnabled = bean.isEnabled;
            }
        }
        //若状态是下架直接创建对象不要请求接口

        if (isEnabled.equals("0")) {
            // A zeroed BASE_DATA row stands in for a disabled channel's statistics, so the list
            // keeps the same row sequence.
            StoreMyBaseData data = new StoreMyBaseData();
            data.item_type = StoreHomeAdapter.HomeItemType.BASE_DATA.getValue();
            data._channelBeans.clear();
            data._channelBeans.addAll(channelBeans);
            data.captaionCount = "0";
            data.orderSum = "0";
            items.add(data);
            adapter.notifyDataSetChanged();

            // This branch ends the chain directly: closing rows, loading teardown and refresh
            // completion happen here instead of in a callback.
            items.add(new ItemData(StoreHomeAdapter.HomeItemType.HELPCENTER_ITEM.getValue()));
            items.add(new ItemData(StoreHomeAdapter.HomeItemType.QR_CODE.getValue()));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            hideLoading();
            refreshLayout.onRefreshComplete();
        } else {
            // The response becomes the BASE_DATA row in onSuccess; onFailure adds nothing, so a
            // failure leaves no BASE_DATA row. The closing rows, loading teardown and refresh
            // completion sit in onFinish.
            storeApi.getStoreStatistics(requestTag, selectedShopGuid, new RequestCallback<StoreMyBaseData>() {
                @Override
                public void onSuccess(StoreMyBaseData data) {
                    data.item_type = StoreHomeAdapter.HomeItemType.BASE_DATA.getValue();
                    captainCount = data.getCaptainCount();
                    if (EmptyUtils.isNotEmpty(channelBeans)) {
                        data._channelBeans.clear();
                        data._channelBeans.addAll(channelBeans);
                    }
                    items.add(data);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(RequestError error) {

                }

                @Override
                public void onFinish() {
                    items.add(new ItemData(StoreHomeAdapter.HomeItemType.HELPCENTER_ITEM.getValue()));
                    items.add(new ItemData(StoreHomeAdapter.HomeItemType.QR_CODE.getValue()));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    hideLoading();
                    refreshLayout.onRefreshComplete();
                }
            });
        }

    }


    private void openUploadFlow() {
        showLoadingDialog();
        // Both outcomes open the first upload screen: on success with the fetched account info as
        // the "data" extra, on failure with no extra; the loading dialog is dismissed in onFinish.
        storeApi.getBuyerStoreIsvAccountInfo(requestTag, new RequestCallback<OpenStoreAllInfo>() {
            @Override
            public void onSuccess(OpenStoreAllInfo info) {
                Intent intent = new Intent(getContext(), IndividualUploadS1Activity.class);
                intent.putExtra("data", info);
                startActivity(intent);
            }

            @Override
            public void onFailure(RequestError error) {
                startActivity(new Intent(getContext(), IndividualUploadS1Activity.class));
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Public retry hook that does nothing unless the last status request failed; it clears the
     * flag before requesting, so repeated calls before a response start only one retry.
     */
    public void tryLoadData() {
        if (needReload) {
            needReload = false;
            showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
            loadOpenStatus();
        }
    }

    /**
     * 刷新头部
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStoreName(StoreTextEventModel model) {
        if (model == null) {
            return;
        }

        // Only the first StoreTextBean row is patched; if none is shown yet, the event changes
        // nothing and the next full load brings the server values.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object obj = adapter.get(i);
            if (obj instanceof StoreTextBean) {
                StoreTextBean bean = (StoreTextBean) obj;
                bean.postName = model.storeName;
                bean.signature = model.title;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 更新头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStoreHead(StoreHeadEventModel model) {
        if (model == null) {
            return;
        }

        // Same single-row patch as refreshStoreName, updating only the header image field.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object obj = adapter.get(i);
            if (obj instanceof StoreTextBean) {
                StoreTextBean bean = (StoreTextBean) obj;
                bean.headFace = model.head;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 刷新团队人数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTeamNum(StoreTeamNumEventModel model) {
        if (model == null) {
            return;
        }
        // Apart from the null check, the event serves only as a trigger: current statistics for
        // the selected channel are fetched again, and only the captain count is copied into the
        // existing BASE_DATA row.
        storeApi.getStoreStatistics(requestTag, selectedShopGuid, new RequestCallback<StoreMyBaseData>() {
            @Override
            public void onSuccess(StoreMyBaseData data) {

                for (int i = 0; i < adapter.getItemCount(); i++) {
                    Object obj = adapter.get(i);
                    if (obj instanceof StoreMyBaseData) {
                        StoreMyBaseData baseData = (StoreMyBaseData) obj;
                        baseData.captaionCount = data.captaionCount;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseChannelRefresh(ChooseChannelEventModel model) {
        if (model == null) {
            return;
        }
        // The event's channelType field carries the chosen shop GUID; it is kept in memory and
        // written to user_info.
        selectedShopGuid = model.channelType;
        userInfoPrefs.putString("choseChannelBeanShopGuid", model.channelType);
        // Each bean whose GUID matches is selected and has its originalId saved as weixin_id; all
        // others are cleared, so with no match none are selected and weixin_id keeps its old
        // value.
        Iterator<MiniProgramShopBean> iterator = channelBeans.iterator();
        while (iterator.hasNext()) {
            MiniProgramShopBean bean = iterator.next();
            if (TextUtils.equals(model.channelType, bean.shopGuid)) {
                bean._selected = true;
                userInfoPrefs.putString("weixin_id", bean.originalId);
            } else {
                bean._selected = false;
            }
        }
        // Only the header row is redrawn for the selection change; its channel list was filled
        // from channelBeans, so it holds the objects whose flags were just rewritten.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object obj = adapter.get(i);
            if (obj instanceof StoreTextBean) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
        //下方子项同样有影响
        String isEnabled = "1";
        for (MiniProgramShopBean bean : channelBeans) {
            if (bean.shopGuid.equals(selectedShopGuid)) {
                isEnabled = bean.isEnabled;
            }
        }
        // A disabled channel gets zeroed counts and blank amount and account fields without a
        // request, matching the row loadBaseData builds for that case.
        if (isEnabled.equals("0")) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object obj = adapter.get(i);
                if (obj instanceof StoreMyBaseData) {
                    StoreMyBaseData baseData = (StoreMyBaseData) obj;
                    baseData.item_type = StoreHomeAdapter.HomeItemType.BASE_DATA.getValue();
                    baseData._channelBeans.clear();
                    baseData._channelBeans.addAll(channelBeans);
                    baseData.captaionCount = "0";
                    baseData.commissionAmountOfStoreSum = "";
                    baseData.commissionRebateAmountOfStoreSum = "";
                    baseData.freezeAmountOfStoreSum = "";
                    baseData.freezeRebateAmountOfStoreSum = "";
                    baseData.orderSum = "0";
                    baseData.yiBaoAccount = "";
                    baseData.yiBaoAccountBalance = "";
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        } else {
            // An enabled channel fetches its statistics and copies them field by field into the
            // existing row, so the row keeps its position and only that row is redrawn.
            storeApi.getStoreStatistics(requestTag, selectedShopGuid, new RequestCallback<StoreMyBaseData>() {
                @Override
                public void onSuccess(StoreMyBaseData data) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        Object obj = adapter.get(i);
                        if (obj instanceof StoreMyBaseData) {
                            StoreMyBaseData baseData = (StoreMyBaseData) obj;
                            baseData._channelBeans.clear();
                            baseData._channelBeans.addAll(channelBeans);
                            baseData.captaionCount = data.captaionCount;
                            baseData.commissionAmountOfStoreSum = data.commissionAmountOfStoreSum;
                            baseData.commissionRebateAmountOfStoreSum = data.commissionRebateAmountOfStoreSum;
                            baseData.freezeAmountOfStoreSum = data.freezeAmountOfStoreSum;
                            baseData.freezeRebateAmountOfStoreSum = data.freezeRebateAmountOfStoreSum;
                            baseData.orderSum = data.orderSum;
                            baseData.yiBaoAccount = data.yiBaoAccount;
                            baseData.yiBaoAccountBalance = data.yiBaoAccountBalance;
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(RequestError error) {

                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyUploadInfo(GetUploadInfoEventModel model) {
        // Type 3 first fetches account info and then opens the individual upload flow; every other
        // type opens the new-shop screen directly.
        if (model.type == 3) {
            openUploadFlow();
        } else {
            startActivity(new Intent(getContext(), AddNewShopFlutterActivity.class));
        }
    }

    /**
     * Copies the number to the clipboard and then launches the Weixin app by its package name so
     * the user can paste it there; without the app only a toast is shown.
     */
    private void copyWechatNo(String wechatNo) {
        if (WxUtil.getInstance().isWeixinInstalled(getContext())) {
            ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("wechat_no", wechatNo);
            myClipboard.setPrimaryClip(myClip);
            startActivity(getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
        } else {
            showToast("您没有安装微信客户端");
        }
    }

    private void loadChannels() {
        storeApi.getMiniProgramShopList(requestTag, new RequestCallback<List<MiniProgramShopBean>>() {
            @Override
            public void onSuccess(List<MiniProgramShopBean> list) {
                if (list.size() > 0) {
                    // With a saved choice, the first entry whose GUID matches it is selected;
                    // reaching the last index without a match selects entry 0 instead. For three
                    // entries: a match at index 1 stops there, no match marks entry 0 at i = 2,
                    // and a match at index 2 breaks before the fallback.
                    if (!TextUtils.isEmpty(UserSession.INSTANCE.getPrefValue("choseChannelBeanShopGuid"))) {
                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(UserSession.INSTANCE.getPrefValue("choseChannelBeanShopGuid"), list.get(i).shopGuid)) {
                                list.get(i)._selected = true;
                                break;
                            }
                            if (i == list.size() - 1) {
                                //未找到已选渠道时默认选择第一个
                                list.get(0)._selected = true;
                            }
                        }
                    } else {
                        // With no saved choice, the first channel becomes the choice in memory and
                        // in user_info, and all other entries are unselected.
                        Log.e(requestTag, "存入了======================================" + list.get(0).shopGuid);
                        userInfoPrefs.putString("choseChannelBeanShopGuid", list.get(0).shopGuid);
                        userInfoPrefs.putString("weixin_id", list.get(0).originalId);
                        selectedShopGuid = list.get(0).shopGuid;
                        //当为空遗弃原先选择方案强制选择第一个
                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                list.get(i)._selected = true;
                            } else {
                                list.get(i)._selected = false;
                            }
                        }
                    }
                    // An empty list skips this, leaving channelBeans and the saved choice as they
                    // were.
                    channelBeans.clear();
                    channelBeans.addAll(list);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                Log.e(requestTag, "接口返回失败存入了空空空空空空空空空空空空空空空空");
                // A failed load blanks the saved choice and weixin_id in user_info, while
                // channelBeans and selectedShopGuid keep their previous values.
                userInfoPrefs.putString("choseChannelBeanShopGuid", "");
                userInfoPrefs.putString("weixin_id", "");
                Log.e(requestTag, error.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in loadData, so a destroyed fragment no longer receives bus
        // events.
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(getActivity()).release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two requests are independent and not chained, so loadBaseData uses whatever channel
        // list has arrived by the time it runs.
        loadChannels();
        loadOpenStatus();
    }
}
