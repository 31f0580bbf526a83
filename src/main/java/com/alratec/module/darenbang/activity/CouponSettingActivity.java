/*
 * Presents coupon settings: two entries open the multi-setting and single-setting screens, and
 * fixed-amount coupon handlers open a CouponDialog. When the dialog's positive button returns an
 * AddCouponBean, its fields are sent to addCoupon. On success the screen shows a toast, calls
 * viewBack and posts a CouponEvent on the default EventBus so subscribers can react. A progress
 * dialog covers the request and is dismissed in onFinish. Opening the screen also fires a
 * statistics route, and the lifecycle overrides report to the NBS agent.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.AddCouponBean;
import com.alratec.module.darenbang.bean.CouponEvent;
import com.alratec.module.darenbang.dialog.CouponDialog;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券设置
 */
@NBSInstrumented
public class CouponSettingActivity extends BaseActivity implements View.OnClickListener,CouponDialog.CouponDialogListener{
    public NBSTraceUnit traceUnit;

    private DarenApi api =new DarenApi();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_setting_activity);
        setSecondToolbar("优惠券设置");

        bindClickListeners();

        // Opening this statistics route logs the visit to the coupon settings screen; nothing is
        // shown to the user.
        NativeRouter.open("native://statistics/?act=AddCouponSettingLog",getContext());
        NBSTraceEngine.exitMethod();
    }

    @Override
    public View getTitleView() {
        // Only delegates to the base class, so the title view is unchanged.
        return super.getTitleView();
    }

    /**
     * Both entry layouts use this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        findViewByIdEfficient(R.id.multi_setting_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.single_setting_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls wrap the click handling so the agent records it as one action.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId()==R.id.multi_setting_layout) {
            startActivity(new Intent(getContext(),MultiSettingActivity.class));
        } else if (v.getId() == R.id.single_setting_layout) {
            startActivity(new Intent(getContext(), SingleSettingActivity.class));
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * These coupon handlers are public and take a View, the signature Android needs for layout
     * onClick handlers. Each one opens the same dialog with only the amount string changed.
     */
    public void onClickCoupon10(View  view) {

        // The double-click check stops a quick second tap from stacking a second dialog.
        if (!CommonUtils.isDoubleClick()) {
            CouponDialog.newInstance("10", "通用券", "","", "", "", "", "发放", "取消").show(getSupportFragmentManager(), TAG);
        }
    }

    public void onClickCoupon20(View  view) {

        if (!CommonUtils.isDoubleClick()) {
            CouponDialog.newInstance("20", "通用券", "","", "", "", "", "发放", "取消").show(getSupportFragmentManager(), TAG);
        }
    }

    public void onClickCoupon50(View  view) {

        if (!CommonUtils.isDoubleClick()) {
            CouponDialog.newInstance("50", "通用券", "","", "", "", "", "发放", "取消").show(getSupportFragmentManager(), TAG);
        }
    }

    public void onClickCoupon100(View  view) {

        if (!CommonUtils.isDoubleClick()) {
            CouponDialog.newInstance("100", "通用券", "","", "", "", "", "发放", "取消").show(getSupportFragmentManager(), TAG);
        }
    }

    public void onClickCoupon200(View  view) {

        if (!CommonUtils.isDoubleClick()) {
            CouponDialog.newInstance("200", "通用券", "","", "", "", "", "发放", "取消").show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onPositiveListener(AddCouponBean addCouponBean) {
        showDialog();
        api.addCoupon(TAG, addCouponBean.name, addCouponBean.startDate, addCouponBean.endDate, addCouponBean.limitNumber, addCouponBean.amount, addCouponBean.number, new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {

                // The toast and viewBack run first; then the CouponEvent lets subscribers
                // elsewhere refresh their coupon data.
                showToast("发放成功");
                viewBack();

                EventBus.getDefault().post(new CouponEvent());

            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the server's message is shown and the screen stays open so the user
                // can try again.
                showToast(error.getMessage());

            }

            @Override
            public void onFinish() {
                // onFinish dismisses the progress dialog after success or failure, so the dialog
                // never stays up.
                dismissDialog();
            }
        });
    }

    @Override
    public void onNegativeListener(View view) {

    }

    @Override
    protected void onPostCreate(Bundle bundle) {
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
