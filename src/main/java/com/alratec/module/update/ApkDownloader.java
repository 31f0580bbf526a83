/*
 * Downloads an update APK while a progress dialog shows its progress. It then hands the file to
 * the system installer only if the file carries this app's package name and the same signing
 * certificates. show() validates the URL, builds the dialog and calls startDownload(). On success
 * the download callback calls installApk(), which checks the archive through
 * hasMatchingSignature() before firing the install intent. The request is tagged "Download", the
 * tag the dialog's cancel button uses to abort it.
 */
package com.alratec.module.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.callback.FileCallback;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.util.AppInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 应用程序更新工具包
 */
public class ApkDownloader {
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_FINISHED = 2;

    private Context context;
    /**
     * Starts as the app name; each constructor appends the version code and ".apk", so app name
     * "Foo" with versionCode "12" gives "Foo12.apk".
     */
    private String apkFileName = AppInfo.INSTANCE.getAppName();

    private String downloadUrl;
    private ProgressBar progressBar;
    TextView percentText;
    private int downloadProgress;
    private Dialog progressDialog;
    private String downloadDir;
    private boolean cancelled = false;
    private PackageInfo packageInfo;
    private PackageManager packageManager;

    /**
     * Leaves downloadUrl null, so show() on an instance built this way returns at once without
     * showing anything.
     */
    public ApkDownloader(Context context, String versionCode) {
        this.context = context;
        apkFileName = apkFileName.concat(versionCode).concat(".apk");
    }

    public ApkDownloader(Context context, String versionCode, String downloadUrl) {
        this.context = context;
        apkFileName = apkFileName.concat(versionCode).concat(".apk");
        this.downloadUrl = downloadUrl;
    }

    public void show() {
        if (TextUtils.isEmpty(downloadUrl)) return;
        HttpUrl url = HttpUrl.parse(downloadUrl);
        if (url == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("更新中...");
        builder.setMessage(AppInfo.INSTANCE.getAppName());
        builder.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_download);
        this.percentText = (TextView) view.findViewById(R.id.tv_progressPercent);
        builder.setView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelled = true;
                // Cancels the request by the same "Download" tag that startDownload passes to
                // HttpUtils.
                com.lzy.okgo.OkGo.getInstance().cancelTag("Download");
            }
        });
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        startDownload();
    }

    private void startDownload() {
        // installApk later rebuilds the file path from downloadDir and apkFileName, so both must
        // match what the download was saved under.
        downloadDir = Environment.getExternalStorageDirectory() + com.lzy.okgo.convert.FileConvert.DM_TARGET_FOLDER;
        HttpUtils.getWithCallback("Download", downloadUrl, new FileCallback(downloadDir, apkFileName) {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // The bar takes 0–100 from the byte counts, e.g. 512 of 2048 bytes gives 25; the
                // label uses the library's own progress fraction instead.
                progressBar.setProgress((int) (currentSize/(float)totalSize * 100));
                percentText.setText((int) (progress * 100) + "%");
            }

            @Override
            public void onSuccess(File file, Call call, okhttp3.Response response) {
                // The install is attempted before the dialog closes; a failed download only closes
                // the dialog.
                installApk();
                progressDialog.dismiss();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                progressDialog.dismiss();
            }
        });
    }

    private void installApk() {
        // The callback's File argument is not used; the path is rebuilt here.
        File apkFile = new File(downloadDir, apkFileName);
        if (!apkFile.exists()) {
            return;
        }
        packageManager = context.getPackageManager();
        // Reads the archive's package name and signatures without installing it; a file that
        // cannot be parsed as an APK yields null and is deleted below.
        packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (packageInfo == null || !hasMatchingSignature(packageInfo)) {
            apkFile.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = context.getApplicationInfo().packageName + ".FileProvider";
            Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), authority, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * True only when the archive has this app's package name and its signature set equals the
     * installed app's set; HashSets make the comparison ignore order. Relies on packageManager
     * being set by installApk first, and returns false for null archive signatures, an empty
     * installed set or a missing package.
     */
    private boolean hasMatchingSignature(PackageInfo archiveInfo) {
        String packageName = context.getPackageName();
        if (!packageName.equals(archiveInfo.packageName) || archiveInfo.signatures == null) {
            return false;
        }
        try {
            Signature[] installed = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            return installed != null && installed.length > 0
                    && new HashSet<Signature>(Arrays.asList(installed)).equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
