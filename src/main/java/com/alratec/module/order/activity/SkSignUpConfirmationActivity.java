/*
 * Fetches a tour sign-up confirmation for one order and renders it as a read-only page. onCreate
 * reads the order id and productType extras, picks one of two layouts, shows a loading view and
 * calls loadConfirmation; a retry EmptyView repeats the same request. A successful response goes
 * through showConfirmation into bindConfirmation, which fills every section and builds traffic
 * cards through createValuationTrafficView and createGoBackTrafficView, helped by the duration and
 * flight-label formatters. orderId, productType and idCardIcon are shared fields: the first two
 * are set once in onCreate, and idCardIcon must be set in bindConfirmation before any traffic card
 * is built.
 */
package com.alratec.module.order.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.AggregateModel;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.SkConfirmPriceBean;
import com.alratec.module.order.bean.SkPickSiteBean;
import com.alratec.module.order.bean.SkSignUpConfirmationBean;
import com.alratec.module.order.bean.SkTouristInfoBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.order.bean.ValuationTrafficInfoBean;
import com.alratec.module.order.OrderApi;
import com.alratec.module.ticket.tools.TravelDayCalculator;

import java.util.List;

/**
 * 报名确认单(散客)
 */
@NBSInstrumented
public class SkSignUpConfirmationActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;
    /**
     * Single API object for this screen; loadConfirmation uses it for the first request and for
     * every retry from the empty view.
     */
    private OrderApi confirmationData = new OrderApi();
    /**
     * Taken from the "id" extra in onCreate. When it is empty, loadConfirmation returns without a
     * request, so nothing replaces the loading view shown in onCreate.
     */
    private String orderId;
    private EmptyView emptyView;
    /**
     * Defaults to "" when the extra is absent. It is compared with "1" and "2" throughout to
     * choose the layout, the sections shown and the price breakdown; any other value follows the
     * paths taken for "not 2" and "not 1". It is also sent with the request.
     */
    private String productType;
    /**
     * Set in bindConfirmation before any traffic card is created; both card builders attach it to
     * the right of the train number, so they must not run before it is assigned.
     */
    private Drawable idCardIcon;

    /**
     * Reads the extras first, because the layout choice depends on productType. Views are looked
     * up only after setContentView has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the NBS trace for this activity; the matching exitMethod call is the last
        // statement of this method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        orderId = getStringExtra("id");
        productType = getStringExtra("productType", "");
        // productType "2" uses the destination confirmation layout and every other value uses the
        // sk layout. Both layouts must provide the ids that bindConfirmation looks up for the
        // chosen type.
        if(TextUtils.equals("2",productType)) {
            setContentView(R.layout.order_destination_confirmation_activity);
        } else {
            setContentView(R.layout.order_sk_order_confirmation_activity);
        }

        setSecondToolbar("报名确认单");

        // The loading view stays up until showConfirmation dismisses it on success or the failure
        // callback replaces it with the empty view.
        showLoadingView();
        // The empty view is built once and reused for every failure. Its refresh button shows the
        // loading view again and repeats the same request, with the same orderId and productType.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadConfirmation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // First request. The retry path above calls the same method, so every load goes through
        // the same success and failure handling.
        loadConfirmation();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Fills the whole page from one response. It runs only from showConfirmation, once per
     * successful load. Section visibility depends on productType, bean.lineType, the session
     * account type and which fields are non-empty. The pick-site and bank containers are appended
     * to without being cleared. The aggregate and traffic containers call removeAllViews before
     * they are filled.
     */
    private void bindConfirmation(SkSignUpConfirmationBean bean) {

        setVisibility(R.id.container_toolbar_bottom_line,View.GONE);

        // Loaded here, before the traffic cards below, because both card builders read the field.
        // Its bounds are set to its intrinsic size.
        idCardIcon = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_id_train_order_rest);
        idCardIcon.setBounds(0, 0, idCardIcon.getIntrinsicWidth(), idCardIcon.getIntrinsicHeight());

        setText(R.id.line_name, bean.line);
        setText(R.id.line_code, bean.lineCode);
        setText(R.id.order_code, bean.orderCode);

        setText(R.id.bmsj_text, bean.createTime);

        // Builds the departure text from a date-time string. The first 10 characters form the date
        // part and characters 11 to 15 form the time. A time of "00:00", or a string shorter than
        // 16 characters, gives "(任意时段)" instead of "(HH:mm)". For example, a 16-character value
        // ending in "08:30" becomes its first 10 characters followed by "(08:30)". A non-empty
        // value shorter than 10 characters gives only "(任意时段)", and an empty value leaves the text
        // "".
        String ctrqText = "";
        if(!TextUtils.isEmpty(bean.departureDate)) {
            if (bean.departureDate.length() >= 10) {
                ctrqText += bean.departureDate.substring(0, 10);
            }
            if (bean.departureDate.length() >= 16 && !TextUtils.equals("00:00", bean.departureDate.substring(11, 16))) {
                ctrqText += "(" + bean.departureDate.substring(11, 16) + ")";
            } else {
                ctrqText += "(任意时段)";
            }
        }

        // Uses the same rules as the departure date, applied to returnDate.
        String ltrqText = "";
        if(!TextUtils.isEmpty(bean.returnDate)) {
            if (bean.returnDate.length() >= 10) {
                ltrqText += bean.returnDate.substring(0, 10);
            }
            if (bean.returnDate.length() >= 16 && !TextUtils.equals("00:00", bean.returnDate.substring(11, 16))) {
                ltrqText += "(" + bean.returnDate.substring(11, 16) + ")";
            } else {
                ltrqText += "(任意时段)";
            }
        }

        setText(R.id.ctrq_text, ctrqText);
        setText(R.id.ltrq_text, ltrqText);
        setText(R.id.tourist_name, bean.visitorName);
        setText(R.id.tourist_phone, bean.visitorPhone);

        // The seat number shows only when seat selection is flagged and lineType is "1"; in every
        // other case the whole seat row is hidden, not just left blank.
        if (bean.isSeatSelection && TextUtils.equals("1", bean.lineType)) {
            setText(R.id.seat_no, bean.seats);
        } else {
            findViewByIdEfficient(R.id.seat_no_layout).setVisibility(View.GONE);
        }

        // For productType "2", the counts and amounts come from fields on the bean itself. For
        // other types they are totalled from the tourists list, and if that list is empty the two
        // texts keep their layout defaults.
        if(TextUtils.equals("2",productType)) {
            String manCountText = "";
            String jstkText = "";
            // Counts that are empty or "0" are left out, and each part ends with a space. For
            // example, adultCnt "2", oldCnt "0" and childCnt "1" give "成人2人 儿童1人 ".
            if (!TextUtils.isEmpty(bean.adultCnt) && !TextUtils.equals("0", bean.adultCnt)) {
                manCountText += "成人" + bean.adultCnt + "人 ";
            }
            if (!TextUtils.isEmpty(bean.oldCnt) && !TextUtils.equals("0", bean.oldCnt)) {
                manCountText += "老人" + bean.oldCnt + "人 ";
            }
            if (!TextUtils.isEmpty(bean.childCnt) && !TextUtils.equals("0", bean.childCnt)) {
                manCountText += "儿童" + bean.childCnt + "人 ";
            }
            setText(R.id.man_count, manCountText);

            // Each amount is parsed only to test that it is above zero. An unparseable value stays
            // 0 and is left out, and the text shows the original string, so "99.50" appears as
            // typed.
            double adultSettlement = 0;
            double oldSettlement = 0;
            double childSettlement = 0;
            if (!TextUtils.isEmpty(bean.adultAmount)) {
                try {
                    adultSettlement = Double.parseDouble(bean.adultAmount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(bean.oldAmount)) {
                try {
                    oldSettlement = Double.parseDouble(bean.oldAmount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(bean.childAmount)) {
                try {
                    childSettlement = Double.parseDouble(bean.childAmount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The parts are joined with no separator. For example, adult "100" and old "80" give
            // "成人¥100老人¥80".
            if (adultSettlement > 0) {
                jstkText += "成人¥" + bean.adultAmount;

            }
            if (oldSettlement > 0) {
                jstkText += "老人¥" + bean.oldAmount;
            }
            if (childSettlement > 0) {
                jstkText += "儿童¥" + bean.childAmount;
            }
            setText(R.id.jstk_text, jstkText);
        } else if (!EmptyUtils.isEmpty(bean.tourists) && bean.tourists.size() > 0) {
            int adultCount = 0;
            int childCount = 0;
            int oldCount = 0;
            double adultSettlementSum = 0;
            double childSettlementSum = 0;
            double oldSettlementSum = 0;
            for (SkTouristInfoBean skTouristInfoBean : bean.tourists) {
                if (!TextUtils.isEmpty(skTouristInfoBean.touristCount) && TextUtils.equals("1", skTouristInfoBean.priceType)) {
                    adultCount += Integer.parseInt(skTouristInfoBean.touristCount);
                }

                if (!TextUtils.isEmpty(skTouristInfoBean.touristCount) && TextUtils.equals("2", skTouristInfoBean.priceType)) {
                    childCount += Integer.parseInt(skTouristInfoBean.touristCount);
                }

                if (!TextUtils.isEmpty(skTouristInfoBean.touristCount) && TextUtils.equals("3", skTouristInfoBean.priceType)) {
                    oldCount += Integer.parseInt(skTouristInfoBean.touristCount);
                }

                if (!TextUtils.isEmpty(skTouristInfoBean.settlement) && TextUtils.equals("1", skTouristInfoBean.priceType)) {
                    adultSettlementSum += Double.parseDouble(skTouristInfoBean.settlement);
                }

                if (!TextUtils.isEmpty(skTouristInfoBean.settlement) && TextUtils.equals("2", skTouristInfoBean.priceType)) {
                    childSettlementSum += Double.parseDouble(skTouristInfoBean.settlement);
                }

                if (!TextUtils.isEmpty(skTouristInfoBean.settlement) && TextUtils.equals("3", skTouristInfoBean.priceType)) {
                    oldSettlementSum += Double.parseDouble(skTouristInfoBean.settlement);
                }
            }

            // Each non-zero count adds a part ending in a full-width comma, in the order adult,
            // child, elderly, and the last comma is trimmed. For example, adult 2 and child 1 give
            // "成人 2 人，儿童 1 人".
            String manCountText = "";
            if(adultCount > 0) {
                manCountText += "成人 " + adultCount + " 人，";
            }
            if(childCount > 0) {
                manCountText += "儿童 " + childCount + " 人，";
            }
            if(oldCount > 0) {
                manCountText += "老人 " + oldCount + " 人，";
            }
            if(manCountText.length() > 0) {
                manCountText = manCountText.substring(0, manCountText.length()-1);
            }
            setText(R.id.man_count, manCountText);

            // The sums are printed through double-to-string concatenation, so whole numbers keep a
            // ".0". For example, two adult entries of "100" give "成人 200.0 元". The last comma is
            // trimmed as above.
            String jstkText = "";
            if(adultSettlementSum > 0) {
                jstkText += "成人 " + adultSettlementSum + " 元，";
            }
            if(childSettlementSum > 0) {
                jstkText += "儿童 " + childSettlementSum + " 元，";
            }
            if(oldSettlementSum > 0) {
                jstkText += "老人 " + oldSettlementSum + " 元，";
            }
            if(jstkText.length() > 0) {
                jstkText = jstkText.substring(0, jstkText.length()-1);
            }
            setText(R.id.jstk_text, jstkText);
        }

        // Adds one inflated row per outbound pick-up site, titled "去程地点：" and reading "name
        // 人数：count", with missing parts left empty. An empty list makes the container INVISIBLE,
        // so it keeps its space in the layout.
        if(!EmptyUtils.isEmpty(bean.pickSitesGo) && bean.pickSitesGo.size() > 0) {
            LinearLayout qcddLayout = (LinearLayout) findViewByIdEfficient(R.id.qcdd_layout);
            for(SkPickSiteBean skPickSiteBean : bean.pickSitesGo) {
                // The row is inflated without a parent, so no layout params come from XML;
                // wrap-content params are set on the next line before the row is added.
                LinearLayout includeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.order_sk_confirm_picksite_item_layout, null);
                includeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView titleText = (TextView) includeLayout.findViewById(R.id.picksite_title);
                TextView pickSiteText = (TextView) includeLayout.findViewById(R.id.picksite_address);
                titleText.setText("去程地点：");
                pickSiteText.setText((!TextUtils.isEmpty(skPickSiteBean.pickSiteName) ? skPickSiteBean.pickSiteName : "") + " 人数：" + (!TextUtils.isEmpty(skPickSiteBean.manCount) ? skPickSiteBean.manCount : ""));
                qcddLayout.addView(includeLayout);
            }
        } else {
            findViewByIdEfficient(R.id.qcdd_layout).setVisibility(View.INVISIBLE);
        }
        // The return pick-up sites follow the same rules under the title "回程地点：".
        if(!EmptyUtils.isEmpty(bean.pickSitesBack) && bean.pickSitesBack.size() > 0) {
            LinearLayout hcddLayout = (LinearLayout) findViewByIdEfficient(R.id.hcdd_layout);
            for(SkPickSiteBean skPickSiteBean : bean.pickSitesBack) {
                LinearLayout includeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.order_sk_confirm_picksite_item_layout, null);
                includeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView titleText = (TextView) includeLayout.findViewById(R.id.picksite_title);
                TextView pickSiteText = (TextView) includeLayout.findViewById(R.id.picksite_address);
                titleText.setText("回程地点：");
                pickSiteText.setText((!TextUtils.isEmpty(skPickSiteBean.pickSiteName) ? skPickSiteBean.pickSiteName : "") + " 人数：" + (!TextUtils.isEmpty(skPickSiteBean.manCount) ? skPickSiteBean.manCount : ""));
                hcddLayout.addView(includeLayout);
            }
        } else {
            findViewByIdEfficient(R.id.hcdd_layout).setVisibility(View.INVISIBLE);
        }

        // Types other than "2" show the gathering mode and emergency phone as plain text. Type "2"
        // shows either one line per aggregate entry, when the list is non-empty and isLink is "1",
        // or a single styled "集合方式：" line.
        if(!TextUtils.equals("2",productType)) {
            setText(R.id.jzfs_text, bean.centralizedMode);
            setText(R.id.yjdh_text, bean.emergencyTelephone);
        } else {
            if(EmptyUtils.isNotEmpty(bean.aggregateModelList) && TextUtils.equals("1", bean.isLink)) {

                LinearLayout jhfsLayout = (LinearLayout) findViewByIdEfficient(R.id.jhfs_layout);
                // Cleared so that only the entries from this bean appear under the heading.
                jhfsLayout.removeAllViews();

                for(AggregateModel aggregateModel : bean.aggregateModelList) {
                    jhfsLayout.addView(createAggregateView(aggregateModel));
                }
            } else {
                String str = "";
                if(!TextUtils.isEmpty(bean.centralizedMode)) {
                    str = bean.centralizedMode;
                }
                String preSt = "集合方式：";
                // The whole string gets the hint font size. The prefix is coloured with the hint
                // colour, and the mode text gets the primary colour only when it is non-empty. An
                // empty mode leaves just the grey prefix.
                SpannableStringBuilder spb = new SpannableStringBuilder(preSt + str);
                AbsoluteSizeSpan aspSmall = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false);
                spb.setSpan(aspSmall, 0, spb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), 0, preSt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (str.length() > 0)
                    spb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Primary)), preSt.length(), spb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                setText(R.id.jhfs_title_text, spb);
            }
        }

        // The headline amount depends on the account type: ACCOUNT_TYPE_2 sees amountSupplier and
        // every other type sees amountSettlement. An empty value leaves the amount as "".
        String average = "";
        if(TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2)) {
            if(!TextUtils.isEmpty(bean.amountSupplier)) {
                average += bean.amountSupplier + " 元";
            }
        } else {
            if(!TextUtils.isEmpty(bean.amountSettlement)) {
                average += bean.amountSettlement + " 元";
            }
        }
        String subStr = "";
        // Opens a bracket when any listed adjustment is non-empty and formatTwoDecimals does not
        // render it as "0.00". For productType "1", a non-empty moneyTypeAmountSettlements also
        // opens it. Some fields that open the bracket add nothing inside it, such as
        // moneyTypeAmountSettlements, or the fields appended only for type "2". In that case
        // subStr stays "(" and the length check below drops it.
        if((!TextUtils.isEmpty(bean.totalAdjustments) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.totalAdjustments))) ||
                (!TextUtils.isEmpty(bean.totalPreferential) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.totalPreferential))) ||
                (!TextUtils.isEmpty(bean.totalComplaintCharge) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.totalComplaintCharge))) ||
                (!TextUtils.isEmpty(bean.totalOtherferential) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.totalOtherferential))) ||
                (!TextUtils.isEmpty(bean.singleRoomPrice) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.singleRoomPrice))) ||
                (!TextUtils.isEmpty(bean.lossAmount) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.lossAmount))) ||
                (TextUtils.equals("1", productType) && EmptyUtils.isNotEmpty(bean.moneyTypeAmountSettlements))) {
            subStr += "(";
            if(!TextUtils.isEmpty(bean.totalAdjustments) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.totalAdjustments))) {
                subStr += "补差:" + bean.totalAdjustments + "元 ";
            }
            // The discount is never listed for ACCOUNT_TYPE_2, even though it still counts when
            // deciding whether to open the bracket.
            if(!TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2) && !TextUtils.isEmpty(bean.totalPreferential) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.totalPreferential))) {
                subStr += "优惠:" + bean.totalPreferential + "元 ";
            }
            // The complaint waiver, other receipts, single-room supplement and penalty are
            // itemised only for productType "2"; other receipts is also hidden from
            // ACCOUNT_TYPE_2.
            if(TextUtils.equals("2",productType)) {
                if(!TextUtils.isEmpty(bean.totalComplaintCharge) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.totalComplaintCharge))) {
                    subStr += "投诉减免:" + bean.totalComplaintCharge + "元 ";
                }
                if(!TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2) && !TextUtils.isEmpty(bean.totalOtherferential) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.totalOtherferential))) {
                    subStr += "其他收款:" + bean.totalOtherferential + "元 ";
                }
                if(!TextUtils.isEmpty(bean.singleRoomPrice) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.singleRoomPrice))) {
                    subStr += "补房差:" + bean.singleRoomPrice + "元 ";
                }
                if(!TextUtils.isEmpty(bean.lossAmount) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.lossAmount))) {
                    subStr += "违约金:" + bean.lossAmount + "元 ";
                }
            }
            // Each item ends with a space. This removes the final character before closing the
            // bracket, for example "(补差:10元 优惠:5元)"; a bracket with no item is dropped.
            if(subStr.length() > 1) {
                subStr = subStr.substring(0, subStr.length()-1);
                subStr += ")";
            } else {
                subStr = "";
            }
        }

        // For example, "500 元" with an adjustment of 10 gives "500 元(补差:10元)". With no bracket,
        // the total is just the amount.
        String total = average + subStr;

        // For productType "1", the penalty text is appended directly to the total, with no
        // separator. It is also shown again in its own row further down.
        if(TextUtils.equals("1",productType) && !TextUtils.isEmpty(bean.amountSettlementPenaltyInfo)) {
            total += bean.amountSettlementPenaltyInfo;
        }

        setText(R.id.total_amount, total);
        // Each price entry becomes "typeName count人(priceName)" followed by a full-width comma; a
        // missing count shows as "0", and the last comma is trimmed. An empty list leaves
        // standard_text as the layout sets it.
        if(!EmptyUtils.isEmpty(bean.priceInfos) && bean.priceInfos.size() > 0) {
            String text = "";
            for(SkConfirmPriceBean skConfirmPriceBean : bean.priceInfos) {
                text += ((!TextUtils.isEmpty(skConfirmPriceBean.priceTypeName) ? skConfirmPriceBean.priceTypeName : "") + (!TextUtils.isEmpty(skConfirmPriceBean.touristCount) ? skConfirmPriceBean.touristCount : "0") + "人(" + (!TextUtils.isEmpty(skConfirmPriceBean.priceName) ? skConfirmPriceBean.priceName : "") + ")，");
            }
            if(text.length() > 0) {
                text = text.substring(0, text.length()-1);
            }
            setText(R.id.standard_text, text);
        }

        // The promotion explanation appears only for lineType "2" with text. Otherwise its outer
        // block is hidden, and for productType "2" the divider above it is hidden too.
        if (TextUtils.equals("2", bean.lineType) && !TextUtils.isEmpty(bean.saleActiveExplain)) {
            setText(R.id.yhhdsm_text, bean.saleActiveExplain);
        } else {
            findViewByIdEfficient(R.id.yhhdsm_out_layout).setVisibility(View.GONE);

            if(TextUtils.equals("2",productType)) {
                setVisibility(R.id.yhhdsm_devider, View.GONE);
            }
        }

        // Kept in a local variable because the productType "1" check at the end of this method
        // changes its visibility.
        ImageView imageV;
        imageV = (ImageView) findViewById(R.id.seal_img_organizer);

        // Loads the organizer seal from its URL, passing 0 as the placeholder argument.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageV, bean.organizerImgUrl, 0);
        // Each non-empty bank string is trimmed. The text before the first space becomes the
        // title, and the text from the last space onward becomes the value, so middle words are
        // dropped. For example, "户名 甲 乙" shows title "户名：" and value " 乙", with the leading space
        // kept. Strings with no space add no row.
        if (!EmptyUtils.isEmpty(bean.operatorBank) && bean.operatorBank.size() > 0) {
            setText(R.id.company_name, bean.opearterName);
            LinearLayout bankLayout = (LinearLayout) findViewByIdEfficient(R.id.bankcard_layout);
            for (String bank : bean.operatorBank) {
                // The row is inflated before the empty-string check, so skipped entries still cost
                // an inflation, but only rows that get text are added.
                LinearLayout includeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.order_sk_confirm_picksite_item_layout, null);
                if (TextUtils.isEmpty(bank))
                    continue;
                String temp = bank.trim();
                int indexLeft = temp.indexOf(" ");
                int indexRight = temp.lastIndexOf(" ");
                if (indexLeft >= 0 && indexRight >= 0) {
                    String title = temp.substring(0, indexLeft);
                    String bankText = temp.substring(indexRight);

                    TextView titleText = (TextView) includeLayout.findViewById(R.id.picksite_title);
                    TextView pickSiteText = (TextView) includeLayout.findViewById(R.id.picksite_address);
                    titleText.setText(title + "：");
                    pickSiteText.setText(bankText);
                    bankLayout.addView(includeLayout);
                }
            }
        } else {
            // INVISIBLE rather than GONE, so the empty bank area keeps its height, as the
            // pick-site containers do.
            findViewByIdEfficient(R.id.bankcard_layout).setVisibility(View.INVISIBLE);
        }
        // The penalty, visitor remark, audit remark and peer remark rows below each show only when
        // their text is non-empty; otherwise the whole row is removed with GONE.
        if(!TextUtils.isEmpty(bean.amountSettlementPenaltyInfo)) {
            setText(R.id.wyj_text, bean.amountSettlementPenaltyInfo);
        } else {
            findViewByIdEfficient(R.id.wyj_layout).setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.visitorRemark)) {
            setText(R.id.ykbz_text, bean.visitorRemark);
        } else {
            findViewByIdEfficient(R.id.ykbz_layout).setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.modifyAuditRemark)) {
            setText(R.id.shbz_text, bean.modifyAuditRemark);
        } else {
            findViewByIdEfficient(R.id.shbz_layout).setVisibility(View.GONE);
        }

        // The special reminder is only for lineType "3" and is parsed as HTML, so markup in
        // lineSpecialRemind is rendered, not shown as raw tags.
        if(TextUtils.equals("3", bean.lineType) && !TextUtils.isEmpty(bean.lineSpecialRemind)) {
            setText(R.id.tbtx_text, Html.fromHtml(bean.lineSpecialRemind));
        } else {
            findViewByIdEfficient(R.id.tbtx_layout).setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.peerRemark)) {
            setText(R.id.thbz_text, bean.peerRemark);
        } else {
            findViewByIdEfficient(R.id.thbz_layout).setVisibility(View.GONE);
        }

        // The special note row depends only on lineType "2" and is shown even when specialNote is
        // empty.
        if(TextUtils.equals("2", bean.lineType)) {
            setText(R.id.tbsm_text, bean.specialNote);
        } else {
            findViewByIdEfficient(R.id.tbsm_layout).setVisibility(View.GONE);
        }

        setText(R.id.zts_text, bean.travelAgency);
        setText(R.id.lxr_text, bean.localLinkMan);
        setText(R.id.supplier_phone_text, bean.localLinkManPhone);
        setText(R.id.supplier_fax_text, bean.localFax);

        setText(R.id.sk_platform_text, bean.organizerName);
        setText(R.id.sks_name, bean.buyerStoreName);
        setText(R.id.jbr_name, bean.operator);
        setText(R.id.jbr_phone, bean.buyerStorePhone);
        setText(R.id.jbr_fax, bean.buyerStoreFax);
        // The buyer-side block takes its texts here. Its visibility is decided just below from
        // buyerStoreName, and is decided again for productType "2" according to the account type.
        setText(R.id.sks_date, !TextUtils.isEmpty(bean.dateTimes) ? bean.dateTimes : "");

        if(!TextUtils.isEmpty(bean.buyerStoreName))
            setVisibility(R.id.sks_layout, View.VISIBLE);
        else
            setVisibility(R.id.sks_layout, View.GONE);

        // Supplier and buyer-store seals are loaded by URL with the same 0 placeholder as the
        // organizer seal.
        ImageView companySeal = (ImageView) findViewById(R.id.company_seal);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), companySeal, bean.supplierImgUrl, 0);

        ImageView sksSeal = (ImageView) findViewById(R.id.sks_seal);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), sksSeal, bean.buyerStoreImgUrl, 0);

        // The full-width colon is appended only when a payment system name exists, so an empty
        // name leaves an empty label rather than a bare colon.
        setText(R.id.pay_sys_name, !TextUtils.isEmpty(bean.paymentSystemName) ? bean.paymentSystemName + "：" : "");
        setText(R.id.pay_sys_no, !TextUtils.isEmpty(bean.paymentSystemAccount) ? bean.paymentSystemAccount : "");

        // The steps from here to the end of this block apply only to productType "2": the traffic
        // cards, the two texts set below, and visibility rules that depend on the account type and
        // a permission check.
        if(TextUtils.equals("2",productType)) {
            //往返行程
            LinearLayout goBackTrafficOuterLayout = (LinearLayout) findViewById(R.id.go_back_traffic_outer_layout);
            LinearLayout goBackTrafficLayout = (LinearLayout) findViewById(R.id.go_back_traffic_layout);

            setText(R.id.traffic_type_text,!TextUtils.isEmpty(bean.transportationType) ? bean.transportationType : "");
            setText(R.id.group_add_text,!TextUtils.isEmpty(bean.intoGroupAddress) ? bean.intoGroupAddress : "");

            // The travel agency block and its divider are hidden for this product type.
            setVisibility(R.id.zts_outer_layout, View.GONE);
            setVisibility(R.id.zts_devider, View.GONE);

            // Traffic sources are used in priority order. Text in valuationTrafficInfo comes
            // first, even if valuationFlights is also present. Next come the valuationFlights
            // cards, and last the airTicketFlights cards. The container is cleared before cards
            // are added.
            if(EmptyUtils.isNotEmpty(bean.valuationFlights) || !TextUtils.isEmpty(bean.valuationTrafficInfo)) {
                goBackTrafficLayout.removeAllViews();

                if(!TextUtils.isEmpty(bean.valuationTrafficInfo)) {
                    // A null bean leaves both route flags false inside createValuationTrafficView,
                    // so the card shows only this text block.
                    goBackTrafficLayout.addView(createValuationTrafficView(null,bean.valuationTrafficInfo,R.drawable.order_bg_card_common_rest,false));

                    goBackTrafficOuterLayout.setVisibility(View.VISIBLE);
                    setVisibility(R.id.go_back_traffic_devider, View.VISIBLE);
                } else if (EmptyUtils.isNotEmpty(bean.valuationFlights)) {
                    // A single entry uses the plain card background with no dashed line. Several
                    // entries use upper, middle and lower backgrounds so the cards stack, with a
                    // dashed line on all but the first. Entries without flights are skipped, but
                    // the index still chooses the background. If the last entry is skipped, the
                    // card before it keeps a middle background.
                    if(bean.valuationFlights.size() == 1) {
                        ValuationTrafficInfoBean trafficBean = bean.valuationFlights.get(0);
                        if (trafficBean != null && EmptyUtils.isNotEmpty(trafficBean.airTicketFlights)) {
                            goBackTrafficLayout.addView(createValuationTrafficView(trafficBean, "",R.drawable.order_bg_card_common_rest,false));
                        }
                    } else {
                        for(int i=0; i<bean.valuationFlights.size(); i++) {
                            ValuationTrafficInfoBean trafficBean = bean.valuationFlights.get(i);
                            if (trafficBean != null && EmptyUtils.isNotEmpty(trafficBean.airTicketFlights)) {
                                if(i == 0) {
                                    goBackTrafficLayout.addView(createValuationTrafficView(trafficBean, "",R.drawable.ticket_bg_cardupper_aircraft_order_rest,false));
                                } else if(i == bean.valuationFlights.size() - 1) {
                                    goBackTrafficLayout.addView(createValuationTrafficView(trafficBean, "",R.drawable.ticket_bg_cardlower_aircraft_order_rest,true));
                                } else {
                                    goBackTrafficLayout.addView(createValuationTrafficView(trafficBean, "",R.drawable.ticket_bg_cardmiddle_aircraft_order_rest,true));
                                }

                            }
                        }
                    }

                    // The section is shown even when every entry was skipped and no card was
                    // added.
                    goBackTrafficOuterLayout.setVisibility(View.VISIBLE);
                    setVisibility(R.id.go_back_traffic_devider, View.VISIBLE);
                } else {
                    goBackTrafficOuterLayout.setVisibility(View.GONE);
                    setVisibility(R.id.go_back_traffic_devider, View.GONE);
                }
            } else {
                // Used when neither valuation source is present. It follows the same
                // single-or-stacked rules, but builds the cards with createGoBackTrafficView and
                // passes each entry's own transportType.
                if(EmptyUtils.isNotEmpty(bean.airTicketFlights)) {
                    goBackTrafficOuterLayout.setVisibility(View.VISIBLE);
                    goBackTrafficLayout.removeAllViews();

                    // A single entry with an empty inner list falls through to the loop, which
                    // skips it and leaves the section visible with no card.
                    if(bean.airTicketFlights.size() == 1 && EmptyUtils.isNotEmpty(bean.airTicketFlights.get(0).airTicketFlights)) {
                        goBackTrafficLayout.addView(createGoBackTrafficView(bean.airTicketFlights.get(0).airTicketFlights, bean.airTicketFlights.get(0).transportType, R.drawable.order_bg_card_common_rest, false));
                    } else {
                        for(int i=0; i<bean.airTicketFlights.size(); i++) {
                            TrafficOrderInfoBean trafficOrderInfoBean = bean.airTicketFlights.get(i);
                            if(EmptyUtils.isNotEmpty(trafficOrderInfoBean.airTicketFlights)) {
                                if(i == 0) {
                                    goBackTrafficLayout.addView(createGoBackTrafficView(trafficOrderInfoBean.airTicketFlights,trafficOrderInfoBean.transportType,R.drawable.ticket_bg_cardupper_aircraft_order_rest, false));
                                } else if(i == bean.airTicketFlights.size() - 1) {
                                    goBackTrafficLayout.addView(createGoBackTrafficView(trafficOrderInfoBean.airTicketFlights,trafficOrderInfoBean.transportType,R.drawable.ticket_bg_cardlower_aircraft_order_rest, true));
                                } else {
                                    goBackTrafficLayout.addView(createGoBackTrafficView(trafficOrderInfoBean.airTicketFlights,trafficOrderInfoBean.transportType,R.drawable.ticket_bg_cardmiddle_aircraft_order_rest, true));
                                }
                            }
                        }
                    }
                } else {
                    goBackTrafficOuterLayout.setVisibility(View.GONE);
                    setVisibility(R.id.go_back_traffic_devider, View.GONE);
                }
            }
            // ACCOUNT_TYPE_2 sees the supplier name row and loses the buyer store, handler,
            // handler phone and bank rows. Other account types see those rows, with the buyer
            // store row again depending on buyerStoreName.
            if(TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2)) {
                setVisibility(R.id.supplier_name_layout, View.VISIBLE);
                setText(R.id.supplier_name_text, !TextUtils.isEmpty(bean.supplierName) ? bean.supplierName : "");
                setVisibility(R.id.cjs_platform_layout,View.GONE);

                setVisibility(R.id.sks_layout, View.GONE);
                setVisibility(R.id.jbr_layout, View.GONE);
                setVisibility(R.id.jbrdh_layout, View.GONE);
                setVisibility(R.id.wsyh_khh, View.GONE);
            } else {
                setVisibility(R.id.supplier_name_layout, View.GONE);

                if(!TextUtils.isEmpty(bean.buyerStoreName))
                    setVisibility(R.id.sks_layout, View.VISIBLE);
                else
                    setVisibility(R.id.sks_layout, View.GONE);

                setVisibility(R.id.jbr_layout, View.VISIBLE);
                setVisibility(R.id.jbrdh_layout, View.VISIBLE);
                setVisibility(R.id.wsyh_khh, View.VISIBLE);
            }

            // Runs after the account-type step, so a false checkPermission shows the platform row
            // with the supplier name, even for ACCOUNT_TYPE_2, which had just hidden it.
            if(!UserSession.INSTANCE.checkPermission()) {
                setVisibility(R.id.cjs_platform_layout, View.VISIBLE);
                setText(R.id.cjs_platform_text, !TextUtils.isEmpty(bean.supplierName) ? bean.supplierName : "");
            } else {
                setVisibility(R.id.cjs_platform_layout, View.GONE);
            }
        }
        // For productType "1", the bean's IsHiddenConfirmation flag hides or shows the platform
        // row and the organizer seal loaded earlier.
        if(TextUtils.equals("1", productType)) {
            if(bean.IsHiddenConfirmation()) {
                setVisibility(R.id.sk_platform_layout,View.GONE);
                imageV.setVisibility(View.GONE);
            } else {
                setVisibility(R.id.sk_platform_layout,View.VISIBLE);
                imageV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the request with the activity TAG, productType and orderId. Success goes to
     * showConfirmation. Failure puts the error message into the shared empty view and shows it,
     * and that view's refresh button calls this method again. onFinish does nothing.
     */
    private void loadConfirmation() {
        if (TextUtils.isEmpty(orderId)) return;
        confirmationData.getSkSignUpConfirmation(TAG, productType, orderId, new RequestCallback<SkSignUpConfirmationBean>() {
            @Override
            public void onSuccess(SkSignUpConfirmationBean data) {
                showConfirmation(data);
            }

            @Override
            public void onFailure(RequestError requestError) {
                emptyView.setPrompt(requestError.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Fills the page first, then reveals the container and removes the loading view, so the
     * container appears only after it has been filled.
     */
    private void showConfirmation(SkSignUpConfirmationBean data) {
        bindConfirmation(data);
        setVisibility(R.id.sk_confirm_layout, View.VISIBLE);
        dismissLoadingView();
    }

    /**
     * Builds one traffic card from a valuation entry or, when bean is null, from plain text.
     * bean.flightType "1" puts every flight in the outbound row, "2" puts every flight in the
     * return row, and "3" lets each flight's own flightType choose. Flights in the same row
     * overwrite each other, so the last one shown wins. Each row's visibility depends on whether
     * any flight filled it.
     */
    private View createValuationTrafficView(ValuationTrafficInfoBean bean, String trafficText, int bgRes, boolean isDashLine) {
        View trafficView = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_include_traffic_layout, null);

        LinearLayout outerLayout = (LinearLayout) trafficView.findViewById(R.id.outer_layout);
        outerLayout.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.order_bg_card_common_rest));
        // The background ends as bgRes, which the caller chooses according to the card's position
        // in a stack.
        outerLayout.setBackground(ContextCompat.getDrawable(getContext(), bgRes));

        if(isDashLine)
            trafficView.findViewById(R.id.dash_line).setVisibility(View.VISIBLE);
        else
            trafficView.findViewById(R.id.dash_line).setVisibility(View.GONE);

        boolean isShowGo = false;
        boolean isShowBack = false;

        //去程
        ImageView trafficIcon = (ImageView) trafficView.findViewById(R.id.go_traffic_icon);
        TextView startPlace = (TextView) trafficView.findViewById(R.id.go_start_place);
        TextView endPlace = (TextView) trafficView.findViewById(R.id.go_end_place);
        TextView startTime = (TextView) trafficView.findViewById(R.id.go_start_time_text);
        TextView endTime = (TextView) trafficView.findViewById(R.id.go_end_time_text);
        TextView durationTime = (TextView) trafficView.findViewById(R.id.go_duration_time_text);
        TextView airNo = (TextView) trafficView.findViewById(R.id.go_air_no);
        TextView timeExplain = (TextView) trafficView.findViewById(R.id.go_duration_intro_text);

        TextView dayCount = (TextView) trafficView.findViewById(R.id.go_day_count_text);

        //回程
        ImageView backTrafficIcon = (ImageView) trafficView.findViewById(R.id.back_traffic_icon);
        TextView backStartPlace = (TextView) trafficView.findViewById(R.id.back_start_place);
        TextView backEndPlace = (TextView) trafficView.findViewById(R.id.back_end_place);
        TextView backStartTime = (TextView) trafficView.findViewById(R.id.back_start_time_text);
        TextView backEndTime = (TextView) trafficView.findViewById(R.id.back_end_time_text);
        TextView backDurationTime = (TextView) trafficView.findViewById(R.id.back_duration_time_text);
        TextView backAirNo = (TextView) trafficView.findViewById(R.id.back_air_no);
        TextView backTimeExplain = (TextView) trafficView.findViewById(R.id.back_duration_intro_text);

        TextView backDayCount = (TextView) trafficView.findViewById(R.id.back_day_count_text);

        // With a null bean, or one without flights, the loop is skipped and only the text fallback
        // near the end can show.
        if(null != bean && EmptyUtils.isNotEmpty(bean.airTicketFlights)) {
            for(AirTicketOrderInfo airTicketOrderInfo : bean.airTicketFlights) {
                if(EmptyUtils.isEmpty(airTicketOrderInfo))
                    continue;
                if (TextUtils.equals("1", bean.flightType)) {
                    isShowGo = true;
                    String startPlaceText = "";
                    String endPlaceText = "";
                    // A name longer than 8 characters is cut to its first 8 plus "..." only when a
                    // terminal is present; the terminal then follows. For example, a 10-character
                    // name with terminal "T2" gives its first 8 characters, then "...T2".
                    // Otherwise the full name and terminal are joined as they are.
                    if(!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
                        startPlaceText = startPlaceText + airTicketOrderInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                    } else {
                        startPlaceText = startPlaceText + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                    }
                    if(!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
                        endPlaceText = endPlaceText + airTicketOrderInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                    } else {
                        endPlaceText = endPlaceText + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                    }

                    startPlace.setText(startPlaceText);
                    endPlace.setText(endPlaceText);
                    startTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : "");
                    endTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.arrTime) ? airTicketOrderInfo.arrTime : "");

                    airNo.setText(buildFlightInfo(airTicketOrderInfo));

                    // Transport "1" shows the plane icon and "2" the train icon, and both use
                    // formatSeconds for the duration. Any other transport type leaves the icon and
                    // duration as the layout sets them.
                    if(TextUtils.equals("1",bean.transportType)) {
                        trafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                        durationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatSeconds(airTicketOrderInfo.needTime) : "");
                    } else if(TextUtils.equals("2", bean.transportType)) {
                        trafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                        durationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatSeconds(airTicketOrderInfo.needTime) : "");
                    }

                    // The ID-card icon is added only for trains ("2") whose flight reports
                    // isShowIdCard.
                    if(TextUtils.equals("2", bean.transportType) && airTicketOrderInfo.isShowIdCard()) {
                        airNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon,null);
                    }

                    // The duration note appears only for planes whose flightStatus is "1"; every
                    // other case hides it.
                    if(TextUtils.equals("1",bean.transportType) && TextUtils.equals("1", airTicketOrderInfo.flightStatus)) {
                        timeExplain.setVisibility(View.VISIBLE);
                    } else {
                        timeExplain.setVisibility(View.GONE);
                    }

                    // The day offset is computed with a fixed first argument of "3" and stored
                    // back on the flight object. A positive result shows as "+N", for example
                    // "+1"; zero or less clears the text.
                    airTicketOrderInfo.crossDay = TravelDayCalculator.calculateDayOffset("3",airTicketOrderInfo.needTime,airTicketOrderInfo.depTime);
                    if(airTicketOrderInfo.crossDay > 0)
                        dayCount.setText("+" + airTicketOrderInfo.crossDay);
                    else
                        dayCount.setText("");
                } else if (TextUtils.equals("2", bean.flightType)) {
                    isShowBack = true;
                    String startPlaceText = "";
                    String endPlaceText = "";
                    if(!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
                        startPlaceText = startPlaceText + airTicketOrderInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                    } else {
                        startPlaceText = startPlaceText + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                    }
                    if(!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
                        endPlaceText = endPlaceText + airTicketOrderInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                    } else {
                        endPlaceText = endPlaceText + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                    }

                    backStartPlace.setText(startPlaceText);
                    backEndPlace.setText(endPlaceText);
                    backStartTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : "");
                    backEndTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.arrTime) ? airTicketOrderInfo.arrTime : "");

                    backAirNo.setText(buildFlightInfo(airTicketOrderInfo));
                    if(TextUtils.equals("1",bean.transportType)) {
                        backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                        backDurationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatSeconds(airTicketOrderInfo.needTime) : "");
                    } else if(TextUtils.equals("2", bean.transportType)) {
                        backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                        backDurationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatSeconds(airTicketOrderInfo.needTime) : "");
                    }

                    if(TextUtils.equals("2", bean.transportType) && airTicketOrderInfo.isShowIdCard()) {
                        backAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon,null);
                    }

                    if(TextUtils.equals("1",bean.transportType) && TextUtils.equals("1", airTicketOrderInfo.flightStatus)) {
                        backTimeExplain.setVisibility(View.VISIBLE);
                    } else {
                        backTimeExplain.setVisibility(View.GONE);
                    }

                    airTicketOrderInfo.crossDay = TravelDayCalculator.calculateDayOffset("3",airTicketOrderInfo.needTime,airTicketOrderInfo.depTime);
                    if(airTicketOrderInfo.crossDay > 0)
                        backDayCount.setText("+" + airTicketOrderInfo.crossDay);
                    else
                        backDayCount.setText("");
                } else if (TextUtils.equals("3", bean.flightType)) {
                    // In mixed mode, each flight's own _transportType wins over the bean's
                    // transportType, so one card can show a plane going out and a train coming
                    // back.
                    String transType = "";
                    if(!TextUtils.isEmpty(airTicketOrderInfo._transportType))
                        transType = airTicketOrderInfo._transportType;
                    else
                        transType = bean.transportType;
                    if(TextUtils.equals("1", airTicketOrderInfo.flightType)) {
                        isShowGo = true;
                        String startPlaceText = "";
                        String endPlaceText = "";
                        if(!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
                            startPlaceText = startPlaceText + airTicketOrderInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                        } else {
                            startPlaceText = startPlaceText + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                        }
                        if(!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
                            endPlaceText = endPlaceText + airTicketOrderInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                        } else {
                            endPlaceText = endPlaceText + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                        }

                        startPlace.setText(startPlaceText);
                        endPlace.setText(endPlaceText);
                        startTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : "");
                        endTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.arrTime) ? airTicketOrderInfo.arrTime : "");
                        airNo.setText(buildFlightInfo(airTicketOrderInfo));

                        if(TextUtils.equals("1",transType)) {
                            trafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                            durationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatSeconds(airTicketOrderInfo.needTime) : "");
                        } else if(TextUtils.equals("2",transType)) {
                            trafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                            durationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatSeconds(airTicketOrderInfo.needTime) : "");
                        }

                        if(TextUtils.equals("2", transType) && airTicketOrderInfo.isShowIdCard()) {
                            airNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon,null);
                        }

                        if(TextUtils.equals("1",transType) && TextUtils.equals("1", airTicketOrderInfo.flightStatus)) {
                            timeExplain.setVisibility(View.VISIBLE);
                        } else {
                            timeExplain.setVisibility(View.GONE);
                        }

                        airTicketOrderInfo.crossDay = TravelDayCalculator.calculateDayOffset("3",airTicketOrderInfo.needTime,airTicketOrderInfo.depTime);
                        if(airTicketOrderInfo.crossDay > 0)
                            dayCount.setText("+" + airTicketOrderInfo.crossDay);
                        else
                            dayCount.setText("");
                    } else if (TextUtils.equals("2", airTicketOrderInfo.flightType)) {
                        isShowBack = true;
                        String startPlaceText = "";
                        String endPlaceText = "";
                        if(!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
                            startPlaceText = startPlaceText + airTicketOrderInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                        } else {
                            startPlaceText = startPlaceText + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                        }
                        if(!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
                            endPlaceText = endPlaceText + airTicketOrderInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                        } else {
                            endPlaceText = endPlaceText + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                        }

                        backStartPlace.setText(startPlaceText);
                        backEndPlace.setText(endPlaceText);
                        backStartTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : "");
                        backEndTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.arrTime) ? airTicketOrderInfo.arrTime : "");
                        backAirNo.setText(buildFlightInfo(airTicketOrderInfo));

                        if(TextUtils.equals("1",transType)) {
                            backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                            backDurationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatSeconds(airTicketOrderInfo.needTime) : "");
                        } else if(TextUtils.equals("2",transType)) {
                            backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                            backDurationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatSeconds(airTicketOrderInfo.needTime) : "");
                        }

                        if(TextUtils.equals("2", transType) && airTicketOrderInfo.isShowIdCard()) {
                            backAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon,null);
                        }

                        if(TextUtils.equals("1",transType) && TextUtils.equals("1", airTicketOrderInfo.flightStatus)) {
                            backTimeExplain.setVisibility(View.VISIBLE);
                        } else {
                            backTimeExplain.setVisibility(View.GONE);
                        }

                        airTicketOrderInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", airTicketOrderInfo.needTime, airTicketOrderInfo.depTime);
                        if(airTicketOrderInfo.crossDay > 0)
                            backDayCount.setText("+" + airTicketOrderInfo.crossDay);
                        else
                            backDayCount.setText("");
                    }
                }
            }
        }

        // Each row shows only if at least one flight filled it. When neither row was filled, the
        // card falls back to trafficText, and hides that block too when the text is empty.
        LinearLayout ticketGoLayout = (LinearLayout) trafficView.findViewById(R.id.ticket_go_layout);
        LinearLayout ticketBackLayout = (LinearLayout) trafficView.findViewById(R.id.ticket_back_layout);

        if(isShowGo)
            ticketGoLayout.setVisibility(View.VISIBLE);
        else
            ticketGoLayout.setVisibility(View.GONE);

        if(isShowBack)
            ticketBackLayout.setVisibility(View.VISIBLE);
        else
            ticketBackLayout.setVisibility(View.GONE);

        if(!isShowGo && !isShowBack) {
            ticketGoLayout.setVisibility(View.GONE);
            ticketBackLayout.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(trafficText)) {
                TextView includeTrafficText = (TextView)trafficView.findViewById(R.id.include_traffic_info_text);
                includeTrafficText.setText(trafficText);
                trafficView.findViewById(R.id.valuation_traffic_layout).setVisibility(View.VISIBLE);
            } else {
                trafficView.findViewById(R.id.valuation_traffic_layout).setVisibility(View.GONE);
            }
        } else {
            trafficView.findViewById(R.id.valuation_traffic_layout).setVisibility(View.GONE);
        }

        return trafficView;
    }

    /**
     * Builds one card from a list of flights that share a transportType. For transport "1",
     * flightType "0" is outbound and "1" is return. For "2", flightType "1" is outbound and "2" is
     * return. Any other combination fills nothing. Later flights in the same row overwrite earlier
     * ones. The callers pass only non-empty lists, and the loop calls flights.size() without a
     * null check.
     */
    private View createGoBackTrafficView(List<AirTicketOrderInfo> flights, String transportType, int bgRes, boolean isShowDividerImg) {
        View trafficView = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_confirmation_go_back_traffic_item, null);

        LinearLayout outerLayout = (LinearLayout) trafficView.findViewById(R.id.outer_layout);
        ImageView dividerImg = (ImageView) trafficView.findViewById(R.id.divider_img);

        //去程
        LinearLayout goLayout = (LinearLayout) trafficView.findViewById(R.id.go_layout);
        ImageView trafficIcon = (ImageView) trafficView.findViewById(R.id.go_traffic_icon);
        TextView airNo = (TextView) trafficView.findViewById(R.id.go_air_no);
        TextView startTime = (TextView) trafficView.findViewById(R.id.go_start_time_text);
        TextView goStartAirfield = (TextView) trafficView.findViewById(R.id.go_start_airfield_text);
        TextView durationTime = (TextView) trafficView.findViewById(R.id.go_duration_time_text);
        TextView endTime = (TextView) trafficView.findViewById(R.id.go_end_time_text);
        TextView dayCount = (TextView) trafficView.findViewById(R.id.go_day_count_text);
        TextView goEndAirfield = (TextView) trafficView.findViewById(R.id.go_end_airfield_text);

        //回程
        LinearLayout backLayout = (LinearLayout) trafficView.findViewById(R.id.back_layout);
        ImageView backTrafficIcon = (ImageView) trafficView.findViewById(R.id.back_traffic_icon);
        TextView backAirNo = (TextView) trafficView.findViewById(R.id.back_air_no);
        TextView backStartTime = (TextView) trafficView.findViewById(R.id.back_start_time_text);
        TextView backStartAirfield = (TextView) trafficView.findViewById(R.id.back_start_airfield_text);
        TextView backDurationTime = (TextView) trafficView.findViewById(R.id.back_duration_time_text);
        TextView backEndTime = (TextView) trafficView.findViewById(R.id.back_end_time_text);
        TextView backDayCount = (TextView) trafficView.findViewById(R.id.back_day_count_text);
        TextView backEndAirfield = (TextView) trafficView.findViewById(R.id.back_end_airfield_text);

        TextView timeExplain = (TextView) trafficView.findViewById(R.id.go_duration_intro_text);
        TextView backTimeExplain = (TextView) trafficView.findViewById(R.id.back_duration_intro_text);

        // The caller picks bgRes and the divider flag from the card's position, so stacked cards
        // join up visually.
        outerLayout.setBackground(ContextCompat.getDrawable(getContext(), bgRes));

        if(isShowDividerImg)
            dividerImg.setVisibility(View.VISIBLE);
        else
            dividerImg.setVisibility(View.GONE);

        boolean isShowGo = false;
        boolean isShowBack = false;
        for(int i=0; i<flights.size(); i++) {
            AirTicketOrderInfo airTicketOrderInfo = flights.get(i);
            if((TextUtils.equals("0", airTicketOrderInfo.flightType) && TextUtils.equals("1", transportType))
                    || (TextUtils.equals("1", airTicketOrderInfo.flightType) && TextUtils.equals("2", transportType))) {
                isShowGo = true;
                if(TextUtils.equals("1", transportType)) {
                    trafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    // Plane durations are read as an "HHMM" string through formatHourMinute, and
                    // train durations as a number of minutes through formatMinutes. This differs
                    // from the formatSeconds call used in createValuationTrafficView.
                    durationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatHourMinute(airTicketOrderInfo.needTime) : "");
                } else if(TextUtils.equals("2",transportType)) {
                    trafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    durationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatMinutes(airTicketOrderInfo.needTime) : "");
                } else {
                    trafficIcon.setImageResource(0);
                }

                airNo.setText(buildFlightInfo(airTicketOrderInfo));
                if(TextUtils.equals("2", transportType) && airTicketOrderInfo.isShowIdCard()) {
                    airNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon,null);
                }

                startTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : "");

                String startTerminal = "";
                String endTerminal = "";
                // The same truncation rule as in the valuation card applies: more than 8
                // characters plus a terminal gives the first 8 characters, "..." and the terminal.
                if(!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
                    startTerminal = startTerminal + airTicketOrderInfo.depName.substring(0,8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                } else {
                    startTerminal = startTerminal + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                }

                if(!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
                    endTerminal = endTerminal + airTicketOrderInfo.arrName.substring(0,8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                } else {
                    endTerminal = endTerminal + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                }

                goStartAirfield.setText(startTerminal);
                endTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.arrTime) ? airTicketOrderInfo.arrTime : "");
                goEndAirfield.setText(endTerminal);

                if(TextUtils.equals("1",transportType) && TextUtils.equals("1", airTicketOrderInfo.flightStatus)) {
                    timeExplain.setVisibility(View.VISIBLE);
                } else {
                    timeExplain.setVisibility(View.GONE);
                }

                // Unlike the valuation card, this passes the real transportType to the day-offset
                // calculation. The result is stored on the flight and shown as "+N" only when
                // positive.
                airTicketOrderInfo.crossDay = TravelDayCalculator.calculateDayOffset(transportType,airTicketOrderInfo.needTime,airTicketOrderInfo.depTime);
                if(airTicketOrderInfo.crossDay > 0)
                    dayCount.setText("+" + airTicketOrderInfo.crossDay);
                else
                    dayCount.setText("");
            } else if ((TextUtils.equals("1", airTicketOrderInfo.flightType) && TextUtils.equals("1", transportType))|| (TextUtils.equals("2", airTicketOrderInfo.flightType) && TextUtils.equals("2",transportType))) {
                // The return row mirrors the outbound row above, but writes into the back_ views.
                // Because both rows read the same transportType, a single card never mixes plane
                // and train.
                isShowBack = true;
                if(TextUtils.equals("1", transportType)) {
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    backDurationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatHourMinute(airTicketOrderInfo.needTime) : "");
                } else if(TextUtils.equals("2",transportType)) {
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    backDurationTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.needTime) ? formatMinutes(airTicketOrderInfo.needTime) : "");
                } else {
                    backTrafficIcon.setImageResource(0);
                }
                backAirNo.setText(buildFlightInfo(airTicketOrderInfo));
                if(TextUtils.equals("2", transportType) && airTicketOrderInfo.isShowIdCard()) {
                    backAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon,null);
                }

                backStartTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : "");

                String startTerminal = "";
                String endTerminal = "";
                if(!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
                    startTerminal = startTerminal + airTicketOrderInfo.depName.substring(0,8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                } else {
                    startTerminal = startTerminal + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                }

                if(!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 8 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
                    endTerminal = endTerminal + airTicketOrderInfo.arrName.substring(0,8) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                } else {
                    endTerminal = endTerminal + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                }

                backStartAirfield.setText(startTerminal);
                backEndTime.setText(!TextUtils.isEmpty(airTicketOrderInfo.arrTime) ? airTicketOrderInfo.arrTime : "");
                backEndAirfield.setText(endTerminal);

                if(TextUtils.equals("1",transportType) && TextUtils.equals("1", airTicketOrderInfo.flightStatus)) {
                    backTimeExplain.setVisibility(View.VISIBLE);
                } else {
                    backTimeExplain.setVisibility(View.GONE);
                }

                airTicketOrderInfo.crossDay = TravelDayCalculator.calculateDayOffset(transportType,airTicketOrderInfo.needTime,airTicketOrderInfo.depTime);
                if(airTicketOrderInfo.crossDay > 0)
                    backDayCount.setText("+" + airTicketOrderInfo.crossDay);
                else
                    backDayCount.setText("");
            }
        }

        // A row with no matching flight is removed, so a one-way list shows only its outbound
        // section.
        if(isShowGo)
            goLayout.setVisibility(View.VISIBLE);
        else
            goLayout.setVisibility(View.GONE);
        if(isShowBack)
            backLayout.setVisibility(View.VISIBLE);
        else
            backLayout.setVisibility(View.GONE);

        return trafficView;
    }

    /**
     * Treats the text as whole seconds and shows hours and leftover minutes, leaving out zero
     * parts and any leftover seconds. For example, "9000" gives "2h30min", "3600" gives "1h", and
     * "45" gives "". Text that is not a number is logged and returns "".
     */
    private String formatSeconds(String source) {
        String returnStr = "";
        try {
            long time = Long.parseLong(source);
            long hour = time / 60 / 60;
            long minute = time / 60 % 60;

            if (hour > 0) {
                returnStr += hour + "h";
            }
            if (minute > 0) {
                returnStr += minute + "min";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnStr;
    }

    /**
     * Builds "date | company+number | cabin", leaving out missing parts. The date is characters 5
     * to 9 of flightDate when it has at least 10 characters, otherwise the whole value. The
     * trailing "| " is removed, so a space remains. For example, company "X", number "100", cabin
     * "Y" and no date give "X100 | Y ". With every field empty the result is "".
     */
    private String buildFlightInfo(AirTicketOrderInfo airTicketOrderInfo) {
        String str = "";
        String date = "";
        if (!TextUtils.isEmpty(airTicketOrderInfo.flightDate))
            date = airTicketOrderInfo.flightDate;
        if (date.length() >= 10) {
            date = date.substring(5, 10);
        }
        str += (!TextUtils.isEmpty(date) ? date + " | " : "");
        str += (!TextUtils.isEmpty(airTicketOrderInfo.companyName) ? airTicketOrderInfo.companyName : "");
        str += (!TextUtils.isEmpty(airTicketOrderInfo.flightNo) ? airTicketOrderInfo.flightNo : "");
        if (!TextUtils.isEmpty(airTicketOrderInfo.companyName)
                || !TextUtils.isEmpty(airTicketOrderInfo.flightNo)) {
            str += " | ";
        }
        str += (!TextUtils.isEmpty(airTicketOrderInfo.cabinName) ? airTicketOrderInfo.cabinName + " | " : "");
        if (!TextUtils.isEmpty(str) && str.length() > 2) {
            str = str.substring(0, str.length() - 2);
        }

        return str;
    }

    /**
     * Accepts only a 4-character "HHMM" string, otherwise it returns "". For example, "0230" gives
     * "2h30min", "0045" gives "45min" and "0000" gives "". Non-digit text is logged and leaves
     * whatever was already built.
     */
    private String formatHourMinute(String time) {
        String returnStr = "";
        if (!TextUtils.isEmpty(time) && time.length() == 4) {
            StringBuilder stringBuilder = new StringBuilder(time);
            String hour = "";
            String minute = "";
            try {
                hour = stringBuilder.substring(0, 2);
                minute = stringBuilder.substring(2, 4);

                if (Integer.parseInt(hour) > 0) {
                    returnStr += Integer.parseInt(hour) + "h";
                }
                if (Integer.parseInt(minute) > 0) {
                    returnStr += Integer.parseInt(minute) + "min";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return returnStr;
    }

    /**
     * Treats the text as whole minutes. For example, "150" gives "2h30min", "60" gives "1h" and
     * "0" gives "". Text that is not a number is logged and returns "".
     */
    private String formatMinutes(String time) {
        String returnStr = "";
        try {
            long timeRounded = Long.parseLong(time);
            long hour = timeRounded / 60;
            long minute = timeRounded % 60;

            if (hour > 0) {
                returnStr += hour + "h";
            }
            if (minute > 0) {
                returnStr += minute + "min";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnStr;
    }

    /**
     * Creates one 12sp text line in the primary colour, with a 10dp top margin, for an aggregate
     * entry. It puts beginDate on its own line, then joins the group text, guide, flag and guide
     * info around fixed Chinese wording. Missing fields become empty, but the fixed wording is
     * always present.
     */
    private View createAggregateView(AggregateModel aggregateModel) {
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(getContext(), 10), 0, 0);

        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
        textView.setLayoutParams(layoutParams);

        String str = "";

        str += !TextUtils.isEmpty(aggregateModel.beginDate) ? (aggregateModel.beginDate + "\n") : "";
        str += !TextUtils.isEmpty(aggregateModel.fromGetGroup) ? aggregateModel.fromGetGroup : "";
        str += "导游";
        str += !TextUtils.isEmpty(aggregateModel.guide) ? aggregateModel.guide : "";
        str += "举";
        str += !TextUtils.isEmpty(aggregateModel.guideFlag) ? aggregateModel.guideFlag : "";
        str += "导游旗接机";
        str += !TextUtils.isEmpty(aggregateModel.guideInfo) ? aggregateModel.guideInfo : "";

        textView.setText(str);

        return textView;
    }

    /**
     * Each lifecycle override below reports the event to the NBS agent and then calls super.
     * onRestart also reports an end event after super returns.
     */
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
