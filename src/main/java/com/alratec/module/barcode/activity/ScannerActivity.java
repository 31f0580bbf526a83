/*
 * Runs the QR scanning screen on top of the zxing capture screen and turns each decoded text into
 * an action. Camera results arrive through OnScannerCompletion. The album button instead checks
 * storage permissions, launches an image picker, and onActivityResult hands the chosen file path
 * to a DecodeTask that decodes it off the main thread. Both paths end in handleScanResult, which
 * either opens a route and closes the screen or shows a dialog whose button restarts the preview.
 * The static CaptureActivityHandler.stopPreview flag is set true before a picked image is decoded
 * and set false again from those dialogs before the preview restarts.
 */
package com.alratec.module.barcode.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.ImageUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.lorlefen.PrettyLogger;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.OnScannerCompletionListener;
import com.google.zxing.client.android.R;
import com.google.zxing.client.android.decode.QRDecode;
import com.google.zxing.client.result.ParsedResult;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * <pre>
 *     desc   : 扫码页面
 * </pre>
 */
@NBSInstrumented
public class ScannerActivity extends CaptureActivity implements OnScannerCompletionListener, EasyPermissions.PermissionCallbacks {
    private ImageView         backButton;
    private ImageView         albumButton;
    /**
     * Holds the latest album decode so onDestroy can cancel it; each decodeImageFile call replaces
     * it.
     */
    private DecodeTask        decodeTask;
    /**
     * Written by DecodeTask on its background thread and recycled there right after decoding;
     * onDestroy recycles it too if the activity ends before that happens.
     */
    private Bitmap            scanBitmap;
    /**
     * Replaced each time showDialog runs; dismissDialog closes whichever HUD was stored last and
     * does nothing if none was ever shown.
     */
    private KProgressHUD      progressHUD;

    // The scanner extends the zxing capture screen, not the app's BaseActivity: its helpers here.
    private Context getContext() {
        return this;
    }

    private void showDialog(String text) {
        progressHUD = KProgressHUD.create(this).setLabel(text).show();
    }

    private void dismissDialog() {
        if (progressHUD != null) {
            progressHUD.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by exitMethod at the end, so the base
        // screen's setup falls inside the traced span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        RelativeLayout statusBar = (RelativeLayout) findViewById(R.id.title_layout);
        // On API 21 and above the title layout's padding is replaced by a top inset equal to the
        // status bar height; older versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBar.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        // Registers this activity so camera decodes from the base screen reach
        // OnScannerCompletion.
        setOnScannerCompletionListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        albumButton = (ImageView) findViewById(R.id.album);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAlbum();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    /**
     * Tagged with request code 1002, so EasyPermissions calls it again once both storage
     * permissions are granted. The same code is forwarded in onRequestPermissionsResult and
     * handled in onActivityResult.
     */
    @AfterPermissionGranted(1002)
    protected void openAlbum() {
        String permission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                .READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), permission)) {
            launchImagePicker();
        } else {
            // The user's answer comes back through onRequestPermissionsResult, which passes code
            // 1002 on to EasyPermissions.
            EasyPermissions.requestPermissions(this, "需要获取权限", 1002, permission);
        }
    }

    // 调起系统相册
    private void launchImagePicker() {
        Intent intent = new Intent();
        // API 21 and above use ACTION_PICK; older versions use ACTION_GET_CONTENT with
        // CATEGORY_OPENABLE, so only content that can be opened as a stream is offered. Both
        // filter to image types.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        // Request code 233 is one of the two codes that onActivityResult treats as a picked image.
        startActivityForResult(intent, 233);
    }

    /**
     * Decodes one image path on a background thread, showing a progress HUD from onPreExecute
     * until onPostExecute delivers the text. The text is null when no code was found.
     */
    private class DecodeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog("正在扫描中…");
        }

        @Override
        protected String doInBackground(String... params) {
            return decodeQrFromFile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleDecodeResult(result);
        }

        protected String decodeQrFromFile(String... params) {
            // 200dp is passed as both the maximum width and height, for example 600 px on a
            // density-3 screen.
            int maxSize = SizeUtils.dp2px(getContext(), 200);
            scanBitmap = ImageUtils.getBitmap(params[0], maxSize, maxSize);
            // 解析二维码
            Result result = QRDecode.decodeQR(scanBitmap);
            // The bitmap is no longer needed once decoding has run. Nulling the field makes the
            // same check in onDestroy skip it.
            if (scanBitmap != null && !scanBitmap.isRecycled()) {
                scanBitmap.recycle();
                scanBitmap = null;
            }
            // A null return means no QR code was read, which handleScanResult turns into the
            // not-recognised dialog.
            if (result != null)
                return result.getText();
            else
                return null;
        }

        /**
         * Runs on the main thread: it closes the HUD before any routing or dialog.
         */
        protected void handleDecodeResult(String result) {
            super.onPostExecute(result);
            dismissDialog();
            handleScanResult(result);
        }
    }

    public void decodeImageFile(String imagePath) {
        // A new task is created per call because an AsyncTask instance can execute only once.
        decodeTask = new DecodeTask();
        decodeTask.execute(imagePath);
    }

    public void handleScanResult(String result) {
        if (result == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("未识别到二维码");
            builder.setCancelable(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The double-click guard stops a rapid second tap from restarting the preview
                    // twice. Clearing stopPreview first undoes the flag set when an album image
                    // was picked.
                    if (!CommonUtils.isDoubleClick()) {
                        CaptureActivityHandler.stopPreview = false;
                        startPreviewAfterDelay(0);
                    }
                }
            });
            builder.show();
        } else if (result.contains("line_mode/Detail.aspx")) {
            try {
                Uri uri = Uri.parse(result);
                // Example: a link ending ?Guid=abc with no productType gives visitType=5, id=abc,
                // productType=1. A missing or empty Guid gives an empty id.
                String id = uri.getQueryParameter("Guid");
                String productType = uri.getQueryParameter("productType");

                Map<String, String> params = new HashMap<>();
                params.put("visitType", "5");
                params.put("id", TextUtils.isEmpty(id) ? "" : id);
                params.put("productType", TextUtils.isEmpty(productType) ? "1" : productType);
                NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString
                        (params), getContext());
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.startsWith("native://") || result.startsWith("http://") || result
                .startsWith("https://")) {
            NativeRouter.open(result, getContext());
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(result);
            builder.setCancelable(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!CommonUtils.isDoubleClick()) {
                        CaptureActivityHandler.stopPreview = false;
                        startPreviewAfterDelay(0);
                    }
                }
            });
            builder.show();
        }
        // Logged for every outcome, including null.
        PrettyLogger.debug(result);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes AsyncTask skip onPostExecute, so a pending decode does not dismiss the
        // HUD or open dialogs on a destroyed screen.
        if (decodeTask != null && !decodeTask.isCancelled()) {
            decodeTask.cancel(true);
        }
        // The bitmap can still be live here if the task was cancelled before its own recycle step
        // ran.
        if (scanBitmap != null && !scanBitmap.isRecycled()) {
            scanBitmap.recycle();
            scanBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 233 and 666 both carry a picked image. A null intent or an empty resolved path
        // leaves the preview state untouched.
        if (resultCode == Activity.RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            // 获取选中图片的路径
            if (data != null) {
                // 获得图片地址的list
                List<String> imagePathList = new ArrayList<>();
                // The content URI is turned into a file path because DecodeTask loads images by
                // path.
                String imagePath = ImageLoader.getImagePath(getContext(), data.getData());
                if (TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(getContext(), "图片路径错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                imagePathList.add(imagePath);
                // Set before decoding starts; only the buttons of the result dialogs set it back
                // to false.
                CaptureActivityHandler.stopPreview = true;
                decodeImageFile(imagePath);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            requestCameraPermission();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            openAlbum();
        }
    }

    /**
     * Requests the camera only when it is missing. Through the annotation, a later grant calls
     * this again, and it then does nothing.
     */
    @AfterPermissionGranted(1001)
    protected void requestCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "需要获取权限", 1001, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denied camera request sends the user toward the app settings; a denied storage
        // request shows no dialog.
        if (requestCode == 1001) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale("去设置-应用-" + AppInfo.INSTANCE.getAppName() +
                    "-权限中开启相机权限，以正常使用拍照等功能").setPositiveButton("去设置").setNegativeButton("取消", null)
                    .setRequestCode(1001).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 1001 and 1002 are forwarded, so EasyPermissions runs the callbacks and
        // annotated methods for those two alone.
        if (requestCode == 1001 || requestCode == 1002) {
            EasyPermissions.onRequestPermissionsResult(requestCode,
                    permissions,
                    grantResults,
                    this);
        }
    }

    @Override
    public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // A null raw result is ignored and the screen stays as it is.
        if (rawResult != null) {
            handleScanResult(rawResult.getText());
        }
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
