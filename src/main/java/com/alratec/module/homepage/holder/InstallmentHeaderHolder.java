/*
 * Binds an installment header: an auto-scrolling ad carousel built from
 * InstallmentHeaderData.adList with a white dot indicator, plus a share action. The carousel is
 * set up on the first bind and afterwards only when the data's refreshAd flag is set. The flag is
 * cleared once setup is done, so later rebinds keep the current page and scroll state. The share
 * handler builds a link from the session's store and user ids and opens it with share parameters.
 * When the login state is not authorized, it shows a toast instead.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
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
import com.alratec.module.homepage.bean.InstallmentHeaderData;

import java.util.HashMap;

@NBSInstrumented
public class InstallmentHeaderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> implements View.OnClickListener {
    /**
     * Cached pager; null means the carousel has never been set up for this holder, which forces
     * setup on the first bind.
     */
    private AutoScrollViewPager viewPager;
    private final int pagerHeight;

    public InstallmentHeaderHolder(View view) {
        super(view);

        // Carousel height is the screen width scaled by 335/654 with integer division; a 1080 px
        // screen gives 1080 * 335 / 654 = 553 px.
        pagerHeight = ScreenUtils.getScreenWidth(getContext()) * 335 / 654;
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        if (data instanceof InstallmentHeaderData)
        {
            final InstallmentHeaderData headerData = (InstallmentHeaderData) data;
            if (viewPager == null || headerData.refreshAd) {
                viewPager = (AutoScrollViewPager) findViewByIdEfficient(R.id.viewpager);
                // Stopped before the adapter is replaced, so old pages do not keep scrolling
                // during setup.
                viewPager.stopAutoScroll();

                final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
                if (EmptyUtils.isNotEmpty(headerData.adList)) {
                    ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                    lp.height = pagerHeight;
                    viewPager.setOffscreenPageLimit(1);// 设置预加载pager个数

                    location.setVisibility(View.VISIBLE);
                    location.removeAllViews();
                    location.initPoints(headerData.adList.size(), R.drawable.icon_point_white, R.drawable
                            .icon_point_lightgray);
                    location.selectPoint(0); // 恢复默认位置

                    InstallmentAdAdapter adapter = new InstallmentAdAdapter(getContext(), viewPager, headerData.adList,
                                                                            pagerHeight);
                    // A single ad hides the dots just shown and disables looping; two or more ads
                    // loop.
                    if (headerData.adList.size() == 1) {
                        location.setVisibility(View.GONE);
                        adapter.setInfinite(false);
                    }
                    else
                        adapter.setInfinite(true);
                    viewPager.setAdapter(adapter);

                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrollStateChanged(int state)
                        {
                        }


                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                        {
                        }


                        @Override
                        public void onPageSelected(int position)
                        {
                            if (location != null && EmptyUtils.isNotEmpty(headerData.adList)) {
                                // The looping adapter can report positions past the list end, so
                                // the index is taken modulo the ad count: 4 ads and position 9
                                // select dot 1.
                                location.selectPoint(position % headerData.adList.size());
                            }
                        }
                    });

                    viewPager.setInterval(5000);
                    viewPager.setBorderAnimation(false);
                    // Auto-scroll runs every 5000 ms, started only when there is another page to
                    // scroll to.
                    if (headerData.adList.size() > 1)
                        viewPager.startAutoScroll();

                    viewPager.setVisibility(View.VISIBLE);
                }
                else {
                    location.setVisibility(View.GONE);
                    viewPager.setAdapter(null);
                    // With no ads the pager stays visible but empty, sized to the title bar height
                    // plus the status bar height.
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.titleview_height) +
                            BarUtils.getStatusBarHeight(getContext());
                }

                // Cleared so later binds skip setup until the data requests a refresh again.
                headerData.refreshAd = false;
            }
        }

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.share_image)
        {
            if (isAuthorized())
            {
                HashMap<String, String> map = new HashMap<>();
                map.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
                map.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                // The shared page URL is captured before the share_ keys are added, so it carries
                // only buyerStoreGuid and userGuid.
                String url = AppConstants.shareBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(map);
                map.put("share_immediately", "1");  //立即分享
                map.put("share_title", "这是我的旅游微店，有空来逛逛");
                map.put("share_ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
                map.put("share_url", url);
                map.put("share_source", "1");
                map.put("hidden_WebHeader", "1");

                // the session token must not end up in the shared link
                MyParams params = new MyParams();
                params.remove("token");
                // The opened route carries the whole map, including share_url with that nested
                // page URL. The query string built from the fresh MyParams follows after an
                // ampersand.
                NativeRouter.open(AppConstants.shareBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(map) + "&" +
                                          CommonUtils.buildQueryString(params),
                                  getContext());
            }
            else
            {
                ((BaseActivity)getContext()).showToast("您尚未通过审核，无权使用该功能");
            }
        }
    }

    /**
     * Authorized only when the session login state equals UserSession.LOGIN_STATE_2.
     */
    private boolean isAuthorized()
    {
        if (TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
