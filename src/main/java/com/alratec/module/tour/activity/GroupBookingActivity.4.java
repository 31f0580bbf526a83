package com.alratec.module.tour.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.DailySettleBean;
import com.alratec.module.tour.bean.DailySettleRuleBean;
import com.alratec.module.tour.bean.ExtendTicketPlanBean;
import com.alratec.module.tour.bean.ExtendTicketPlanRuleBean;
import com.alratec.module.tour.bean.GroupCountDownBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.MemberActivityBean;
import com.alratec.module.tour.bean.MemberActivityRuleBean;
import com.alratec.module.tour.bean.UseTicketPlanBean;
import com.alratec.module.tour.bean.UseTicketPlanRuleBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {

    protected LineGroupsOfOneDateData groupsOfDate;
    protected String departureDate;
    protected boolean compact;

    protected TourApi priceCalculator = new TourApi();

    protected TicketApi ticketHelper = new TicketApi();

    protected List<GroupCountDownBean> countDownBeans = new ArrayList<GroupCountDownBean>();

    private boolean isCountdownPaused = true;
    /**
     * Ticks once a second by posting itself again after 1000 ms. Stop clears the pause flag check
     * and removes the pending post, which ends the chain. Each tick sends message 0 to
     * countDownHandler.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStopped()) {
                countDownHandler.sendEmptyMessage(0);
                countDownHandler.postDelayed(this, 1000);
            }
        }
    };

    protected boolean flagO;

    protected GroupInfoBean groupInfo;

    /**
     * Reorders the rule lists inside each group in place; the group list itself is not reordered.
     * Member and app member activities are sorted by expense, highest first, and then rules for
     * the current site area are moved to the front. Daily settle rules are only moved by site
     * area. Use and extend ticket plans are only sorted by expense. A null or empty list of groups
     * is left alone.
     */
    protected void sortMemberRules(List<GroupInfoBean> groups) {
        if (EmptyUtils.isEmpty(groups)) return;

        for (int i = 0; i < groups.size(); i++) {
            GroupInfoBean group = groups.get(i);
            if (EmptyUtils.isNotEmpty(group.memberActivities)) {
                for (int j = 0; j < group.memberActivities.size(); j++) {
                    MemberActivityBean memberActivityBean = group.memberActivities.get(j);
                    if (memberActivityBean != null && EmptyUtils.isNotEmpty(memberActivityBean.rules)) {
                        // 规则按费用从大到小排序
                        Collections.sort(memberActivityBean.rules, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareExpense((MemberActivityRuleBean) o, (MemberActivityRuleBean) o1);
                            }

                            public int compareExpense(MemberActivityRuleBean lhs, MemberActivityRuleBean rhs) {
                                if (lhs != null && rhs != null) {
                                    double lAmount = lhs.getExpenseAmount();
                                    double rAmount = rhs.getExpenseAmount();
                                    if (lAmount < rAmount) return 1;
                                    if (lAmount == rAmount) return 0;
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        // 同一站点规则排序到前面
                        List<MemberActivityRuleBean> sameSiteAreaRules = new ArrayList<MemberActivityRuleBean>();
                        for (int k = 0; k < memberActivityBean.rules.size(); k++) {
                            MemberActivityRuleBean rule = memberActivityBean.rules.get(k);
                            // Guids are compared without regard to case. This calls toLowerCase on
                            // the session's site area guid, so a null value there throws, but only
                            // once a rule has a non-empty subSiteGuid.
                            if (rule != null && !TextUtils.isEmpty(rule.subSiteGuid)
                                    && TextUtils.equals(rule.subSiteGuid.toLowerCase(),
                                    UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
                                sameSiteAreaRules.add(rule);
                                // Removing the matched rule shifts the later rules one place left,
                                // so k is stepped back to read the element that moved into the
                                // current slot. Without this every rule that directly follows a
                                // match would be skipped.
                                memberActivityBean.rules.remove(rule);
                                k--;
                            }
                        }
                        // The matched rules are inserted at index 0 from last to first, so they
                        // end up at the front in the same relative order the sort gave them. The
                        // other rules keep their order behind them.
                        for (int k = sameSiteAreaRules.size() - 1; k >= 0; k--) {
                            memberActivityBean.rules.add(0, sameSiteAreaRules.get(k));
                        }
                    }
                }
            }
            if (EmptyUtils.isNotEmpty(group.appMemberActivities)) {
                for (int j = 0; j < group.appMemberActivities.size(); j++) {
                    MemberActivityBean memberActivityBean = group.appMemberActivities.get(j);
                    if (memberActivityBean != null && EmptyUtils.isNotEmpty(memberActivityBean.rules)) {
                        // 规则按费用从大到小排序
                        Collections.sort(memberActivityBean.rules, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareExpense((MemberActivityRuleBean) o, (MemberActivityRuleBean) o1);
                            }

                            public int compareExpense(MemberActivityRuleBean lhs, MemberActivityRuleBean rhs) {
                                if (lhs != null && rhs != null) {
                                    double lAmount = lhs.getExpenseAmount();
                                    double rAmount = rhs.getExpenseAmount();
                                    if (lAmount < rAmount) return 1;
                                    if (lAmount == rAmount) return 0;
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        // 同一站点规则排序到前面
                        List<MemberActivityRuleBean> sameSiteAreaRules = new ArrayList<MemberActivityRuleBean>();
                        for (int k = 0; k < memberActivityBean.rules.size(); k++) {
                            MemberActivityRuleBean rule = memberActivityBean.rules.get(k);
                            if (rule != null && !TextUtils.isEmpty(rule.subSiteGuid)
                                    && TextUtils.equals(rule.subSiteGuid.toLowerCase(),
                                    UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
                                sameSiteAreaRules.add(rule);
                                memberActivityBean.rules.remove(rule);
                                k--;
                            }
                        }
                        for (int k = sameSiteAreaRules.size() - 1; k >= 0; k--) {
                            memberActivityBean.rules.add(0, sameSiteAreaRules.get(k));
                        }
                    }
                }
            }
            if (EmptyUtils.isNotEmpty(group.dailySettleActivities)) {
                for (int j = 0; j < group.dailySettleActivities.size(); j++) {
                    DailySettleBean dailySettleBean = group.dailySettleActivities.get(j);
                    if (dailySettleBean != null && EmptyUtils.isNotEmpty(dailySettleBean.rules)) {
                        // 同一站点规则排序到前面
                        List<DailySettleRuleBean> sameSiteAreaRules = new ArrayList<DailySettleRuleBean>();
                        // Daily settle rules are not sorted by expense here, so apart from the
                        // same site area rules moved to the front they keep the order they arrived
                        // in.
                        for (int k = 0; k < dailySettleBean.rules.size(); k++) {
                            DailySettleRuleBean rule =
                                    dailySettleBean.rules.get(k);
                            if (rule != null && !TextUtils.isEmpty(rule.subSiteGuid)
                                    && TextUtils.equals(rule.subSiteGuid.toLowerCase(),
                                    UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
                                sameSiteAreaRules.add(rule);
                                dailySettleBean.rules.remove(rule);
                                k--;
                            }
                        }
                        for (int k = sameSiteAreaRules.size() - 1; k >= 0; k--) {
                            dailySettleBean.rules.add(0, sameSiteAreaRules.get(k));
                        }
                    }
                }
            }
            if (EmptyUtils.isNotEmpty(group.useTicketPlans)) {
                for (int j = 0; j < group.useTicketPlans.size(); j++) {
                    UseTicketPlanBean useTicketPlanBean = group.useTicketPlans.get(j);
                    if (useTicketPlanBean != null && EmptyUtils.isNotEmpty(useTicketPlanBean.rules)) {
                        // 规则按费用从大到小排序
                        Collections.sort(useTicketPlanBean.rules, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareExpense((UseTicketPlanRuleBean) o, (UseTicketPlanRuleBean) o1);
                            }

                            public int compareExpense(UseTicketPlanRuleBean lhs, UseTicketPlanRuleBean rhs) {
                                if (lhs != null && rhs != null) {
                                    double lAmount = lhs.getExpenseAmount();
                                    double rAmount = rhs.getExpenseAmount();
                                    if (lAmount < rAmount) return 1;
                                    if (lAmount == rAmount) return 0;
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                }
            }
            if (EmptyUtils.isNotEmpty(group.extendTicketPlans)) {
                for (int j = 0; j < group.extendTicketPlans.size(); j++) {
                    ExtendTicketPlanBean extendTicketPlanBean = group.extendTicketPlans.get(j);
                    if (extendTicketPlanBean != null && EmptyUtils.isNotEmpty(extendTicketPlanBean.rules)) {
                        // 规则按费用从大到小排序
                        Collections.sort(extendTicketPlanBean.rules, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareExpense((ExtendTicketPlanRuleBean) o, (ExtendTicketPlanRuleBean) o1);
                            }

                            public int compareExpense(ExtendTicketPlanRuleBean lhs, ExtendTicketPlanRuleBean rhs) {
                                if (lhs != null && rhs != null) {
                                    double lAmount = lhs.getExpenseAmount();
                                    double rAmount = rhs.getExpenseAmount();
                                    if (lAmount < rAmount) return 1;
                                    if (lAmount == rAmount) return 0;
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    private Button bookButton;

    /**
     * 刷新剩余时间：未开售时显示剩余时间并锁定相关操作，开售后恢复。
     */
    private void refreshCountDown(GroupCountDownBean timeBean) {
        long nowTime = System.currentTimeMillis();
        // diff is stored on the bean so the later loop over viewList can use the same value. A
        // sales time at or before now counts as open.
        timeBean.diff = timeBean.salesDate - nowTime;
        if (timeBean.diff > 0) {
            if (timeBean.countText != null) {
                timeBean.countText.setText(formatCountDown(timeBean.diff));
            }
            if (timeBean.countdownLayout != null) {
                timeBean.countdownLayout.setVisibility(View.VISIBLE);
            }
            if (bookButton != null) {
                // Booking stays locked while any sale handled here has not started. The else
                // branch hands the button state back to updateNextStepButton.
                bookButton.setEnabled(false);
                bookButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.LightGray));
            }
        } else {
            if (timeBean.countdownLayout != null) {
                timeBean.countdownLayout.setVisibility(View.GONE);
            }
            updateNextStepButton(groupInfo);
        }
        for (int i = 0; i < timeBean.viewList.size(); i++) {
            if (timeBean.diff > 0) {
                View view = timeBean.viewList.get(i);
                if (view != null) {
                    view.setEnabled(false);
                    if (view instanceof EditText) {
                        ((EditText) view).setText("");
                    }
                }
            } else {
                View view = timeBean.viewList.get(i);
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }
    }

    /**
     * 格式化剩余时间
     */
    public SpannableStringBuilder formatCountDown(long diff) {
        String remainDay = "";
        String remainHour = "";
        String remainMin = "";
        String remainSec = "";
        // Only the largest non-zero unit and the ones below it are shown. For example, 90061000 ms
        // gives 1 day, 1 h, 1 min, 1 s, shown as "1天01时01分01秒", and 59000 ms gives just "59秒".
        // Days are not zero padded.
        long t = diff / (1000 * 60 * 60 * 24);
        if (t > 0) {
            remainDay = "" + t;
            diff = diff % (1000 * 60 * 60 * 24);
            t = diff / (1000 * 60 * 60);
            remainHour = "" + t;
            diff = diff % (1000 * 60 * 60);
            t = diff / (1000 * 60);
            remainMin = "" + t;
            diff = diff % (1000 * 60);
            t = diff / (1000);
            remainSec = "" + t;
        } else {
            t = diff / (1000 * 60 * 60);
            if (t > 0) {
                remainHour = "" + t;
                diff = diff % (1000 * 60 * 60);
                t = diff / (1000 * 60);
                remainMin = "" + t;
                diff = diff % (1000 * 60);
                t = diff / (1000);
                remainSec = "" + t;
            } else {
                t = diff / (1000 * 60);
                if (t > 0) {
                    remainMin = "" + t;
                    diff = diff % (1000 * 60);
                    t = diff / (1000);
                    remainSec = "" + t;
                } else {
                    // Below one second this gives 0, so it still shows "00秒". A negative diff
                    // gives a negative value such as "-3", which is longer than one character and
                    // so is not padded.
                    t = diff / (1000);
                    remainSec = "" + t;
                }
            }
        }
        String unitDay = "";
        String unitHour = "";
        String unitMin = "";
        String unitSec = "";
        if (remainDay.length() > 0) {
            unitDay = "天";
        }
        if (remainHour.length() > 0) {
            unitHour = "时";
            if (remainHour.length() == 1) {
                remainHour = "0" + remainHour;
            }
        }
        if (remainMin.length() > 0) {
            unitMin = "分";
            if (remainMin.length() == 1) {
                remainMin = "0" + remainMin;
            }
        }
        if (remainSec.length() > 0) {
            unitSec = "秒";
            if (remainSec.length() == 1) {
                remainSec = "0" + remainSec;
            }
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(remainDay + unitDay + remainHour + unitHour + remainMin + unitMin + remainSec + unitSec);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                0, remainDay.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                remainDay.length() + unitDay.length(), remainDay.length() + unitDay.length() + remainHour.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                remainDay.length() + unitDay.length() + remainHour.length() + unitHour.length(), remainDay.length() + unitDay.length() + remainHour.length() + unitHour.length() + remainMin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                remainDay.length() + unitDay.length() + remainHour.length() + unitHour.length() + remainMin.length() + unitMin.length(), remainDay.length() + unitDay.length() + remainHour.length() + unitHour.length() + remainMin.length() + unitMin.length() + remainSec.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        // The countdown is resumed when the activity comes back from being stopped and halted in
        // onStop, so no ticks run while it is not visible.
        startCountDown();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        stopCountDown();
    }

    private boolean isPriceShown;

    public void setLoading(boolean isPriceShown) {
        this.isPriceShown = isPriceShown;
    }

    public boolean isStopped() {
        return isCountdownPaused;
    }

    /**
     * Starts only when it is currently stopped, which keeps a second self-posting chain from
     * running alongside the first. It also needs at least one sale still in the future; if every
     * sales time has passed, no ticking happens.
     */
    public void startCountDown() {
        if (EmptyUtils.isNotEmpty(countDownBeans) && countDownHandler != null
                && countDownRunnable != null && isStopped() && hasUpcomingSales()) {
            // The flag must be cleared before run(), because run() does nothing while the
            // countdown is paused.
            isCountdownPaused = false;
            countDownRunnable.run();
        }
    }

    /**
     * Returns true as soon as any bean's salesDate is later than now. An empty list gives false.
     */
    private boolean hasUpcomingSales() {
        boolean hasUpcomingSales = false;
        if (EmptyUtils.isNotEmpty(countDownBeans)) {
            for (int i = 0; i < countDownBeans.size(); i++) {
                GroupCountDownBean countDownBean = countDownBeans.get(i);
                long diff = countDownBean.salesDate - System.currentTimeMillis();
                if (diff > 0) {
                    hasUpcomingSales = true;
                    break;
                }
            }
        }
        return hasUpcomingSales;
    }

    /**
     * Pausing before removing the callback also makes a tick that is already running skip posting
     * itself again.
     */
    public void stopCountDown() {
        if (EmptyUtils.isNotEmpty(countDownBeans) && countDownHandler != null && countDownRunnable != null) {
            isCountdownPaused = true;
            countDownHandler.removeCallbacks(countDownRunnable);
        }
    }

    protected SpannableStringBuilder buildPriceText(Context context, String price) {
        // An empty or null price is shown as "0". Decimals are dropped before the text length is
        // used for the span offsets.
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String titleText;
        // Users who pass the permission check see "价格", and all others see "市场价". The span offsets
        // follow whichever title length is chosen.
        if (UserSession.INSTANCE.checkPermission()) {
            titleText = "价格 ";
        } else {
            titleText = "市场价 ";
        }
        // Example: "价格 ¥1200 起". The amount is enlarged, and the ¥ sign together with the amount
        // is colored and bold. The title and the trailing "起" stay plain.
        String priceText = titleText + "\u00a5" + price + " 起";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title),
                false), titleText.length() + "\u00a5".length(), titleText.length() + "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)),
                titleText.length(), titleText.length() + "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                titleText.length(), titleText.length() + "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public SpannableStringBuilder buildAmountText(Context context, String price) {
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String priceText = "\u00a5" + price;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceText);
        // compact picks the title font size and otherwise uses the list size. The size applies
        // only to the digits, while the color and bold cover both the ¥ sign and the digits.
        if (compact) {
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title),
                    false), "\u00a5".length(), "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_List),
                    false), "\u00a5".length(), "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)),
                0, "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                0, "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
