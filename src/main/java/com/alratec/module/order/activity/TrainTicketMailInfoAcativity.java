/*
 * Displays the mailing details of a paper train ticket, read from the serializable "info" extra of
 * the launching intent. onCreate sets the layout and toolbar before calling fillMailInfo, which
 * writes each field into its label. A missing field is shown as empty text. When the extra itself
 * is absent, the labels are left as the layout set them.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.TrainMailPaperBillInfo;

/**
 * 车票邮寄信息
 */
@NBSInstrumented
public class TrainTicketMailInfoAcativity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    private TrainMailPaperBillInfo mailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_send_mail_address_activity);
        setSecondToolbar("邮寄信息");
        // The cast expects the value stored under "info" to be a TrainMailPaperBillInfo; a
        // different serializable type throws ClassCastException here.
        mailInfo = (TrainMailPaperBillInfo) getIntent().getSerializableExtra("info");
        fillMailInfo();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Each text field falls back to the empty string when it is null or empty, so every label is
     * written even for a partial record.
     */
    private void fillMailInfo() {
        if (EmptyUtils.isNotEmpty(mailInfo)) {
            String name = "";
            if (!TextUtils.isEmpty(mailInfo.consigneeName)) {
                name = mailInfo.consigneeName;
            }
            setText(R.id.receiver_name, name);
            String phone = "";
            if (!TextUtils.isEmpty(mailInfo.consigneePhone)) {
                phone = mailInfo.consigneePhone;
            }
            setText(R.id.phone, phone);
            String express = "";
            if (!TextUtils.isEmpty(mailInfo.courierCompany)) {
                express = mailInfo.courierCompany;
            }
            setText(R.id.express, express);
            String courierNumber = "";
            if (!TextUtils.isEmpty(mailInfo.courierNumber)) {
                courierNumber = mailInfo.courierNumber;
            }
            setText(R.id.express_bill_no, courierNumber);
            String mailingTime = "";
            if (!TextUtils.isEmpty(mailInfo.mailingTime)) {
                mailingTime = mailInfo.mailingTime;
            }
            setText(R.id.send_time, mailingTime);
            String mailPostCode = "";
            if (!TextUtils.isEmpty(mailInfo.mailingPostcode)) {
                mailPostCode = mailInfo.mailingPostcode;
            }
            setText(R.id.mail_code, mailPostCode);
            // Joins the province, city and region, each followed by a space, and then the street
            // address, skipping any empty part. For example, province "P", an empty city, region
            // "R" and address "A" give "P R A". With an empty street address the result keeps a
            // trailing space, as in "P R ".
            String address = "";
            if (!TextUtils.isEmpty(mailInfo.mailingProvince)) {
                address += mailInfo.mailingProvince + " ";
            }
            if (!TextUtils.isEmpty(mailInfo.mailingCity)) {
                address += mailInfo.mailingCity + " ";
            }
            if (!TextUtils.isEmpty(mailInfo.mailingRegion)) {
                address += mailInfo.mailingRegion + " ";
            }
            if (!TextUtils.isEmpty(mailInfo.mailingAddress)) {
                address += mailInfo.mailingAddress;
            }
            setText(R.id.mail_to_add, address);
        }
    }

    /**
     * The lifecycle overrides below only report events to the tracing agent around the superclass
     * calls.
     */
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
