/*
 * Binds the header's advertisement banner: a paging pager that can auto-scroll, with a row of
 * indicator dots. It is rebuilt only on the first bind or when the bound data asks for it.
 * updateView reads the ad list from DestinationHeaderData, sizes the pager, wires the adapter and
 * a page listener that keeps the dots in step, and then clears the refresh flag. The click handler
 * opens a shareable store page through NativeRouter for users whose login state passes
 * isAuthorized, and shows a toast to everyone else.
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
import com.alratec.module.homepage.adapter.DestinationAdapter2;
import com.alratec.module.homepage.bean.DestinationHeaderData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

@NBSInstrumented
public class DestinationHeaderHolder extends EfficientViewHolder<ItemData> implements View.OnClickListener {

    /**
     * Keeps a 750:425 width-to-height ratio using integer arithmetic: a 1080 px wide screen gives
     * 1080 * 425 / 750 = 612 px. Field initializers run after the super constructor, so
     * getContext() is already usable here.
     */
    private final int bannerHeight = ScreenUtils.getScreenWidth(getContext()) * 425 / 750;

    //广告栏
    private AutoScrollViewPager bannerPager;

    public DestinationHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData d) {
        if (d instanceof DestinationHeaderData) {
            final DestinationHeaderData data = (DestinationHeaderData) d;

            // Ordinary rebinds skip this block. Clearing refreshAd at its end means the pager and
            // its auto-scroll are only reset on the first bind or when the flag is set again.
            if (this.bannerPager == null || data.refreshAd) {

                this.bannerPager = (AutoScrollViewPager) findViewByIdEfficient(R.id.viewpager);
                // A scroll started by an earlier bind is halted before the adapter is replaced.
                this.bannerPager.stopAutoScroll();

                final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
                if (EmptyUtils.isNotEmpty(data.adList)) {
                    bannerPager.getLayoutParams().height = bannerHeight;
                    bannerPager.setOffscreenPageLimit(1);
                    location.setVisibility(View.VISIBLE);
                    location.removeAllViews();
                    location.initPoints(data.adList.size(), R.drawable.icon_point_white, R.drawable.icon_point_lightgray);
                    location.selectPoint(0);

                    DestinationAdapter2 adapter = new DestinationAdapter2(getContext(), bannerPager, data.adList, bannerHeight);
                    // A single ad needs no dots and no wrapping, so the indicator is hidden and
                    // the adapter is not infinite. Auto-scroll is also started only when there is
                    // more than one ad.
                    if (data.adList.size() == 1) {
                        location.setVisibility(View.GONE);
                        adapter.setInfinite(false);
                    } else {
                        adapter.setInfinite(true);
                    }
                    bannerPager.setAdapter(adapter);
                    bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            NBSActionInstrumentation.onPageSelectedEnter(position, this);
                            if (location != null && EmptyUtils.isNotEmpty(data.adList)) {
                                // With an infinite adapter, positions run past the list size, so
                                // the modulo maps each one back onto a dot: with 3 ads, position 7
                                // selects dot 1.
                                location.selectPoint(position % data.adList.size());
                            }
                            NBSActionInstrumentation.onPageSelectedExit();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    bannerPager.setInterval(5000);
                    bannerPager.setBorderAnimation(false);
                    if (data.adList.size() > 1) {
                        bannerPager.startAutoScroll();
                    }
                    bannerPager.setVisibility(View.VISIBLE);
                } else {
                    location.setVisibility(View.GONE);
                    bannerPager.setAdapter(null);
                    bannerPager.setVisibility(View.VISIBLE);
                    // With no ads, the pager stays visible but empty. It is sized to the title bar
                    // height plus the status bar height, so the header still takes up that space.
                    bannerPager.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.titleview_height) + BarUtils.getStatusBarHeight(getContext());
                }
                data.refreshAd = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.share_image) {
            if (isAuthorized()) {
                HashMap<String, String> param = new HashMap<>();
                param.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
                param.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                // The plain store URL is built before the share fields are added, so share_url
                // carries only the buyer store and user identifiers.
                String oriUrl = AppConstants.shareBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(param);
                //立即分享
                param.put("share_immediately", "1");
                //分享标题
                param.put("share_title", "这是我的旅游微店，有空来逛逛");
                //share_ct分享内容
                param.put("share_ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
                //share_url分享后的打开页面
                param.put("share_url", oriUrl);
                //分享方式
                param.put("share_source", "1");
                //客户端分享时隐藏header
                param.put("hidden_WebHeader", "1");
                //去掉token
                MyParams extras = new MyParams();
                extras.remove("token");
                // Opens the same page again with the share fields. They are followed by the query
                // string of a MyParams instance whose token entry has been removed.
                NativeRouter.open(AppConstants.shareBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(param) + "&" + CommonUtils.buildQueryString(extras), getContext());
            } else {
                ((BaseActivity) getContext()).showToast("您尚未通过审核，无权使用该功能");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    //判断权限
    private boolean isAuthorized() {
        // Only the LOGIN_STATE_2 login state counts as authorized; any other state fails the
        // check.
        return TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState());
    }
}
