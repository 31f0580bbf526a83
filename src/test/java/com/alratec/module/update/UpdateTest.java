/*
 * Checks the update path from stored version prefs through to the install intent. setUp clears
 * prefs, session and server, serves a fixed body at files/app.apk, grants storage permission and
 * fixes the file the download is written to. promptFor writes the version prefs and starts
 * SupplierMainTabActivity, which shows an UpdateDialog. signedAlike sets the signatures the
 * package manager reports for the app and, optionally, for the downloaded archive, and that
 * setting decides whether an install follows the download.
 */
package com.alratec.module.update;

import static com.alratec.test.Screens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alratec.app.bzy.activity.SupplierMainTabActivity;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.util.UserSession;
import com.blankj.utilcode.utils.SPUtils;
import com.lzy.okgo.convert.FileConvert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/**
 * A newer version stored by the splash makes the supplier main tab prompt; confirming downloads
 * the APK from the backend and installs it only when it is this app signed the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Served as the body of files/app.apk and compared byte for byte with the saved file.
     */
    private static final byte[] APK = "the served apk".getBytes();

    private BackendServer server;
    private Application app;
    private File apkFile;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
        // Clearing prefs first keeps an update_show flag left by an earlier test from raising a
        // prompt.
        new SPUtils(app).clear();
        UserSession.INSTANCE.clearUserData();
        server.answerFile("files/app.apk", APK, "application/vnd.android.package-archive");
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE);
        // The download is expected in FileConvert's default folder on external storage, under the
        // name BZY.apk.
        apkFile = new File(Environment.getExternalStorageDirectory() + FileConvert.DM_TARGET_FOLDER, "BZY.apk");
    }

    /** What the splash stores from home/getLastestVersionInfo. */
    private UpdateDialog promptFor(String downloadUrl, boolean forced) {
        // versionName 2.3.0 is shown as v2.3.0, and app_intro fills the content text.
        // app_isForcedUpdate decides whether the ignore button and cancelling are offered.
        SPUtils prefs = new SPUtils(app);
        prefs.putBoolean("update_show", true);
        prefs.putInt("app_versionCode", 72);
        prefs.putString("app_versionName", "2.3.0");
        prefs.putString("app_intro", "修复若干问题");
        prefs.putString("app_downloadUrl", downloadUrl);
        prefs.putBoolean("app_isForcedUpdate", forced);
        Robolectric.buildActivity(SupplierMainTabActivity.class).setup();
        // The cast assumes the update prompt is the last dialog shown while the activity sets up.
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private void signedAlike(boolean archiveToo) {
        // The app always reports one signature. With archiveToo, the archive at apkFile reports
        // that same signature and the app's package name. Otherwise no archive info is registered
        // for that path, which is the mismatch case.
        Signature signature = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        if (archiveToo) {
            PackageInfo archive = new PackageInfo();
            archive.packageName = app.getPackageName();
            archive.signatures = new Signature[]{signature};
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkFile.getAbsolutePath(), archive);
        }
    }

    @Test
    public void newerVersionPromptsDownloadsTheApkAndInstallsIt() throws Exception {
        signedAlike(true);
        UpdateDialog dialog = promptFor(server.url("files/app.apk"), false);
        assertTrue(dialog.isShowing());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString());
        assertEquals("v2.3.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());

        dialog.findViewById(R.id.umeng_update_id_ok).performClick();

        // The install activity starts only after the download, so the test waits for it instead of
        // checking right after the click.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI under the app's FileProvider authority.
        assertEquals("com.alratec.app.bzy.FileProvider", install.getData().getAuthority());
        // A GET on the served path shows the bytes came from the backend.
        assertTrue(server.requests().stream().anyMatch(r -> r.method.equals("GET") && r.path.equals("files/app.apk")));
        assertArrayEquals(APK, Files.readAllBytes(apkFile.toPath()));
    }

    @Test
    public void downloadThatIsNotThisAppSignedAlikeIsDeletedAndNotInstalled() throws Exception {
        signedAlike(false);
        promptFor(server.url("files/app.apk"), false).findViewById(R.id.umeng_update_id_ok).performClick();
        // After the confirm click, the latest dialog is the download progress. When it closes, the
        // download and signature check are over.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        until(() -> !progress.isShowing());
        // On a signature mismatch, the downloaded file is deleted and no activity is started.
        assertFalse(apkFile.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndAPageUrlOpensTheBrowser() throws Exception {
        // A download URL pointing at a web page, with the update forced.
        UpdateDialog dialog = promptFor("http://app.example/download.html", true);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_ignore).getVisibility());

        dialog.findViewById(R.id.umeng_update_id_ok).performClick();

        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app.example/download.html", browser.getDataString());
        // The forced prompt stays open after the browser starts, and the absence of any GET shows
        // nothing was downloaded.
        assertTrue(dialog.isShowing());
        assertTrue(server.requests().stream().noneMatch(r -> r.method.equals("GET")));
    }
}
