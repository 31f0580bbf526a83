/*
 * Works as a lazily loaded fragment: loadData shows a loading layout, wires the views and starts
 * the requests, and a pull to refresh repeats only the requests. Row 0 of the list is always
 * headBean, the header; notices are cleared and appended behind it on each load. Statistics go
 * both into headBean and straight into text views by id, while the salesperson card and unread
 * count go to the title bar. updateTitleBarAlpha takes the first visible row and its offset and
 * fades the title bar and swaps its icons.
 */
package com.alratec.module.homepage.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.widget.BadgeView;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.HomeTitleAdapter;
import com.alratec.module.homepage.bean.CountBean;
import com.alratec.module.homepage.bean.PlateformNoticeBean;
import com.alratec.module.homepage.bean.SaleStatisticsBean;
import com.alratec.module.homepage.bean.SalerHomeHeadBean;
import com.alratec.module.homepage.bean.SpecialSaler;
import com.alratec.module.homepage.bean.SystemNoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台业务员首页 (the salesperson's home tab): the salesperson's card (user/GetSpecialSaler: name and
 * phone) in the title bar, the salesperson's figures (customers, orders, active and order rates)
 * behind the list's header, then the platform and system notices; the title bar turns white as the
 * list scrolls over the figures.
 */
public class SalerHomepageActivity extends LazyFragment implements View.OnClickListener {

    private HomepageApi dataStore = new HomepageApi();
    private List<ItemData> items = new ArrayList<>();
    /**
     * One instance for the fragment's life; loadStatistics updates its fields in place instead of
     * replacing the row.
     */
    private SalerHomeHeadBean headBean = new SalerHomeHeadBean();
    private HomeTitleAdapter adapter;
    private PullToRefreshRecyclerView pullRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; views are wired in loadData, not here.
        setContentView(R.layout.saler_homepage_activity);
    }

    @Override
    public void loadData() {
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
        // initViews must come first: loadNotices uses adapter at once, and the callbacks use
        // pullRefreshView.
        initViews();
        loadStatistics();
        loadNotices();
    }

    private void initViews() {
        pullRefreshView = findView(R.id.pulltorefreshview);
        // Load more is off; the list refreshes only by pulling from the top.
        pullRefreshView.setLoadingMoreEnabled(false);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                // A refresh repeats both loads; loadNotices first empties the rows after the
                // header, so notices are not doubled.
                loadStatistics();
                loadNotices();
            }
        });
        final RecyclerView recyclerView = pullRefreshView.getRefreshableView();
        setupRecyclerView(recyclerView, false);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        // The header gets the HEADER view type and is added before the adapter is made, so it is
        // row 0.
        headBean.item_type = HomeTitleAdapter.ItemViewType.HEADER.getId();
        items.add(headBean);
        adapter = new HomeTitleAdapter(items);
        recyclerView.setAdapter(adapter);

        findView(R.id.qrcode_btn).setOnClickListener(this);
        findView(R.id.search_btn).setOnClickListener(this);
        findView(R.id.message_btn).setOnClickListener(this);
        ImageButton backToTop = findView(R.id.totop_btn);
        backToTop.setOnClickListener(v -> recyclerView.scrollToPosition(0));

        RecyclerScrollListener listener = new RecyclerScrollListener();
        // The header height is 120 dp in pixels, and the three title buttons come with their dark
        // icons, then the three light icons, in the same order as updateTitleBarAlpha's
        // parameters.
        listener.setOnFirstItemDistanceListener(new SalerHomepageActivityScrollListener(this, backToTop, SizeUtils.dp2px(getContext(), 120),
                findView(R.id.qrcode_btn), icon(R.drawable.home_icon_qrcode_black),
                findView(R.id.search_btn), icon(R.drawable.home_icon_search_black),
                findView(R.id.message_btn), icon(R.drawable.home_icon_message_black),
                icon(R.drawable.home_icon_qrcode), icon(R.drawable.home_icon_search_white), icon(R.drawable.home_icon_supplier_message)));
        pullRefreshView.setOnScrollListener(listener);
    }

    /**
     * Bounds are set to the intrinsic size so the drawable has a size before it is first drawn.
     */
    private Drawable icon(int res) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), res);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Near the top the title bar's white grows with the scroll (half way: dark icons and text);
     * once the header has scrolled away the bar is white. Back-to-top shows past the third row.
     */
    void updateTitleBarAlpha(ImageButton backToTop, int headerHeight,
                             TextView firstText, Drawable firstIcon, TextView secondText, Drawable secondIcon, TextView thirdText, Drawable thirdIcon,
                             Drawable firstLightIcon, Drawable secondLightIcon, Drawable thirdLightIcon,
                             int firstVisibleItem, int offsetY, int totalHeight) {
        // Skips view updates when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        backToTop.setVisibility(firstVisibleItem > 3 ? View.VISIBLE : View.GONE);
        // Only while row 0 is on top does the offset count. With headerHeight 360 px, offsetY -90
        // gives ratio 0.25 and alpha 63 with light icons; -180 gives 0.5 and alpha 127; beyond
        // -360 the ratio stays 1. Any later first row gives 1, a fully white bar.
        float ratio = firstVisibleItem == 0 ? Math.min(1f, Math.abs(offsetY) / (float) headerHeight) : 1f;
        boolean dark = ratio >= 0.5;
        int textColor = ContextCompat.getColor(getContext(), dark ? R.color.LightDark : R.color.White);
        firstText.setCompoundDrawablesWithIntrinsicBounds(null, dark ? firstIcon : firstLightIcon, null, null);
        secondText.setCompoundDrawablesWithIntrinsicBounds(null, dark ? secondIcon : secondLightIcon, null, null);
        thirdText.setCompoundDrawablesWithIntrinsicBounds(null, dark ? thirdIcon : thirdLightIcon, null, null);
        firstText.setTextColor(textColor);
        secondText.setTextColor(textColor);
        thirdText.setTextColor(textColor);
        // Only the alpha changes; the colour stays white, so the bar fades in over the header.
        findView(R.id.home_titlebar).setBackgroundColor(Color.argb((int) (255 * ratio), 255, 255, 255));
    }

    private void loadStatistics() {
        dataStore.getSaleStatistics(requestTag, new RequestCallback<SaleStatisticsBean>() {
            @Override
            public void onSuccess(SaleStatisticsBean bean) {
                // The figures are copied into headBean and also written straight into the views
                // with these ids.
                headBean.customerCount = bean.customerCount;
                headBean.orderCount = bean.orderCount;
                headBean.activePercent = bean.activePercent;
                headBean.orderPercent = bean.orderPercent;
                // Empty values show as 0, and the two rates get a % suffix, so an empty
                // activePercent shows "0%".
                setText(R.id.customer_count_text, TextUtils.isEmpty(bean.customerCount) ? "0" : bean.customerCount);
                setText(R.id.order_count_text, TextUtils.isEmpty(bean.orderCount) ? "0" : bean.orderCount);
                setText(R.id.active_percent_text, (TextUtils.isEmpty(bean.activePercent) ? "0" : bean.activePercent) + "%");
                setText(R.id.order_percent_text, (TextUtils.isEmpty(bean.orderPercent) ? "0" : bean.orderPercent) + "%");
            }

            // Nothing is done on failure, so earlier figures stay on screen.
            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
                // Only this request ends the loading layout and the pull refresh, whatever the
                // other two requests are doing.
                hideLoading();
                pullRefreshView.onRefreshComplete();
            }
        });
        dataStore.getSpecialSaler(requestTag, new RequestCallback<SpecialSaler>() {
            @Override
            public void onSuccess(SpecialSaler saler) {
                // phone falls back to telephone when empty; with neither, only the name is shown,
                // otherwise name and number joined by one space.
                String phone = TextUtils.isEmpty(saler.phone) ? saler.telephone : saler.phone;
                setText(R.id.special_saler_text, TextUtils.isEmpty(phone) ? saler.name : saler.name + " " + phone);
            }
        });
        dataStore.getUnreadMessageCount(requestTag, new RequestCallback<CountBean>() {
            @Override
            public void onSuccess(CountBean bean) {
                headBean.messageCount = bean.count;
                BadgeView badge = findView(R.id.message_view);
                // An empty count goes in as "", which BadgeView turns into a hidden badge.
                badge.setBadgeCount(TextUtils.isEmpty(bean.count) ? "" : bean.count);
            }
        });
    }

    /** The platform notices, then the system notices, below the header. */
    private void loadNotices() {
        // Removing index 1 until one row is left deletes every notice and keeps the header.
        while (items.size() > 1) {
            items.remove(1);
        }
        adapter.notifyDataSetChanged();
        // The system notices are requested only in this request's onFinish, so they are appended
        // after the platform notices.
        dataStore.getPlatformNotices(requestTag, "5", new RequestCallback<List<PlateformNoticeBean>>() {
            @Override
            public void onSuccess(List<PlateformNoticeBean> list) {
                for (PlateformNoticeBean bean : list) {
                    bean.item_type = HomeTitleAdapter.ItemViewType.ITEM.getId();
                    adapter.add(bean);
                }
            }

            @Override
            public void onFinish() {
                dataStore.getSystemNotices(requestTag, "5", new RequestCallback<List<SystemNoticeBean>>() {
                    @Override
                    public void onSuccess(List<SystemNoticeBean> list) {
                        for (SystemNoticeBean bean : list) {
                            bean.item_type = HomeTitleAdapter.ItemViewType.ITEM.getId();
                            adapter.add(bean);
                        }
                    }
                });
            }
        });
        // Only a system notice with a non-empty appUrl opens on tap; platform notices and the
        // header do nothing.
        adapter.setOnItemClickListener((a, view, data, position) -> {
            if (!CommonUtils.isDoubleClick() && data instanceof SystemNoticeBean && EmptyUtils.isNotEmpty(((SystemNoticeBean) data).appUrl)) {
                NativeRouter.open(((SystemNoticeBean) data).appUrl, getContext());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isDoubleClick flags are dropped before any routing.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        // Each title button opens its own native route, chosen by view id.
        if (v.getId() == R.id.qrcode_btn) {
            NativeRouter.open("native://qrcode?act=index", getContext());
        } else if (v.getId() == R.id.search_btn) {
            NativeRouter.open("native://tour/?act=search", getContext());
        } else if (v.getId() == R.id.message_btn) {
            NativeRouter.open("native://message/?act=index", getContext());
        }
    }
}
