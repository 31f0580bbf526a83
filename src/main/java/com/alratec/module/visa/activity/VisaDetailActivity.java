/*
 * Shows one visa product and gates its booking button. On creation it hides the content, loads the
 * detail through VisaApi, and logs a visit through the statistics route. The content appears only
 * once the detail has been bound. Binding fills the name, image and price fields, rebuilds the two
 * tabs, and enables booking only for a logged-in account of an allowed type with at least one
 * bookable price. Booking opens VisaOrderSubmitActivity, and an OK result from a started screen
 * reloads the detail. Umeng share state is forwarded through the result, save and destroy
 * callbacks.
 */
package com.alratec.module.visa.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.visa.R;
import com.alratec.module.visa.VisaApi;
import com.alratec.module.visa.bean.VisaDetailBean;
import com.alratec.module.visa.bean.VisaPriceBean;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class VisaDetailActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private EmptyView emptyView;

    private String visaName;
    private String imgUrl;
    private String title;
    /**
     * Read from the "id" extra at each load and reused for booking, statistics and sharing.
     */
    private String visaGuid;
    /**
     * Kept so the phone button's click handler can dial the number bound from the detail.
     */
    private String phone;
    /**
     * The tab fragments. The list is cleared and refilled on every successful load so reloads do
     * not stack duplicate tabs.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private VisaApi visaApi = new VisaApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visa_detail_activity);
        setSecondToolbar("签证产品详情");
        // The loading view covers the screen until bindDetail dismisses it on success.
        showLoadingView();
        // Views and the retry view must exist before loadDetail, because its failure path shows
        // emptyView.
        initViews();
        loadDetail();
        // loadDetail sets visaGuid synchronously before its request starts, so the guid is already
        // in the statistics route here.
        NativeRouter.open("native://statistics/?act=AddVisitLineDetailLog&lineGuid=" + visaGuid + "&productType=2", getContext());
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {

        // The retry button restarts the same sequence as onCreate: the loading view, then a fresh
        // detail request.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Content and the bottom bar stay invisible until a detail has been bound, so half-filled
        // fields are never shown.
        findViewByIdEfficient(R.id.scrollview).setVisibility(View.INVISIBLE);
        findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.INVISIBLE);

        ((Button) findViewById(R.id.booking_btn)).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Only a logged-in session may book; any other session gets a toast instead of the
                // order screen.
                if (canBook()) {
                    // An empty guid means no detail id was given, so the tap is ignored.
                    if (!TextUtils.isEmpty(visaGuid)) {
                        Intent intent = new Intent(getContext(), VisaOrderSubmitActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("guid", visaGuid);
                        startActivity(intent);
                    }
                } else {
                    showToast("当前帐号尚未通过审核，您无权预订");
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Before any data arrives, distributor and ACCOUNT_TYPE_2 accounts start with a disabled
        // button. Other accounts keep the layout's default state until bindDetail decides.
        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                setBookingEnabled(false);
            }
        } else {
            setBookingEnabled(false);
        }

        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
            if (!TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid()) && !TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(), UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
                setSecondToolbar("签证产品详情");
            } else {
                if (TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState())) {
                    if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                        setSecondToolbar("签证产品详情");
                    } else {
                        setSecondToolbar("签证产品详情");
                    }
                } else {
                    setSecondToolbar("签证产品详情");
                }
            }
        } else {
            setSecondToolbar("签证产品详情");
        }

        // The phone button is handled by this activity's onClick, which dials the number stored by
        // bindDetail.
        findViewByIdEfficient(R.id.phone_btn).setOnClickListener(this);

    }


    /**
     * True only when the session's login state equals LOGIN_STATE_2.
     */
    private boolean canBook() {
        if (TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState())) {
            return true;
        } else {
            return false;
        }
    }

    private void setupTabs(String visaGuid, String remark) {
        // Clearing first matters because reloads after onActivityResult call this again, and each
        // call also builds a new adapter.
        fragments.clear();
        VisaPersonFragment visaPersonFragment = VisaPersonFragment.newInstance(visaGuid);
        fragments.add(visaPersonFragment);

        VisaExpertTipFragment visaExpertTipFragment = new VisaExpertTipFragment();
        Bundle bundle = new Bundle();
        // The detail's remark text becomes the content of the expert-tip tab.
        bundle.putSerializable("content", remark);
        visaExpertTipFragment.setArguments(bundle);
        fragments.add(visaExpertTipFragment);

        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, new String[]{"基本信息", "专家提示"});
        viewPager = (ViewPager) findViewById(R.id.desc_viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadDetail() {
        // The guid is re-read from the launching intent at each load, so retries and reloads
        // always request the same product.
        visaGuid = getStringExtra("id");
        visaApi.getVisaDetail(TAG, visaGuid, new RequestCallback<VisaDetailBean>() {

            @Override
            public void onSuccess(VisaDetailBean visaDetailBean) {

                bindDetail(visaDetailBean);

            }

            // Copies the fields the other handlers need into the activity, fills the views, sets
            // the booking state, then reveals the content.
            public void bindDetail(VisaDetailBean detail) {
                title = detail.visaName;
                visaName = detail.visaName;
                phone = detail.phone;
                // Without a phone number the phone button is removed entirely, not just disabled.
                if (TextUtils.isEmpty(phone)) {
                    findViewByIdEfficient(R.id.phone_btn).setVisibility(View.GONE);
                }
                imgUrl = detail.imgUrl;

                setText(R.id.visa_name, TextUtils.isEmpty(detail.visaName) ? "" : detail.visaName);
                ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, detail.imgUrl, R.drawable.default_list_rect);

                setText(R.id.title_text, "所属领区：" + (TextUtils.isEmpty(detail.claimAreaName) ? "" : detail.claimAreaName));
                setText(R.id.interview_text, "是否面试：" + (TextUtils.isEmpty(detail.interviewTypeName) ? "" : detail.interviewTypeName));
                setText(R.id.visa_type, "签证类别：" + (TextUtils.isEmpty(detail.visaTypeName) ? "" : detail.visaTypeName));


                // When the session lacks the permission checked here and the rebate check on the
                // settlement price passes, the settlement price is shown and the store price is
                // labelled as market price. Otherwise only the store price is shown, labelled as
                // plain price. Empty prices display as "0".
                if (!UserSession.INSTANCE.checkPermission() && UserSession.INSTANCE.hasRebateAmount(detail.settlementPrice, "1")) {
                    setVisibility(R.id.settle_price_layout, View.VISIBLE);
                    setText(R.id.menshi_price_text, "市场价 ");
                    setText(R.id.settle_price_text, TextUtils.isEmpty(detail.settlementPrice) ? "0" : detail.settlementPrice);
                    setText(R.id.store_price_text, TextUtils.isEmpty(detail.price) ? "0" : detail.price);

                } else {
                    setVisibility(R.id.settle_price_layout, View.GONE);
                    setText(R.id.menshi_price_text, "价格 ");
                    setText(R.id.store_price_text, TextUtils.isEmpty(detail.price) ? "0" : detail.price);
                }



                setupTabs(detail.visaGuid, detail.remark);

                // Booking is enabled only if the account type is none of the distributor type,
                // ACCOUNT_TYPE_2 or ACCOUNT_TYPE_1, the login state is LOGIN_STATE_2, and some
                // price is bookable; every other combination disables it.
                if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                    if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                            if (TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState())) {

                                if (EmptyUtils.isNotEmpty(detail.prices)) {
                                    for (int i = 0; i < detail.prices.size(); i++) {
                                        VisaPriceBean visaPrice = detail.prices.get(i);
                                        // Prices are scanned in order and the first bookable one
                                        // enables booking. For example, with bookable flags
                                        // [false, true] the button is enabled at index 1; with
                                        // [false, false] it is disabled at index 1, the last
                                        // entry.
                                        if (visaPrice.bookable) { //只要有一条为true，就可以预订
                                            setBookingEnabled(true);
                                            break;
                                        } else {
                                            if (i == detail.prices.size() - 1 && !visaPrice.bookable) { //遍历到最后一条还是为false，都不可以预订
                                                setBookingEnabled(false);
                                            }
                                        }
                                    }
                                } else {
                                    setBookingEnabled(false);
                                }

                            } else {
                                setBookingEnabled(false);
                            }
                        } else {
                            setBookingEnabled(false);
                        }
                    } else {
                        setBookingEnabled(false);
                    }
                } else {
                    setBookingEnabled(false);
                }

                // Revealed only here, so a failed load leaves the content hidden behind the empty
                // view or dialog.
                findViewByIdEfficient(R.id.scrollview).setVisibility(View.VISIBLE);
                findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.VISIBLE);
                dismissLoadingView();
            }

            @Override
            public void onFailure(RequestError error) {
                // A failure code of 7 shows a non-cancelable dialog whose only button calls
                // viewBack, so the screen cannot be used for that product.
                if (error.getCode() == 7) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("该签证不属于您的所属站点");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewBack();
                        }
                    });
                    builder.show();
                } else {
                    // Other failures show their message in the retry view; the no-network message
                    // arrives unchanged from VisaApi.
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                }
            }

            // Nothing happens on finish; the loading view is cleared by bindDetail on success or
            // replaced by the empty view on failure.
            @Override
            public void onFinish() {

            }
        });
    }


    public NBSTraceUnit traceUnit;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // The phone check repeats the guard because the number is only set after a successful
        // load.
        if (v.getId() == R.id.phone_btn && !TextUtils.isEmpty(phone)) {
            // Dialing failures are caught and printed so a tap can never crash the screen.
            try {
                PhoneUtils.dial(getContext(), phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void share() {
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", visaGuid);
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
            params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
            params.put("accountType", UserSession.INSTANCE.getAccountType());
        } else {
            params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        }
        String url = AppConstants.shareBaseUrl + "Visa/VisaDetails.aspx?" + CommonUtils.buildQueryString(params);

        HashMap<String, String> shareParams = new HashMap<>();
        shareParams.put("title", !TextUtils.isEmpty(visaName) ? visaName : "");
        shareParams.put("img", !TextUtils.isEmpty(imgUrl) ? imgUrl : "");
        shareParams.put("url", url);


        String shareRoute = "native://share/?act=share&shareType=5&shareGuid=" + visaGuid + "&" + CommonUtils.buildQueryString(shareParams);
        NativeRouter.open(shareRoute, getContext());
    }

    /**
     * Enabling and disabling both set the color and the enabled flag together, so the button's
     * look always matches whether it responds.
     */
    private void setBookingEnabled(boolean b) {
        if (b) {
            findViewById(R.id.booking_btn).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
            findViewById(R.id.booking_btn).setEnabled(true);
        } else {
            findViewById(R.id.booking_btn).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.LightGray));
            findViewById(R.id.booking_btn).setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from a started screen is passed on to this screen's caller and triggers a
        // fresh load of the detail.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadDetail();
        }
        // Every result is also given to the Umeng share API, whatever its result code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Umeng share API keep its state across recreation.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng share API's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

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
