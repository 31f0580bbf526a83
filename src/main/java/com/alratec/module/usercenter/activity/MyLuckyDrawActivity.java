/*
 * Shows a lucky-draw screen: a horizontal pager of current draws on top and a paged list of won
 * prizes below, filtered by two drop-down popups for award type and time range. onCreate builds
 * the toolbar and views, then calls loadData(1), which sends both requests under the activity's
 * TAG. Every reset path (empty-view retry, refresh listener, filter change) resets pagingHelper
 * and reloads page 1, while load-more asks for pagingHelper.page. The list adapter reads
 * pagingHelper.items and the pager adapter reads luckyDraws, so data changes flow through those
 * shared collections. The toolbar action shows a dialog whose button copies a fixed account string
 * and opens WeChat.
 */
package com.alratec.module.usercenter.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.utils.SizeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.LuckyDrawAdapter;
import com.alratec.module.usercenter.dialog.LuckyDrawAlertDialog;
import com.alratec.module.usercenter.bean.LuckyDrawBean;
import com.alratec.module.usercenter.bean.MyLuckyDrawBean;
import com.alratec.module.usercenter.bean.ProductTypeBean;
import com.alratec.module.usercenter.popup.ProductTypeGroupPopup;
import com.alratec.module.usercenter.holder.LuckyDrawViewHolder;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyLuckyDrawActivity extends BaseActivity {

    /**
     * Sends both lucky-draw requests; each call is tagged with TAG so a filter change can cancel
     * them together.
     */
    private UserCenterService dataManager = new UserCenterService();

    /**
     * Holds the won-prize rows, the next page number and whether the last page has arrived; its
     * items list is handed to the list adapter, so clearing or adding here changes what the list
     * shows.
     */
    private PageInfo<MyLuckyDrawBean> pagingHelper = new PageInfo<>();
    /**
     * Backing list for pagerAdapter; each banner response replaces it whole.
     */
    private List<LuckyDrawBean> luckyDraws = new ArrayList<>();

    private EmptyView emptyView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView.Adapter adapter;
    private LuckyDrawAdapter pagerAdapter;

    private Button awardTypeButton;
    private Button timeTypeButton;
    private ProductTypeGroupPopup awardTypePopup;
    private ProductTypeGroupPopup timeTypePopup;

    private ClipData clipData;
    /**
     * Fetched in initViews; the WeChat dialog button does nothing at all while this is null.
     */
    private ClipboardManager clipboardManager;

    /**
     * Filter codes sent with getWonPrizes; they match the popup entries "0" in the award popup and
     * "1" in the time popup until the user picks another entry.
     */
    private String awardTypeCode = "0";
    private String timeTypeCode = "1";
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.usercenter_myluckydraw_activity);

        // The listener ignores index, so any title item opens the dialog.
        CommonToolbar toolbar = setSecondToolbar("我的抽奖", "领奖");
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int index) {
                LuckyDrawAlertDialog dialog = LuckyDrawAlertDialog.newInstance();
                dialog.showIfNeeded((android.support.v4.app.FragmentActivity) getContext());
                dialog.setListener(new LuckyDrawAlertDialog.Listener() {
                    @Override
                    public void onOpenWechatClick() {
                        // Copy the account name to the clipboard, then switch to WeChat
                        if (clipboardManager != null) {
                            // The string is copied before openWeChat, so it is already on the
                            // clipboard when WeChat opens; if WeChat is missing it stays copied
                            // and only a toast appears.
                            clipData = ClipData.newPlainText("text", "sample_account01");
                            clipboardManager.setPrimaryClip(clipData);
                            openWeChat();
                        }
                    }
                });
            }
        });

        initViews();

        // The loading view stays until the prize request's onFinish calls
        // dismissLoadingAndEmptyView.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        loadData(1);
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Retry from the empty state repeats the first load: reset paging, then fetch page 1.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                pagingHelper.reset();
                loadData(1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        initFilters();

        ViewPager pager = (ViewPager) findViewByIdEfficient(R.id.viewpager);
        // Fixed 110dp height and a 10dp gap between pages; keeping 3 pages offscreen on each side
        // avoids rebuilding nearby pages while swiping.
        pager.getLayoutParams().height = SizeUtils.dp2px(getContext(), 110);
        pager.setPageMargin(SizeUtils.dp2px(getContext(), 10));
        pager.setOffscreenPageLimit(3);

        pagerAdapter = new LuckyDrawAdapter(getContext(), luckyDraws);
        pager.setAdapter(pagerAdapter);

        // Only reports page selection to the tracing agent; selecting a page changes no state
        // here.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.pulltorefreshview);
        // With the pull mode DISABLED, new pages arrive through the load-more listener; the
        // refresh listener still keeps the reset-and-reload-page-1 behaviour for any refresh that
        // does fire.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        initVerticalRecycleView((RecyclerView) refreshView.getRefreshableView());

        // The adapter gets pagingHelper.items itself, so rows follow whatever pagingHelper puts in
        // that list.
        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(
                R.layout.usercenter_myluckydraw_item,
                LuckyDrawViewHolder.class, pagingHelper.items);
        refreshView.setAdapter(adapter);

        refreshView.setEmptyView(emptyView);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshBase) {
                pagingHelper.reset();
                loadData(1);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onLoadMore(PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> gPull) {
                // Once the last page has arrived, load-more events are ignored; otherwise the
                // footer spinner starts and the stored next page is requested, e.g. page 3 after
                // pages 1 and 2 succeeded.
                if (!pagingHelper.isFinished()) {
                    refreshView.startLoadMore();
                    loadData(pagingHelper.page);
                }
            }
        });
    }

    /**
     * Wires the two filter buttons to their popups. The click listeners read awardTypePopup and
     * timeTypePopup, which are created further down; this works only because a click cannot arrive
     * before initFilters returns.
     */
    private void initFilters() {
        awardTypeButton = (Button) findViewById(R.id.award_type_btn);
        timeTypeButton = (Button) findViewById(R.id.time_type_btn);
        final ImageView line = (ImageView) findViewById(R.id.line);

        // Adds the down arrow to both buttons' layout text before any popup opens.
        setAwardTypeText(R.drawable.icon_arrow_down_lightgray);
        setTimeTypeText(R.drawable.icon_arrow_down_lightgray);

        awardTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The arrow points up while the popup is open; onPopupDismissed turns it back
                // down.
                setAwardTypeText(R.drawable.icon_arrow_up_lightgray);
                awardTypePopup.toggleDropDown(line);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        timeTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setTimeTypeText(R.drawable.icon_arrow_up_lightgray);
                timeTypePopup.toggleDropDown(line);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        awardTypePopup = new ProductTypeGroupPopup(getContext(), -1);
        List<ProductTypeBean> productTypes = new ArrayList<>();
        productTypes.add(new ProductTypeBean("红包", "1"));
        productTypes.add(new ProductTypeBean("实物", "2"));
        productTypes.add(new ProductTypeBean("全部", "0"));
        awardTypePopup.updateProductTypes(productTypes);
        awardTypePopup.setListener(new ProductTypeGroupPopup.ProductTypeGroupListener() {
            @Override
            public void onProductTypeSelected(ProductTypeBean productType) {
                awardTypeButton.setText(productType.name);
                // Emptying the list at once and cancelling requests under TAG keeps a late reply
                // for the old filter from landing after the reset; loadData then refetches the
                // banner and page 1 with the new code.
                awardTypeCode = productType.code;
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                pagingHelper.clearItems();
                pagingHelper.reset();
                adapter.notifyDataSetChanged();
                com.lzy.okgo.OkGo.getInstance().cancelTag((Object) TAG);
                loadData(1);
            }

            @Override
            public void onPopupDismissed() {
                setAwardTypeText(R.drawable.icon_arrow_down_lightgray);
            }
        });

        timeTypePopup = new ProductTypeGroupPopup(getContext(), -1);
        productTypes = new ArrayList<>();
        productTypes.add(new ProductTypeBean("一个月内", "1"));
        productTypes.add(new ProductTypeBean("三个月内", "2"));
        productTypes.add(new ProductTypeBean("全部", "0"));
        timeTypePopup.updateProductTypes(productTypes);
        timeTypePopup.setListener(new ProductTypeGroupPopup.ProductTypeGroupListener() {
            @Override
            public void onProductTypeSelected(ProductTypeBean productType) {
                timeTypeButton.setText(productType.name);
                // Same reset-and-reload as the award filter, applied to the time code.
                timeTypeCode = productType.code;
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                pagingHelper.clearItems();
                pagingHelper.reset();
                adapter.notifyDataSetChanged();
                com.lzy.okgo.OkGo.getInstance().cancelTag((Object) TAG);
                loadData(1);
            }

            @Override
            public void onPopupDismissed() {
                setTimeTypeText(R.drawable.icon_arrow_down_lightgray);
            }
        });
    }

    /**
     * Rebuilds the label with an image: all spaces are removed and one trailing space is added, so
     * repeated calls don't grow the text, e.g. "A B " becomes "AB " before
     * HtmlUtils.spanImageMarkers renders it with imageRes.
     */
    public void setAwardTypeText(int imageRes) {
        String txt = awardTypeButton.getText().toString();
        txt = txt.replace(" ", "") + " ";
        awardTypeButton.setText(HtmlUtils.spanImageMarkers(getContext(), txt, imageRes));
    }

    /**
     * Same as setAwardTypeText, for the time button.
     */
    public void setTimeTypeText(int imageRes) {
        String txt = timeTypeButton.getText().toString();
        txt = txt.replace(" ", "") + " ";
        timeTypeButton.setText(HtmlUtils.spanImageMarkers(getContext(), txt, imageRes));
    }

    /**
     * Starts two independent requests: the banner list, which ignores page and filters, and the
     * won-prize page with the current time and award codes. Only the prize callback ends the
     * loading states, in onFinish.
     */
    private void loadData(final int page) {
        dataManager.getLuckyDraws(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleLuckyDraws((RecordsData) data);
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed banner request only hides the pager section; the prize list is
                // unaffected.
                setVisibility(R.id.viewpager_layout, View.GONE);
            }

            public void handleLuckyDraws(RecordsData<LuckyDrawBean> data) {
                // The banner list is fetched whole on every load, so replace instead of append
                luckyDraws.clear();
                luckyDraws.addAll(data.records);
                pagerAdapter.notifyDataSetChanged();
                setVisibility(R.id.viewpager_layout, View.VISIBLE);
            }
        });

        // The page goes as a string, e.g. page 2 is sent as "2".
        dataManager.getWonPrizes(TAG, timeTypeCode, awardTypeCode, page + "", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleMyLuckyDraws((RecordsData) data);
            }

            @Override
            public void onFailure(RequestError error) {
                // On page 1 a failure empties the list and shows the error text in the empty view;
                // on later pages the rows already shown stay and the error goes to the load-more
                // footer.
                if (pagingHelper.isFirstPage(page)) {
                    pagingHelper.clearItems();
                    refreshView.updateEmptyView();
                    emptyView.setPrompt(error.getMessage());
                } else {
                    refreshView.onLoadMoreError(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                // Both the refresh and load-more indicators are cleared here, because this
                // callback does not track which one started the load.
                refreshView.onRefreshComplete();
                refreshView.onLoadMoreComplete();

                dismissDialog();
                dismissLoadingAndEmptyView();
            }

            public void handleMyLuckyDraws(RecordsData<MyLuckyDrawBean> data) {
                // When haveMore is false paging ends, and later load-more events skip the request.
                if (!data.haveMore) {
                    refreshView.onLoadNoMore();
                    pagingHelper.markFinished();
                }
                // Page 1 replaces the list, while later pages append. After page n loads, the next
                // page is n+1, e.g. loading page 1 stores 2 for the next load-more.
                if (pagingHelper.isFirstPage(page)) {
                    pagingHelper.clearItems();
                }
                pagingHelper.addItems(data.getRecords());
                refreshView.updateEmptyView();
                pagingHelper.setPage(page + 1);
            }
        });
    }

    private void openWeChat() {
        if (isWeChatInstalled()) {
            Intent weChatIntent = new Intent(Intent.ACTION_VIEW);
            weChatIntent.setData(Uri.parse("weixin://" + ""));
            startActivity(weChatIntent);
        } else {
            showToast("您还未安装微信客户端");
        }
    }

    private boolean isWeChatInstalled() {
        PackageManager packageManager = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("weixin://"));
        // The check only needs the list to be non-empty, so the flag does not affect the result.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The lifecycle overrides below report each event to the tracing agent and then call super;
     * onRestart also reports its end after super returns.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
