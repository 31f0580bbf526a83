/*
 * Sends content to social platforms through the share SDK. Most public entry points funnel into
 * shareFull, which picks a payload by platform: plain text for SMS, text plus an image for email,
 * and a web card for the rest. shareMiniProgram builds a mini-program card for SHARE_MEDIA.WEIXIN,
 * and shareFile sends a local image. Each entry point first stores its activity, shareType and
 * shareGuid in the singleton, then configures a ShareAction and calls share(), either directly or
 * once an image load completes. Outcomes go to the caller's UMShareListener when one is given, and
 * otherwise to shareListener, which toasts and reports to the RouteCallback; reportShare and
 * copyLink work on their own.
 */
package com.alratec.module.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Process-wide singleton that holds the state of the share in progress. Every share entry point
 * overwrites activity, shareType and shareGuid, so a second share started before the
 * first one's callbacks arrive changes what the shared listener reports for the first.
 */
public class ShareUtil {
    /**
     * Activity of the latest share call; shareListener uses it for its toasts and for opening the
     * statistics route.
     */
    private Activity activity;
    /**
     * onResult skips the statistics route when this is empty or the literal text "null".
     */
    private String shareType;
    /**
     * Copied into the statistics route on success; the shareFull wrappers pass null here, and
     * string concatenation writes that into the route as "null".
     */
    private String shareGuid;
    /**
     * Receives the platform/code map from shareListener. It stays set across shares until
     * replaced, and a null value just skips the report.
     */
    private NativeRouter.RouteCallback callback;
    private Observable<Bitmap> bitmapSubject;
    private static ShareUtil instance;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private ShareUtil() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * create one.
     */
    public static synchronized ShareUtil getInstance() {
        if (null == instance) {
            instance = new ShareUtil();
        }
        return instance;
    }

    public void setCallback(NativeRouter.RouteCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts the share record as JSON to statistics/AddShare under apiBaseUrl, tagged with
     * actionTag. Any successful response is reported as true without reading the DataResult body,
     * a failure passes the RequestError through, and onFinish is forwarded after either. callback
     * is called directly on every path, so it must not be null.
     */
    public void reportShare(String actionTag, String buyerStoreGuid, String siteGuid, String supplierGuid, String userGuid, String shareType, RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("buyerStoreGuid", buyerStoreGuid);
        params.put("siteGuid", siteGuid);
        params.put("supplierGuid", supplierGuid);
        params.put("userGuid", userGuid);
        params.put("shareType", shareType);
        HttpUtils.postJsonAsync2(actionTag, AppConstants.apiBaseUrl + "statistics/AddShare", params, new JsonCallback<DataResult<Object>>() {
            @Override
            public void onSuccess(DataResult<Object> response, Call call, Response rawResponse) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(RequestError error) {
                callback.onFailure(error);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Maps a platform to the name sent in the callback map, e.g. WEIXIN gives "wxsession" and
     * QZONE gives "qzone"; any platform not listed in the switch yields the empty string.
     */
    private String getPlatformName(SHARE_MEDIA shareMedia) {
        String platform = "";
        switch (shareMedia) {
            case WEIXIN:
                platform = "wxsession";
                break;
            case WEIXIN_CIRCLE:
                platform = "wxtimeline";
                break;
            case QQ:
                platform = "qq";
                break;
            case QZONE:
                platform = "qzone";
                break;
            case SINA:
                platform = "sina";
                break;
            case SMS:
                platform = "sms";
                break;
            case EMAIL:
                platform = "email";
                break;
        }
        return platform;
    }

    /**
     * Default listener for shares started without their own UMShareListener. Each outcome sends
     * the RouteCallback a map with the platform name and a code: "200" on success, "0" on error
     * and "201" on cancel. Toasts are skipped for SMS and EMAIL in every case.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL)
                Toast.makeText(activity, "分享成功了", Toast.LENGTH_SHORT).show();
            String platformName = getPlatformName(platform);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("platform", platformName);
            params.put("code", "200");
            if (callback != null)
                callback.onBack(params, null);
            // Only success can trigger the statistics route, and only when shareType is non-empty
            // and not the text "null"; error and cancel never open it.
            if (!TextUtils.isEmpty(shareType) && !TextUtils.equals("null", shareType))
                NativeRouter.open("native://statistics/?act=AddShare&shareType=" + shareType + "&shareGuid=" + shareGuid, activity);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL) {
                String message = t.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    // Shows only the text after the last full-width colon, e.g. a message "a：b：c"
                    // toasts "c". A message without that colon is shown whole.
                    String[] s = message.split("：");
                    Toast.makeText(activity, s[s.length - 1], Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "分享失败了", Toast.LENGTH_SHORT).show();
                }
            }
            String platformName = getPlatformName(platform);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("platform", platformName);
            params.put("code", "0");
            if (callback != null)
                callback.onBack(params, null);
            if (t != null)
                Log.d("share throw", "throw:" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL)
                Toast.makeText(activity, "分享取消了", Toast.LENGTH_SHORT).show();
            String platformName = getPlatformName(platform);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("platform", platformName);
            params.put("code", "201");
            if (callback != null)
                callback.onBack(params, null);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Shares a web card with no explicit image, so the thumbnail falls back to the user's avatar
     * or the bundled icon, as shareFull decides.
     */
    public void shareToPlatform(Activity activity, String title, String description, String url, String shareType, SHARE_MEDIA platform) {
        shareFull(activity, title, description, null, url, platform, shareType, null, null);
    }

    /**
     * Same as shareToPlatform, but with an image URL for the thumbnail.
     */
    public void shareWithType(Activity activity, String title, String description, String imageUrl, String url, String shareType, SHARE_MEDIA platform) {
        shareFull(activity, title, description, imageUrl, url, platform, shareType, null, null);
    }

    /**
     * Each page has a fixed integer code, from HOME = 1 through VISA_DETAIL = 5, read through
     * getCode.
     */
    public enum SharePage {
        HOME(1),
        ROUTE_LIST(2),
        ROUTE_DETAIL(3),
        VISA_LIST(4),
        VISA_DETAIL(5);

        private int code;

        SharePage(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Shares a local image file to one platform. When no file exists at filePath, the share still
     * goes out, just with no media attached. Unlike the shareFull wrappers, this keeps the given
     * shareGuid, so the statistics route on success carries it.
     */
    public void shareFile(Activity activity, SHARE_MEDIA platform, String shareType, String shareGuid, String filePath, UMShareListener umShareListener) {
        this.activity = activity;
        this.shareType = shareType;
        this.shareGuid = shareGuid;

        ShareAction shareAction = new ShareAction(activity).setPlatform(platform);
        File file = new File(filePath);
        if (file.exists())
            shareAction.withMedia(new UMImage(activity, new File(filePath)));
        if (umShareListener != null)
            shareAction.setCallback(umShareListener);
        else
            shareAction.setCallback(shareListener);
        shareAction.share();

    }

    /**
     * Main share routine behind the per-platform wrappers. It records the share state, then builds
     * the payload by platform. In the web-card branch the share may be sent later, from an image
     * loader callback, rather than before this method returns.
     */
    public void shareFull(Activity activity, String title, String description, String imageUrl, String url, SHARE_MEDIA platform, String shareType, String shareGuid, UMShareListener umShareListener) {
        this.activity = activity;
        this.shareType = shareType;
        this.shareGuid = shareGuid;
        // A one-element array, so the anonymous loader callbacks can flip the flag; a plain local
        // boolean would have to be effectively final.
        final boolean[] started = {false};

        ShareAction shareAction = new ShareAction(activity);
        // SMS gets text only; imageUrl and description are ignored on this path.
        if (platform == SHARE_MEDIA.SMS) {
            // An empty url becomes a fixed default link; otherwise every space is stripped, e.g.
            // "a b.html" becomes "ab.html". The email and web-card branches apply the same rule.
            if (TextUtils.isEmpty(url))
                url = "http://www.tripshare.example";
            else
                url = url.replace(" ", "");

            // Joins title, url and the app name, each followed by line breaks and spacing. A null
            // or empty title leaves the 「」 brackets empty rather than using the app name.
            String message = String.format("「%s」 \n%s \n 来自%s ",
                    TextUtils.isEmpty(title) ? "" : title,
                    url,
                    AppInfo.INSTANCE.getAppName());
            shareAction.withText(message);
            if (umShareListener != null)
                shareAction.setPlatform(platform).setCallback(umShareListener).share();
            else
                shareAction.setPlatform(platform).setCallback(shareListener).share();
        } else if (platform == SHARE_MEDIA.EMAIL) {
            // Email sends the same text as SMS and also attaches an image.
            if (TextUtils.isEmpty(url))
                url = "http://www.tripshare.example";
            else
                url = url.replace(" ", "");

            String message = String.format("「%s」 \n%s \n 来自%s ",
                    TextUtils.isEmpty(title) ? "" : title,
                    url,
                    AppInfo.INSTANCE.getAppName());
            shareAction.withText(message);

            UMImage image;
            // Image precedence is imageUrl, then the user's avatar, then the bundled
            // icon_public_share drawable.
            if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(UserSession.INSTANCE.getAvatar())) {
                image = new UMImage(activity, R.drawable.icon_public_share);
            } else {
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = UserSession.INSTANCE.getAvatar();
                }
                // A relative path is joined to webBaseUrl with one leading slash dropped, e.g.
                // "/img/a.png" becomes webBaseUrl + "img/a.png". Here only http and https count as
                // absolute.
                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                    if (imageUrl.startsWith("/"))
                        imageUrl = imageUrl.substring(1, imageUrl.length());

                    imageUrl = AppConstants.webBaseUrl + imageUrl;
                }
                image = new UMImage(activity, imageUrl);
            }
            shareAction.withMedia(image);

            if (umShareListener != null)
                shareAction.setPlatform(platform).setCallback(umShareListener).share();
            else
                shareAction.setPlatform(platform).setCallback(shareListener).share();
        } else {
            // Every other platform gets a web card. An empty description becomes a single
            // full-width space, so the card's description is never empty.
            if (TextUtils.isEmpty(description))
                description = "　";

            if (TextUtils.isEmpty(url))
                url = "http://www.tripshare.example";
            else
                url = url.replace(" ", "");
            // An empty title falls back to the app name, which then serves as both the share text
            // and the card title.
            if (TextUtils.isEmpty(title))
                title = AppInfo.INSTANCE.getAppName();
            shareAction.withText(title);

            final UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            umWeb.setDescription(description);

            // Platform and listener are set before any image load, so the loader callbacks only
            // need to attach the card and call share().
            final ShareAction sa = shareAction.setPlatform(platform);
            if (umShareListener != null)
                sa.setCallback(umShareListener);
            else
                sa.setCallback(shareListener);

            // With neither an image URL nor an avatar, the card is sent at once with the bundled
            // icon; every other path shares from a loader callback.
            if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(UserSession.INSTANCE.getAvatar())) {
                UMImage image = new UMImage(activity, R.drawable.icon_public_share);
                umWeb.setThumb(image);
                sa.withMedia(umWeb);
                sa.share();
            } else {
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = UserSession.INSTANCE.getAvatar();
                }

                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://") && !imageUrl.startsWith("file://")) {
                    if (imageUrl.startsWith("/"))
                        imageUrl = imageUrl.substring(1, imageUrl.length());

                    imageUrl = AppConstants.webBaseUrl + imageUrl;
                }

                if (imageUrl.startsWith("file://")) {
                    File file = new File(Uri.parse(imageUrl).getPath());
                    ImageLoader.getInstance().loadBitmapFromFileWithSignature(activity, file, "" + System.currentTimeMillis(), new ImageLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // started guards against a loader that calls back more than once,
                            // or calls both onSuccess and onFailure, so that share() runs at most
                            // once.
                            if (!started[0]) {
                                started[0] = true;
                                UMImage image;
                                if (bitmap != null)
                                    image = new UMImage(activity, bitmap);
                                else
                                    image = new UMImage(activity, R.drawable.icon_public_share);

                                umWeb.setThumb(image);
                                sa.withMedia(umWeb);
                                sa.share();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed file load still shares, using the bundled icon as the
                            // thumbnail.
                            if (!started[0]) {
                                started[0] = true;
                                UMImage image;
                                image = new UMImage(activity, R.drawable.icon_public_share);

                                umWeb.setThumb(image);
                                sa.withMedia(umWeb);
                                sa.share();
                            }
                        }
                    });
                } else {
                    // Remote images load by URL. A null bitmap or a failed load falls back to the
                    // bundled icon, and the started flag lets only the first callback share.
                    ImageLoader.getInstance().loadBitmap(activity, imageUrl, new ImageLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (!started[0]) {
                                started[0] = true;
                                UMImage image;
                                if (bitmap != null)
                                    image = new UMImage(activity, bitmap);
                                else
                                    image = new UMImage(activity, R.drawable.icon_public_share);

                                umWeb.setThumb(image);
                                sa.withMedia(umWeb);
                                sa.share();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (!started[0]) {
                                started[0] = true;
                                UMImage image;
                                image = new UMImage(activity, R.drawable.icon_public_share);

                                umWeb.setThumb(image);
                                sa.withMedia(umWeb);
                                sa.share();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shares a mini-program card to SHARE_MEDIA.WEIXIN and keeps the given shareGuid. Its defaults
     * differ from shareFull: an empty path becomes "pages/index/index", and a missing image falls
     * back to share_invite_fans_img without trying the avatar.
     */
    public void shareMiniProgram(Activity activity, String title, String description, String imageUrl, String path, String shareType, String shareGuid, UMShareListener umShareListener) {
        this.activity = activity;
        this.shareType = shareType;
        this.shareGuid = shareGuid;
        final boolean[] started = {false};


        // Whenever apiBaseUrl differs from this fixed value, compared ignoring case, the SDK is
        // switched to its test mini-program mode before the card is built.
        if (!"https://api.tripshare.example/".equalsIgnoreCase(AppConstants.apiBaseUrl)) {
            Log.i("UMShareUtil", "---debug分享小程序---");
            //非正式环境，设置测试版
            Config.setMiniTest();
        }

        ShareAction shareAction = new ShareAction(activity);

        if (TextUtils.isEmpty(description))
            description = "　";

        // A given path has its spaces stripped, as share URLs do.
        if (TextUtils.isEmpty(path))
            path = "pages/index/index";
        else
            path = path.replace(" ", "");

        if (TextUtils.isEmpty(title))
            title = AppInfo.INSTANCE.getAppName();
        shareAction.withText(title);

        // The path goes into the UMMin constructor and again through setPath; title and
        // description get the same defaults as the web card.
        final UMMin mini = new UMMin(path);
        mini.setTitle(title);
        mini.setDescription(description);

        mini.setPath(path);
        //小程序的原始ID
        String shareUserName = "";
        // The user name depends on the account type. ACCOUNT_TYPE_1 and ACCOUNT_TYPE_2 use a fixed
        // name; any other account uses the stored weixin_id preference, or the empty string when
        // that is empty.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2))
            shareUserName = "YOUR_MINI_PROGRAM_USERNAME";
        else {
            if (!TextUtils.isEmpty(UserSession.INSTANCE.getPrefValue("weixin_id")))
                shareUserName = UserSession.INSTANCE.getPrefValue("weixin_id");
            else
                shareUserName = "";
        }
        mini.setUserName(shareUserName);

        final ShareAction sa = shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        if (umShareListener != null)
            sa.setCallback(umShareListener);
        else
            sa.setCallback(shareListener);

        // Only imageUrl is used for the thumbnail; when it is empty the card is shared immediately
        // with share_invite_fans_img.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Same relative-path rule as the web card: one leading slash is dropped and webBaseUrl
            // is prepended, unless the URL starts with http, https or file.
            if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://") && !imageUrl.startsWith("file://")) {
                if (imageUrl.startsWith("/"))
                    imageUrl = imageUrl.substring(1, imageUrl.length());

                imageUrl = AppConstants.webBaseUrl + imageUrl;
            }
            if (imageUrl.startsWith("file://")) {
                File file = new File(Uri.parse(imageUrl).getPath());
                ImageLoader.getInstance().loadBitmapFromFileWithSignature(activity, file, "" + System.currentTimeMillis(), new ImageLoader.BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The first loader callback wins, as in shareFull.
                        if (!started[0]) {
                            started[0] = true;
                            UMImage image;
                            if (bitmap != null)
                                image = new UMImage(activity, bitmap);
                            else
                                image = new UMImage(activity, R.drawable.share_invite_fans_img);

                            mini.setThumb(image);

                            sa.withMedia(mini);
                            sa.share();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!started[0]) {
                            started[0] = true;
                            UMImage image;
                            image = new UMImage(activity, R.drawable.share_invite_fans_img);

                            mini.setThumb(image);

                            sa.withMedia(mini);
                            sa.share();
                        }
                    }
                });
            } else {
                ImageLoader.getInstance().loadBitmap(activity, imageUrl, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (!started[0]) {
                            started[0] = true;
                            UMImage image;
                            if (bitmap != null)
                                image = new UMImage(activity, bitmap);
                            else
                                image = new UMImage(activity, R.drawable.share_invite_fans_img);

                            mini.setThumb(image);

                            sa.withMedia(mini);
                            sa.share();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!started[0]) {
                            started[0] = true;
                            UMImage image;
                            image = new UMImage(activity, R.drawable.share_invite_fans_img);

                            mini.setThumb(image);

                            sa.withMedia(mini);
                            sa.share();
                        }
                    }
                });
            }
        } else {
            UMImage image;
            image = new UMImage(activity, R.drawable.share_invite_fans_img);

            mini.setThumb(image);

            sa.withMedia(mini);
            sa.share();
        }

    }

    /**
     * The wrappers below fix the platform and pass null for shareGuid. The WithListener forms send
     * outcomes to the given listener instead of shareListener, so the RouteCallback report and the
     * statistics route do not run.
     */
    public void shareToSina(Activity activity, String title, String description, String imageUrl, String url, String shareType) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.SINA, shareType, null, null);
    }

    public void shareToSinaWithListener(Activity activity, String title, String description, String imageUrl, String url, String shareType, UMShareListener umShareListener) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.SINA, shareType, null, umShareListener);
    }

    public void shareToWeixin(Activity activity, String title, String description, String imageUrl, String url, String shareType) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.WEIXIN, shareType, null, null);
    }

    public void shareToWeixinWithListener(Activity activity, String title, String description, String imageUrl, String url, String shareType, UMShareListener umShareListener) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.WEIXIN, shareType, null, umShareListener);
    }

    /**
     * Parameter order differs from the other wrappers here: shareType comes before url.
     */
    public void shareToWeixinCircle(Activity activity, String title, String description, String imageUrl, String shareType, String url) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.WEIXIN_CIRCLE, shareType, null, null);
    }

    public void shareToWeixinCircleWithListener(Activity activity, String title, String description, String imageUrl, String shareType, String url, UMShareListener umShareListener) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.WEIXIN_CIRCLE, shareType, null, umShareListener);
    }

    public void shareToQq(Activity activity, String title, String description, String imageUrl, String url, String shareType) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.QQ, shareType, null, null);
    }

    public void shareToQqWithListener(Activity activity, String title, String description, String imageUrl, String url, String shareType, UMShareListener umShareListener) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.QQ, shareType, null, umShareListener);
    }

    public void shareToQzone(Activity activity, String title, String description, String imageUrl, String url, String shareType) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.QZONE, shareType, null, null);
    }

    public void shareToQzoneWithListener(Activity activity, String title, String description, String imageUrl, String url, String shareType, UMShareListener umShareListener) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.QZONE, shareType, null, umShareListener);
    }

    public void shareBySms(Activity activity, String title, String description, String imageUrl, String url, String shareType) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.SMS, shareType, null, null);
    }

    public void shareBySmsWithListener(Activity activity, String title, String description, String imageUrl, String url, String shareType, UMShareListener umShareListener) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.SMS, shareType, null, umShareListener);
    }

    public void shareByEmail(Activity activity, String title, String description, String imageUrl, String url, String shareType) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.EMAIL, shareType, null, null);
    }

    public void shareByEmailWithListener(Activity activity, String title, String description, String imageUrl, String url, String shareType, UMShareListener umShareListener) {
        shareFull(activity, title, description, imageUrl, url, SHARE_MEDIA.EMAIL, shareType, null, umShareListener);
    }

    /**
     * Copies url to the clipboard, with an empty label in both cases: http and https links go in
     * as a raw URI clip, anything else as plain text. The success toast is shown before the copy
     * happens.
     */
    public void copyLink(Context context, String url) {
        Toast.makeText(context, "复制链接成功", Toast.LENGTH_LONG).show();
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(url)) {
            clip.setPrimaryClip(url.startsWith("http://") || url.startsWith("https://") ? ClipData.newRawUri("", Uri.parse(url)) : ClipData.newPlainText("", url));
        }
    }
}
