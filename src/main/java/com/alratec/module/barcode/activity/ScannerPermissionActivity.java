/*
 * Acts as a permission gate in front of two scanner screens: it checks the camera permission and,
 * once it is held, opens one scanner and finishes itself. A type extra equal to barCode selects
 * the library capture screen and passes callBackId through; any other value, or none, opens
 * ScannerActivity for QR codes. Without the permission it requests it under code 16061. A denial
 * shows a settings dialog, and both a return from settings and a later grant run the same check
 * again.
 */
package com.alratec.module.barcode.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.util.AppInfo;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @description 扫描页面，处理权限
 */
@NBSInstrumented
public class ScannerPermissionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // No layout is set; the activity only checks the permission and routes.
        launchScanner();
        NBSTraceEngine.exitMethod();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 16061 is forwarded, so the annotated launchScanner reruns after a grant and
        // onPermissionsDenied fires on refusal.
        if (requestCode == 16061) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Cancel closes this screen, since it has nothing of its own to show. The settings button
        // returns here under 16061.
        new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale("去设置-应用-" + AppInfo.INSTANCE.getAppName() +
                "-权限中开启相机权限，以正常使用二维码功能").setPositiveButton("去设置").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setRequestCode(16061).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return under 16061, whatever the result code, rechecks the permission. If it is
        // still missing, the request is made again.
        if (requestCode == 16061) {
            launchScanner();
        }
    }

    @AfterPermissionGranted(16061)
    private void launchScanner() {
        String[] permission = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, permission)) {
            // TextUtils.equals accepts null, so a missing type extra takes the QR branch.
            if (TextUtils.equals("barCode", getIntent().getStringExtra("type"))) {
                Intent intent = new Intent(this, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setFullScreenScan(false);
                intent.putExtra("zxingConfig", config);
                // callBackId is forwarded unchanged and is null when the caller did not supply it.
                intent.putExtra("callBackId", getIntent().getStringExtra("callBackId"));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ScannerActivity.class);
                // The SCAN action and the SCAN_FORMATS extra follow the zxing scan-intent
                // convention and ask for QR codes only.
                intent.setAction("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_FORMATS", "QR_CODE");
                startActivity(intent);
            }
            // Finishing after either launch drops this gate from the back stack, so leaving the
            // scanner does not land here.
            finish();
        } else
            EasyPermissions.requestPermissions(this, "需要获取权限", 16061, permission);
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

    public NBSTraceUnit _nbs_trace;

}
