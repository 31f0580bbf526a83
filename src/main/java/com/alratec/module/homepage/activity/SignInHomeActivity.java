/*
 * Renders the sign-in home screen, which has three parts. A pull-to-refresh list shows a header
 * with three sign-in milestones, section titles and topic rows through SignInAdapter. A gift alert
 * overlay is filled by showPrizeAlert according to prize type. A calendar overlay hosts a
 * CalendarFragment that slides in and out via setupCalendar. The overlays and status-bar padding
 * depend on views looked up in initViews, so showPrizeAlert and setupCalendar only work after
 * onCreate has run. Because the status bar is made translucent, adjustStatusBarPadding pushes the
 * title bar and calendar container below it on newer systems.
 */
package com.alratec.module.homepage.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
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
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.SignInAdapter;
import com.alratec.module.homepage.bean.SignInBasicData;
import com.alratec.module.homepage.bean.SignInDayBean;
import com.alratec.module.homepage.bean.SpecialBean;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  签到主页
 */
@NBSInstrumented
public class SignInHomeActivity extends BaseActivity {

    public NBSTraceUnit nbsTraceUnit;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private SignInAdapter adapter;
    /**
     * Same instance is passed to SignInAdapter; loadData mutates it in place, so it must not be
     * reassigned.
     */
    private List<ItemData> itemList = new ArrayList<>();

    private RelativeLayout giftAlertLayout;
    private RelativeLayout prizeLayout;
    private RelativeLayout calendarCoverLayout;
    private ImageView closeButton;
    /**
     * Null until setupCalendar runs; each call replaces it with a fresh fragment.
     */
    private CalendarFragment calendarFragment;

    private EmptyView loadingView;

    @Override
    protected void onCreate(Bundle saveInstance) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(saveInstance);
        setContentView(R.layout.home_signin_home_activity);
        initViews();
        loadData();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Translucent status bar lets content draw beneath it; adjustStatusBarPadding compensates for
     * the header and calendar.
     */
    @Override
    protected void setStatusBar() {
        setTranslucentForView();
    }


    private void loadData() {
        // The list is rebuilt from scratch each time: one header, two consecutive title rows, then
        // two topic beans, five rows in all.
        itemList.clear();
        SignInBasicData itemHeader = new SignInBasicData();
        itemHeader.item_type = SignInAdapter.ItemType.HEADER.getValue();
        // The header's signBarList gets three milestones in order: 7 and 14 days active, 21 days
        // inactive. Its order is the display order.
        SignInDayBean sign7Day = new SignInDayBean();
        sign7Day.isActive = true;
        sign7Day.days = "7";
        itemHeader.signBarList.add(sign7Day);
        SignInDayBean sign14Day = new SignInDayBean();
        sign14Day.isActive = true;
        sign14Day.days = "14";
        itemHeader.signBarList.add(sign14Day);
        SignInDayBean sign21Day = new SignInDayBean();
        sign21Day.isActive = false;
        sign21Day.days = "21";
        itemHeader.signBarList.add(sign21Day);
        // The header is added only after its signBarList is filled, so the first bind already sees
        // all three milestones.
        itemList.add(itemHeader);
        ItemData itemTitle = new ItemData(SignInAdapter.ItemType.TITLE_STYLE.getValue(), "爆品推荐");
        itemList.add(itemTitle);
        ItemData itemTitle1 = new ItemData(SignInAdapter.ItemType.TITLE_STYLE.getValue(), "热门推荐");
        itemList.add(itemTitle1);
        SpecialBean bean1 = new SpecialBean();
        bean1.item_type = SignInAdapter.ItemType.TOPIC.getValue();
        SpecialBean bean2 = new SpecialBean();
        bean2.item_type = SignInAdapter.ItemType.TOPIC.getValue();
        itemList.add(bean1);
        itemList.add(bean2);
        // Full notify after replacement, then the loading/empty views are dismissed and the pull
        // spinner stopped, also when no pull started the load.
        adapter.notifyDataSetChanged();
        dismissLoadingAndEmptyView();
        refreshLayout.onRefreshComplete();
    }


    private void initViews() {
        loadingView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override

            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This screen supplies its own container and layout for the loading view, unlike
                // the single-argument form.
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewByIdEfficient(R.id.back_btn).setOnClickListener(this::onBackClick);
        findViewByIdEfficient(R.id.btn_my_reward).setOnClickListener(this::onMyRewardClick);
        RelativeLayout headerLayout = findViewByIdEfficient(R.id.title_layout);

        refreshLayout = findViewByIdEfficient(R.id.pulltorefreshview);
        refreshLayout.setLoadingMoreEnabled(false);
        // Only pull-down refresh is wired; load-more is off and item animations are removed so the
        // full notify redraws without animating.
        recyclerView = (RecyclerView) refreshLayout.getRefreshableView();
        recyclerView.setItemAnimator(null);
        // The Bg color is passed for the list background.
        initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.Bg),false);
        adapter = new SignInAdapter(itemList);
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
        // Runs after the list setup but needs only the title bar and calendar container, both
        // already in the inflated layout.
        adjustStatusBarPadding(headerLayout, findViewByIdEfficient(R.id.calendar_framelayout));
        giftAlertLayout = findViewByIdEfficient(R.id.gift_alert_layout);
        prizeLayout = findViewByIdEfficient(R.id.prize_layout);
        calendarCoverLayout = findViewByIdEfficient(R.id.calendar_cover_layout);
        closeButton = findViewByIdEfficient(R.id.close_btn);

        // Registering a click listener makes giftAlertLayout clickable, so taps on the overlay are
        // consumed there instead of reaching the list underneath.
        closeButton.setOnClickListener(this::onAlertCloseClick);
        giftAlertLayout.setOnClickListener(SignInHomeActivity::onGiftAlertClick);
    }


    private void onBackClick(View v) {
        viewBack();
    }

    private void onMyRewardClick(View v) {
        showToast("我的奖励");
    }

    private void onAlertCloseClick(View v) {
        // Hiding leaves the inflated prize view inside prizeLayout; the next showPrizeAlert call
        // removes it.
        giftAlertLayout.setVisibility(View.GONE);
    }

    private static void onGiftAlertClick(View v) {
    }

    private static void onCalendarCoverClick(View v) {
    }


    private void adjustStatusBarPadding(RelativeLayout headerLayout, FrameLayout calendarLayout) {
        // From API 21 the header is padded by the status bar height. The calendar container gets
        // that plus 54dp. For example, a 72px bar at density 3 gives 72 + 162 = 234px.
        if (Build.VERSION.SDK_INT >= 21) {
            headerLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
            calendarLayout.setPadding(0,
                    BarUtils.getStatusBarHeight(getContext()) + SizeUtils.dp2px(getContext(),
                            54),
                    0, 0);
        } else {
            // On older systems no offset is added for the bar, so only the fixed 54dp remains for
            // the calendar.
            headerLayout.setPadding(0, 0, 0, 0);
            calendarLayout.setPadding(0, SizeUtils.dp2px(getContext(), 54), 0, 0);
        }
    }

    /**
     * @param type 0.实物 1.现金红包 2.优惠券
     */
    public void showPrizeAlert(int type) {
        // Clearing first keeps repeated calls from stacking several prize views in the overlay.
        prizeLayout.removeAllViews();
        View prizeView = null;
        // Type selects the layout: 0 uses the physical-prize layout, 1 the cash red-packet layout,
        // and 2 reuses the same red-packet layout with coupon text, background and claim handler.
        if (type == 0) {
            // Inflating with a null parent means the root's layout_ attributes are not applied;
            // addView below gives it default params.
            prizeView = LayoutInflater.from(getContext()).inflate(R.layout.home_signin_jiangpin_alert_layout, null);
            TextView prizeTitleTV = prizeView.findViewById(R.id.prize_toast_title_tv);
            prizeTitleTV.setText("累计签到7次，获得");
            TextView prizeTV = prizeView.findViewById(R.id.prize_tv);
            prizeTV.setText("iPhone X一部");
            prizeView.findViewById(R.id.lingqu_img).setOnClickListener(this::onPrizeClaim);
        } else if (type == 1) {
            prizeView = LayoutInflater.from(getContext()).inflate(R.layout.home_signin_coupon_hongbao_alert_layout, null);
            TextView titleTV = prizeView.findViewById(R.id.hongbao_toast_title_tv);
            titleTV.setText("恭喜您！累计签到7次，获得");
            TextView subtitleTV = prizeView.findViewById(R.id.hongbao_toast_subtitle_tv);
            subtitleTV.setText("8.8元红包");

            String hongBaoStr = "8.8";

            // For "8.8 元" (length 5), characters 0–3 ("8.8") get the huge size and bold, and 3–5
            // (" 元") get the info size.
            SpannableStringBuilder builder = new SpannableStringBuilder(hongBaoStr + " 元");
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Huge), false), 0, hongBaoStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), hongBaoStr.length(),
                    builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, hongBaoStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView hongbaoValueTV = prizeView.findViewById(R.id.hongbao_value_tv);
            hongbaoValueTV.setText(builder);
            TextView titleTV1 = prizeView.findViewById(R.id.hongbao_type_tv);
            titleTV1.setText("现金红包");
            ImageView iView = prizeView.findViewById(R.id.hongbao_bg_img);
            iView.setImageResource(R.drawable.home_sign_gift_hongbao_box_bg);
            prizeView.findViewById(R.id.lingqu_img).setOnClickListener(this::onHongbaoClaim);
        } else if (type == 2) {
            prizeView = LayoutInflater.from(getContext()).inflate(R.layout.home_signin_coupon_hongbao_alert_layout, null);
            TextView titleTV = prizeView.findViewById(R.id.hongbao_toast_title_tv);
            titleTV.setText("恭喜您！累计签到7次，获得");
            TextView subtitleTV = prizeView.findViewById(R.id.hongbao_toast_subtitle_tv);
            subtitleTV.setText("100元优惠券");

            String hongBaoStr = "100";

            // Reversed emphasis from the red-packet case. For "¥ 100", characters 0–2 ("¥ ") get
            // the info size, and 2–5 ("100") get the huge size and bold.
            SpannableStringBuilder builder = new SpannableStringBuilder("¥ " + hongBaoStr);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), 0, "¥ ".length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Huge), false), "¥ ".length(),
                    builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), "¥ ".length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView hongbaoValueTV = prizeView.findViewById(R.id.hongbao_value_tv);
            hongbaoValueTV.setText(builder);
            // Centers the mixed-size spans vertically, since the small currency sign leads the
            // large amount here.
            hongbaoValueTV.setGravity(Gravity.CENTER_VERTICAL);
            TextView titleTV1 = prizeView.findViewById(R.id.hongbao_type_tv);
            titleTV1.setText("长线可用");

            ImageView iView = prizeView.findViewById(R.id.hongbao_bg_img);
            iView.setImageResource(R.drawable.home_sign_gift_coupon_box_bg);
            prizeView.findViewById(R.id.lingqu_img).setOnClickListener(this::onCouponClaim);
        }
        // The alert is made visible only after the prize view is attached, so it never shows an
        // empty container.
        prizeLayout.addView(prizeView);
        giftAlertLayout.setVisibility(View.VISIBLE);
    }

    private void onPrizeClaim(View v) {
        showToast("立即领取");

    }

    private void onHongbaoClaim(View v) {
        showToast("立即领取");

    }

    private void onCouponClaim(View v) {
        showToast("立即领取");
    }


    public void setupCalendar(ArrayList<String> activeDaysList, ArrayList<String> activityList) {
        // The two lists go straight to CalendarFragment.newInstance; this class does not read
        // them.
        calendarFragment = CalendarFragment.newInstance(activeDaysList, activityList);
        calendarFragment.setOnDateSelectListener(new CalendarFragment.OnDateSelectListener() {
            @Override
            public void onDateSelect(String date, String month) {

            }
        });

        calendarFragment.setOnCloseListener(new CalendarFragment.OnCloseListener() {
            @Override
            public void onClose() {
                // The cover stays visible while the out animation plays and is hidden only in
                // onAnimationEnd. Hiding it earlier would cut the animation off.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_calendar_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        calendarCoverLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                calendarCoverLayout.startAnimation(animation);
            }
        });

        // The click listener makes the cover clickable, so taps on it do not fall through to the
        // list.
        calendarCoverLayout.setOnClickListener(SignInHomeActivity::onCalendarCoverClick);
        // replace swaps out any fragment from an earlier call. commit is asynchronous, and throws
        // if called after the activity state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.calendar_framelayout, calendarFragment)
                .commit();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_calendar_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calendarCoverLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The cover must be visible before startAnimation, because a GONE view does not draw the
        // in animation.
        calendarCoverLayout.setVisibility(View.VISIBLE);
        calendarCoverLayout.startAnimation(animation);

    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // Each lifecycle override below reports to the instrumentation before super. onRestart
        // also reports after super to bracket it.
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
