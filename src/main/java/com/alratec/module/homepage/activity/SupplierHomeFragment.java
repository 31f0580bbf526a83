/*
 * Supplier home screen. loadData shows a loading layout, wires up the title bar, the
 * pull-to-refresh notice list, the back-to-top button and the click handlers, then calls
 * loadNotices. loadNotices trims the list to its first entry and appends platform notices. From
 * its onFinish it chains loadSystemNotices, which appends system notices and a divider, then hides
 * the loading layout and ends the refresh. It also requests today's figures and line product
 * types. onResume refreshes the unread-message badge and today's figures. needsReload remembers a
 * failed platform-notice load so tryLoadData can retry it.
 */
package com.alratec.module.homepage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.widget.BadgeView;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.HomeTitleAdapter;
import com.alratec.module.homepage.bean.CountBean;
import com.alratec.module.homepage.bean.LineProductType;
import com.alratec.module.homepage.bean.PlateformNoticeBean;
import com.alratec.module.homepage.bean.SupplierTodayData;
import com.alratec.module.homepage.bean.SystemNoticeBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class SupplierHomeFragment extends LazyFragment implements View.OnClickListener {

    /**
     * This list is shared with HomeTitleAdapter. loadNotices edits it directly, loadSystemNotices
     * adds to it through adapter.add, and the mark-read callbacks index into it by adapter
     * position.
     */
    private List<ItemData> items = new ArrayList<>();

    private HomepageApi homeRepo = new HomepageApi();
    private HomeTitleAdapter adapter;
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refreshView;
    /**
     * Set when the platform notice request fails, so tryLoadData reloads once; cleared again when
     * the platform notices load.
     */
    private boolean needsReload; //网络请求list时才用到

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_homepage_activity);
    }

    @Override
    public void loadData() {
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
        // initViews must run before loadNotices. The chained callbacks call adapter.add and
        // refreshView.onRefreshComplete without null checks.
        initViews();
        loadNotices();
    }

    private void initViews() {

        // From Lollipop on, the title bar grows by the status bar height. For example, 120dp at
        // density 2 is 240px; adding a 48px status bar gives 288px. The top-right buttons get a
        // top margin of that same status bar height. Both layout params objects are changed in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout titleBar = findView(R.id.home_titlebar);
            RelativeLayout topRightBtnLayout = findView(R.id.top_right_layout);
            int height = BarUtils.getStatusBarHeight(getContext());

            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            lp.height = SizeUtils.dp2px(getContext(), 120)+height;
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) topRightBtnLayout.getLayoutParams();
            marginParams.topMargin = height;
        }

        setText(R.id.supplier_name_text, UserSession.INSTANCE.getSupplierName());
        ImageView avatarImage = findView(R.id.avatar_image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage, UserSession.INSTANCE.getUserPhoto(), R.drawable.icon_avatar);
        findView(R.id.share_btn).setOnClickListener(this);
        findView(R.id.message_layout).setOnClickListener(this);
        // The group plan entry is visible and clickable only when the supplierAssort preference is
        // exactly "1". Otherwise it is hidden with GONE.
        boolean showGroupPlan = TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "1");
        if (showGroupPlan) {
            setVisibility(R.id.group_plan_layout, View.VISIBLE);
            findView(R.id.group_plan_layout).setOnClickListener(this);
        } else {
            setVisibility(R.id.group_plan_layout, View.GONE);
        }

        refreshView = findView(R.id.pulltorefreshview);
        // Load-more is switched off, so the list is a single fetch of notices.
        refreshView.setLoadingMoreEnabled(false);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                // With no connection the refresh spinner stops at once. Otherwise it stops in
                // loadSystemNotices' onFinish, which is reached through the platform-notice
                // request's onFinish.
                if (NetworkUtils.isConnected(getContext())) {
                    loadNotices();
                    loadCounts();
                } else {
                    SupplierHomeFragment.this.refreshView.onRefreshComplete();
                }
            }
        });

        final ImageButton toTopButton = findView(R.id.totop_btn);
        refreshView.setOnLastItemPositionListener(new RecyclerScrollListener.OnLastItemPositionListener() {
            @Override
            public void onLastItemPosition(int position) {
                // The back-to-top button shows when the last visible position is 9 or higher, and
                // hides at 8 or below.
                if (position > 8) {
                    toTopButton.setVisibility(View.VISIBLE);
                } else {
                    toTopButton.setVisibility(View.GONE);
                }
            }
        });
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupplierHomeFragment.this.recyclerView.smoothScrollToPosition(0);
            }
        });

        // recyclerView is assigned here, after the listeners that use it have been created. Those
        // listeners read the field only when they fire, and by then it is set.
        recyclerView = refreshView.getRefreshableView();

        recyclerView.setScrollBarSize(0);
        // With no item animator, the notifyItemChanged calls from the mark-read callbacks redraw
        // rows without animation.
        recyclerView.setItemAnimator(null);
        setupRecyclerView(recyclerView, false);

        adapter = new HomeTitleAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter holder, View view, Object data, int position) {
                handleItemClick(holder, view, (ItemData) data, position);
            }

            public void handleItemClick(EfficientAdapter<ItemData> holder, View view, ItemData data, int position) {
                // Only platform and system notices react to a tap. Other ItemData, such as the
                // divider, do nothing.
                if (data instanceof PlateformNoticeBean) {
                    PlateformNoticeBean bean = (PlateformNoticeBean) data;
                    // The read request is sent only when the guid is non-empty and isRead is "0"
                    // or "false". The detail page opens either way, even with an empty guid.
                    if (!TextUtils.isEmpty(bean.guid) &&
                            (TextUtils.equals("0", bean.isRead)
                                    || TextUtils.equals("false", bean.isRead))) {
                        markPlatformNoticeRead(bean.guid, position);
                    }
                    MyParams params = new MyParams();
                    params.put("hidden_WebHeader", "1");
                    params.put("guid", bean.guid);
                    NativeRouter.open(AppConstants.shareBaseUrl + "My/NoticeDetail.aspx?" + CommonUtils.buildQueryString(params), getContext());
                } else if (data instanceof SystemNoticeBean) {
                    SystemNoticeBean bean = (SystemNoticeBean) data;
                    if (!TextUtils.isEmpty(bean.newsGuid) &&
                            (TextUtils.equals("0", bean.isRead)
                                    || TextUtils.equals("false", bean.isRead))) {
                        markSystemNoticeRead(bean.newsGuid, position);
                    }
                    // Marking as read happens first no matter what. Navigation happens only when
                    // appUrl is non-empty.
                    if (EmptyUtils.isNotEmpty(bean.appUrl)) {
                        NativeRouter.open(bean.appUrl, getContext());
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the last platform-notice request failed. The flag is cleared before
     * reloading, so repeated calls start only one reload until another failure sets it again.
     */
    public void tryLoadData() {
        if (needsReload) {
            needsReload = false;
            showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
            loadNotices();
            loadCounts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to BaseActivity, so this fragment must be hosted by a BaseActivity.
        if (!isHidden()) {
            ((BaseActivity) getActivity()).setTranslucentForView(false);
        }
        // Runs on every resume, even while the fragment is hidden.
        loadCounts();
        loadTodayData();
    }

    /**
     * 请求平台通知
     */
    private void loadNotices() {
        homeRepo.getPlatformNotices(requestTag, "10", new RequestCallback<List<PlateformNoticeBean>>() {
            @Override
            public void onSuccess(List<PlateformNoticeBean> list) {
                needsReload = false;
                // Drops everything after items[0], including old notices, system notices and the
                // divider, before appending the new notices. For example, 12 entries shrink to 1,
                // and 10 new notices bring it to 11. On an empty list nothing is removed and the
                // notices start at index 0.
                if (items.size() > 1) {
                    while (1 < items.size()) {
                        items.remove(1);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    // Each notice is tagged with the ITEM view type id before it is added, so
                    // HomeTitleAdapter can pick its row layout.
                    list.get(i).item_type = HomeTitleAdapter.ItemViewType.ITEM.getId();
                    items.add(list.get(i));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Marks the load for retry in tryLoadData and trims the list to its first entry.
                // The adapter is notified only if something was actually removed.
                needsReload = true;
                if (items.size() > 1) {
                    while (1 < items.size()) {
                        items.remove(1);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                // System notices are requested from here, so they arrive after the platform-notice
                // response and are appended behind those notices.
                loadSystemNotices();
            }
        });

        // These two requests start right away without waiting for the notice response. onResume
        // also calls loadTodayData, so today's figures can be requested twice when the fragment
        // first shows.
        loadTodayData();

        //供应商类别信息
        loadLineProductTypes();
    }

    private void loadLineProductTypes() {
        homeRepo.getLineProductTypes(requestTag, new RequestCallback<List<LineProductType>>() {
            @Override
            public void onSuccess(List<LineProductType> list) {
                String json = JsonUtils.toJson(list);
                SPUtils sharedPreferences = new SPUtils(getContext());
                // The list is stored as JSON under "lineProductTypes" only if nothing is stored
                // yet. Later responses never replace the first saved value.
                if (TextUtils.isEmpty(sharedPreferences.getString("lineProductTypes"))) {
                    sharedPreferences.putString("lineProductTypes", json);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    private void loadTodayData() {
        homeRepo.getSupplierTodayData(requestTag, new RequestCallback<SupplierTodayData>() {
            @Override
            public void onSuccess(SupplierTodayData supplierTodayData) {
                String incomeAccumulative = supplierTodayData.todayRevenueAccumulative;
                String visitAccumulative = supplierTodayData.todayVisitAccumulative;
                // An empty or missing value shows as "0".
                setText(R.id.visit_count_text, TextUtils.isEmpty(visitAccumulative) ? "0" : visitAccumulative);
                setText(R.id.income_text, TextUtils.isEmpty(incomeAccumulative) ? "0" : incomeAccumulative);
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    private void loadCounts() {
        homeRepo.getUnreadMessageCount(requestTag, new RequestCallback<CountBean>() {
            @Override
            public void onSuccess(CountBean bean) {
                String count = bean.count;
                BadgeView badgeView = findView(R.id.message_view);
                // An empty count passes an empty string to the badge.
                badgeView.setBadgeCount(TextUtils.isEmpty(count) ? "" : count);
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * 请求系统通知
     */
    private void loadSystemNotices() {
        homeRepo.getSystemNotices(requestTag, "10", new RequestCallback<List<SystemNoticeBean>>() {
            @Override
            public void onSuccess(List<SystemNoticeBean> list) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).item_type = HomeTitleAdapter.ItemViewType.ITEM.getId();
                    // System notices are tagged with the ITEM type and appended through
                    // adapter.add, after whatever loadNotices left in the list.
                    adapter.add(list.get(i));
                }
                if (adapter != null) {
                    // A divider item built from DIVIDER_7dp's value closes the list.
                    adapter.add(new ItemData(HomeTitleAdapter.ItemViewType.DIVIDER_7dp.getValue()));
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
                // This is the end of the chain started in loadNotices: the loading layout is
                // hidden and the pull-to-refresh finishes.
                hideLoading();
                refreshView.onRefreshComplete();//结束刷新
            }
        });
    }


    /**
     * 标记系统通知已读
     */
    private void markSystemNoticeRead(String newsGuid, final int position) {
        homeRepo.readSystemNotice(requestTag, newsGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean successfully) {
                // The position was captured at tap time. The bounds and type check skip the update
                // if a reload has since put something else in that slot. Setting isRead to "1"
                // makes later taps skip the read request.
                if (position < items.size() && items.get(position) instanceof SystemNoticeBean) {
                    ((SystemNoticeBean) items.get(position)).isRead = "1";
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 标记平台通知已读
     */
    private void markPlatformNoticeRead(String noticeGuid, final int position) {
        homeRepo.readPlatformNotice(requestTag, noticeGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean successfully) {
                // Same guard as for system notices: the row is updated only if the slot still
                // holds a platform notice. Setting isRead to "1" stops further read requests for
                // it.
                if (position < items.size() && items.get(position) instanceof PlateformNoticeBean) {
                    ((PlateformNoticeBean) items.get(position)).isRead = "1";
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_btn) {
            // The supplier detail URL is built from guid, supplierGuid and userGuid first. The
            // share keys are then added to the same map, so the final query repeats the three ids
            // plus the share_* keys and hidden_WebHeader, with share_url holding the earlier
            // detail URL.
            HashMap<String, String> params = new HashMap<>();
            params.put("guid", UserSession.INSTANCE.getSupplierGuid());
            params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
            params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            String url = AppConstants.shareBaseUrl + "My/SupplierDetail.aspx?" + CommonUtils.buildQueryString(params);
            params.put("share_immediately", "1");
            params.put("share_title", UserSession.INSTANCE.getSupplierName());
            params.put("share_ct", "还在为不知道去哪玩烦恼吗，来吧！");
            params.put("share_url", url);
            params.put("share_source", "2");
            params.put("hidden_WebHeader", "1");
            // A new MyParams with "token" removed is appended after "&". Its other contents come
            // from MyParams' own constructor.
            MyParams myParams = new MyParams();
            myParams.remove("token");
            NativeRouter.open(AppConstants.shareBaseUrl + "My/SupplierDetail.aspx?" + CommonUtils.buildQueryString(params) + "&" + CommonUtils.buildQueryString(myParams), getContext());
        } else if (v.getId() == R.id.message_layout) {
            NativeRouter.open("native://message/?act=index", getContext());
        } else if (v.getId() == R.id.search_btn) {
            NativeRouter.open("native://tour/?act=search", getContext());
        } else if (v.getId() == R.id.group_plan_layout) {
            // This entry only receives clicks when initViews made it visible, which requires
            // supplierAssort "1".
            startActivity(new Intent(getContext(), SupplierGroupPlanActivity.class));
        }
    }

}
