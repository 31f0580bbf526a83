/*
 * Robolectric tests that open the scanner through NativeRouter as a logged-in user with camera and
 * storage permissions granted. Each test feeds in a gallery image by clicking the album button and
 * answering the pick intent with a content uri. GalleryProvider maps the uri's last path segment
 * to a file, and galleryQrCode writes real QR images there, so decoding runs on actual pixels. The
 * checks cover the activity that the decoded text starts, the dialog for plain text or a picture
 * with no code, and the intent built in barcode mode.
 */
package com.alratec.module.barcode;

import static com.alratec.test.Screens.next;
import static com.alratec.test.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.widget.TextView;

import com.alratec.module.barcode.activity.ScannerActivity;
import com.alratec.module.barcode.activity.ScannerPermissionActivity;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.blankj.utilcode.utils.ImageUtils;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.encode.QREncode;
import com.google.zxing.client.result.ParsedResultType;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * The scanner's job, opened through native://qrcode as MyApp registers it, and the rule
 * that routes a decoded text.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The shared server is cleared before each test, so requests and answers from an earlier
        // test do not carry over.
        BackendServer server = BackendServer.shared();
        server.clear();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
        UserSession.INSTANCE.clearUserData();
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10002\",\"accountType\":\"4\",\"loginState\":\"2\",\"buyStoreGuid\":\"60001\"}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Resets the static state kept between tests: the preview flag and the map of gallery
        // images.
        CaptureActivityHandler.stopPreview = false;
        GalleryProvider.images.clear();
        // Registers GalleryProvider under the media authority, which is the authority the content
        // uris built by galleryQrCode resolve to.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
    }

    /** Stands for the system gallery: the path of each picked image. */
    public static class GalleryProvider extends ContentProvider {
        static final Map<String, String> images = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Each query returns one row with one DATA column. An unknown id gives a null path,
            // not an empty cursor.
            cursor.addRow(new Object[]{images.get(uri.getLastPathSegment())});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A gallery image holding the QR code of text, made by zxing. */
    private Uri galleryQrCode(String id, String text) {
        // Encodes the text as a black QR bitmap, saves it as a PNG in the cache directory under
        // the id, and records the path so a query for that id finds it.
        Bitmap qr = QREncode.encodeQR(new QREncode.Builder(app).setColor(Color.BLACK)
                .setParsedResultType(ParsedResultType.TEXT).setContents(text).build());
        File file = new File(app.getCacheDir(), "qr" + id + ".png");
        ImageUtils.save(qr, file.getPath(), Bitmap.CompressFormat.PNG);
        GalleryProvider.images.put(id, file.getPath());
        return Uri.parse("content://media/external/images/media/" + id);
    }

    /** Picks an image in the album, as the user does from the scanner's album button. */
    private static void pickFromAlbum(ScannerActivity scanner, Uri image) {
        scanner.findViewById(com.google.zxing.client.android.R.id.album).performClick();
        // The album click starts an activity for a result. The second call removes the same start
        // from the plain started list, so later reads see only what the scanner starts after
        // decoding.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering RESULT_OK with the image uri gives the scanner the data a gallery app would
        // return.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }

    private ScannerActivity openScanner() throws Exception {
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NativeRouter.open("native://qrcode?act=index", host);
        // The route must pass through ScannerPermissionActivity, which has to start the scanner
        // and finish itself.
        Activity permission = next(host);
        assertTrue(permission instanceof ScannerPermissionActivity);
        assertTrue("the permission screen hands on and closes", permission.isFinishing());
        return (ScannerActivity) next(permission);
    }

    @Test
    public void scannedLineLinkFromTheAlbumOpensTheLineDetail() throws Exception {
        ScannerActivity scanner = openScanner();
        pickFromAlbum(scanner, galleryQrCode("1", "https://m.example/line_mode/Detail.aspx?Guid=L100&productType=2"));
        // The decoded result arrives some time after the click, so the test polls until a start is
        // recorded.
        until(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent detail = shadowOf(scanner).getNextStartedActivity();
        // A line-detail web link must open the native tour detail screen with Guid as id and
        // productType passed on, and the scanner must finish.
        assertEquals("com.alratec.module.tour.activity.TourGoodsDetailActivity", detail.getComponent().getClassName());
        assertEquals("L100", detail.getStringExtra("id"));
        assertEquals("2", detail.getStringExtra("productType"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannedTextOpensARouteOrIsShownAndAPictureWithoutCodeIsSaid() throws Exception {
        ScannerActivity scanner = openScanner();
        // Text in the native route form is opened as a route; here that is the visa detail screen
        // with its id parameter.
        pickFromAlbum(scanner, galleryQrCode("2", "native://visa/?act=detail&id=V9"));
        until(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent visa = shadowOf(scanner).getNextStartedActivity();
        assertEquals("com.alratec.module.visa.activity.VisaDetailActivity", visa.getComponent().getClassName());
        assertEquals("V9", visa.getStringExtra("id"));

        ScannerActivity again = openScanner();
        // Text that is neither a link nor a route is shown in an AlertDialog, and nothing is
        // started.
        pickFromAlbum(again, galleryQrCode("3", "WIFI-门店-8888"));
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("WIFI-门店-8888", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());

        File blank = new File(app.getCacheDir(), "blank.png");
        // An empty 200x200 bitmap holds no code. A second dialog with the no-code message has to
        // appear, so the wait skips the first dialog.
        ImageUtils.save(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), blank.getPath(), Bitmap.CompressFormat.PNG);
        GalleryProvider.images.put("4", blank.getPath());
        pickFromAlbum(again, Uri.parse("content://media/external/images/media/4"));
        until(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("未识别到二维码", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void barCodeScanOpensTheLibraryScannerWithTheCallersCallback() throws Exception {
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // With type=barCode and a callback, the permission screen must start the library's
        // CaptureActivity. The intent must carry a callBackId that NativeRouter can resolve and a
        // zxingConfig extra.
        NativeRouter.open("native://qrcode/?act=index&type=barCode", host, (data, context) -> { });
        Activity permission = next(host);
        Intent scan = shadowOf(permission).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertNotNull(NativeRouter.getCallback(scan.getStringExtra("callBackId")));
        assertNotNull(scan.getSerializableExtra("zxingConfig"));
    }
}
