/*
 * Binds the home page header, which is an ad banner with page dots, and handles taps on the share
 * image. updateView rebuilds the banner only on this holder's first bind or when the data's
 * refreshAd flag is set, and then clears the flag. With ads, the pager gets a 750:425
 * width-to-height ratio and auto-scrolls when there is more than one ad. Without ads, it shrinks
 * to the title bar height plus the status bar height. onClick checks the login state, builds an
 * invite URL from session values, and opens it through NativeRouter with extra share parameters.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.GroupLocation;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.InstallmentAdAdapter;
import com.alratec.module.homepage.bean.YoulunHeaderData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

@NBSInstrumented
public class HeaderBannerHolder extends EfficientViewHolder<ItemData> implements View.OnClickListener {

    /**
     * The cached pager; null marks the first bind.
     */
    private AutoScrollViewPager viewPager;
    /**
     * For example, a 1080px-wide screen gives 1080 * 425 / 750 = 612px.
     */
    private final int pagerHeight = ScreenUtils.getScreenWidth(getContext()) * 425 / 750;

    public HeaderBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        if (data instanceof YoulunHeaderData) {
            final YoulunHeaderData headerData = (YoulunHeaderData) data;

            if (viewPager == null || headerData.refreshAd) {
                viewPager = (AutoScrollViewPager) findViewByIdEfficient(R.id.viewpager);
                // Auto scroll is stopped before the adapter is replaced. It restarts below only
                // when there is more than one ad.
                viewPager.stopAutoScroll();

                final GroupLocation groupLocation = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
                if (EmptyUtils.isNotEmpty(headerData.adList)) {
                    viewPager.getLayoutParams().height = pagerHeight;
                    viewPager.setOffscreenPageLimit(1);
                    groupLocation.setVisibility(View.VISIBLE);
                    groupLocation.removeAllViews();
                    // Creates one dot per ad and selects the first dot.
                    groupLocation.initPoints(headerData.adList.size(), R.drawable.icon_point_white, R.drawable.icon_point_lightgray);
                    groupLocation.selectPoint(0);
                    final InstallmentAdAdapter adapter = new InstallmentAdAdapter(getContext(), viewPager, headerData.adList, pagerHeight);
                    // A single ad hides the dots and disables infinite paging, and the check
                    // further down keeps it from auto-scrolling.
                    if (headerData.adList.size() == 1) {
                        groupLocation.setVisibility(View.GONE);
                        adapter.setInfinite(false);
                    } else {
                        adapter.setInfinite(true);
                    }
                    viewPager.setAdapter(adapter);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            NBSActionInstrumentation.onPageSelectedEnter(position, this);
                            if (groupLocation != null && EmptyUtils.isNotEmpty(headerData.adList)) {
                                // The modulo maps the pager position onto the ad count. For
                                // example, position 5 with 3 ads selects dot 2.
                                groupLocation.selectPoint(position % headerData.adList.size());
                            }
                            NBSActionInstrumentation.onPageSelectedExit();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // Auto scroll advances every 5000 milliseconds.
                    viewPager.setInterval(5000);
                    viewPager.setBorderAnimation(false);
                    if (headerData.adList.size() > 1) {
                        viewPager.startAutoScroll();
                    }

                    viewPager.setVisibility(View.VISIBLE);
                } else {
                    // Without ads the pager only reserves room for the title bar and status bar
                    groupLocation.setVisibility(View.GONE);
                    viewPager.setAdapter(null);
                    viewPager.setVisibility(View.VISIBLE);
                    // The pager stays visible but with no adapter, so only the space for the bars
                    // remains.
                    viewPager.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.titleview_height) +
                            BarUtils.getStatusBarHeight(getContext());
                }

                // Clearing the flag stops later binds of the same data from rebuilding the banner.
                headerData.refreshAd = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.share_image) {
            if (isVerified()) {
                // The map first holds only the two session GUIDs, which form myInviteUrl. The
                // share keys are then added to the same map, so the opened URL repeats both GUIDs,
                // carries the share fields, and includes myInviteUrl as the share_url value.
                HashMap map = new HashMap<>();
                map.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
                map.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                String myInviteUrl = AppConstants.shareBaseUrl + "Home/HomeC.aspx?"
                        + CommonUtils.buildQueryString(map);

                map.put("share_immediately", "1");
                map.put("share_title", "这是我的旅游微店，有空来逛逛");
                map.put("share_ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
                map.put("share_url", myInviteUrl);
                map.put("share_source", "1");
                map.put("hidden_WebHeader", "1");

                // The MyParams query, minus its token entry, is appended after "&" as a second
                // query string.
                MyParams params = new MyParams();
                params.remove("token");

                NativeRouter.open(AppConstants.shareBaseUrl + "Home/HomeC.aspx?"
                        + CommonUtils.buildQueryString(map) + "&"
                        + CommonUtils.buildQueryString(params), getContext());
            } else {
                ((BaseActivity) getContext()).showToast("您尚未通过审核，无权使用该功能");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private boolean isVerified() {
        // Only login state LOGIN_STATE_2 may use sharing. Other states get a toast, and getContext() is
        // assumed to be a BaseActivity.
        return TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState());
    }
}
