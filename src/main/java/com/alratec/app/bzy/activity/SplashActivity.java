/*
 * Runs the launch screen: it gets privacy consent, then starts a 100 ms tick, signs in again with
 * the stored account, saves version info, and may show a timed image ad before opening the next
 * screen. The handler's tick and the sign-in callback share the fields countdown, elapsedMillis
 * and loggedIn, and either one may be the first to call navigateNext. The next screen is the login
 * page or one of three main tab activities, chosen by the session's account type. A login page
 * opened with request code 1 reports back through onActivityResult, which then opens the matching
 * main screen.
 */
package com.alratec.app.bzy.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.app.buyer.AppApi;
import com.alratec.app.buyer.PrivacyDialog;
import com.alratec.app.buyer.R;
import com.alratec.app.bzy.bean.SplashAdBean;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.GlideApp;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.User;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ProcessUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.LoginApi;
import com.alratec.module.login.activity.BzyLoginActivity;
import com.alratec.module.update.api.VersionApi;
import com.alratec.module.update.bean.VersionInfoBean;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 加载页,展示广告并进行版本更新检测
 */
public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private ImageView splashImg, logoImg;// 闪屏页广告
    private TextView skipSecondText;// 加载页跳过

    /**
     * All three request objects send their requests under TAG + "_donot_relogin", and onDestroy
     * cancels requests by that same tag.
     */
    private AppApi splashAdPresenter = new AppApi();
    private LoginApi loginPresenter = new LoginApi();
    private VersionApi updatePresenter = new VersionApi();
    /**
     * Set only when sign-in succeeds. It gates the ad click and whether a countdown that expires
     * while a user guid is stored may navigate.
     */
    private boolean loggedIn;
    /**
     * Set in initAndLogin just before the ad request, so an ad response counts only if it arrives
     * within 2000 ms of this time.
     */
    private long startTime = 0L;

    /**
     * Wait in seconds for a non-countdown ad, checked once countdown is -9. The default of 3 gives
     * a 3000 ms threshold.
     */
    private int adDuration = 3;
    /**
     * Starts at -100 so the first tick raises it to 0. It grows by 100 per tick and does not grow
     * while paused.
     */
    private int elapsedMillis = -100;// 已逝去的毫秒数
    /**
     * Values above 0 are ticks left on a visible countdown. Value 0 means expire on the next tick,
     * -1 means idle, and -9 means leave once elapsedMillis passes adDuration.
     */
    private int countdown = -1;// 广告播放倒计时（单位100毫秒）
    /**
     * Receives one message per 100 ms from countdownRunnable and moves the countdown state forward
     * on each.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive while paused are dropped whole, so neither the countdown nor the
            // elapsed time moves while the app is in the background.
            if (paused || getActivity() == null) {
                return;
            }
            elapsedMillis += 100;
            if (countdown > 0) {
                if (countdown > 1) {
                    // Rounds the remaining tenths up to whole seconds. For example, countdown 30
                    // gives 29/10+1 = 3, countdown 20 gives 2, and countdown 2 gives 1; countdown
                    // 1 shows 0.
                    int sec = ((countdown - 1) / 10) + 1;
                    updateSkipText(sec);
                } else {
                    updateSkipText(0);
                }
                countdown -= 1;
                setVisibility(R.id.skip_layout, View.VISIBLE);
            } else if (countdown == 0) {
                countdown -= 1;
                if (UserSession.INSTANCE.hasUsersGuid()) {
                    if (loggedIn) {
                        if (handler != null) {
                            handler.removeCallbacks(countdownRunnable);
                        }
                        navigateNext();
                    }

                } else {
                    if (handler != null) {
                        handler.removeCallbacks(countdownRunnable);
                    }
                    navigateNext();
                }
                setVisibility(R.id.skip_layout, View.GONE);
            } else if (elapsedMillis > adDuration * 10 * 100 && countdown == -9) {
                if (handler != null) {
                    handler.removeCallbacks(countdownRunnable);
                }
                navigateNext();
                setVisibility(R.id.skip_layout, View.GONE);
            } else {
                setVisibility(R.id.skip_layout, View.GONE);
            }
        }

    };
    /**
     * paused follows onPause/onResume. adClicked makes onResume go on to navigateNext after the
     * ad's target page returns.
     */
    private boolean paused, adClicked;

    /**
     * 每隔100ms发送一次计时消息
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                handler.postDelayed(this, 100);
                handler.sendEmptyMessage(0);
            }
        }
    };
    private Disposable adDisposable;

    private SPUtils spUtils;

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
        // at once, before any layout or setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setOriginalContentView(R.layout.splash_activity);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            setTranslucentForView();
        }

        splashImg = findViewByIdEfficient(R.id.splash_img);
        logoImg = findViewByIdEfficient(R.id.logo_img);
        skipSecondText = findViewByIdEfficient(R.id.skip_second_text);

        // Cached site values are reset to empty on every launch.
        UserSession.INSTANCE.setCachedSiteAreaGuid("");
        UserSession.INSTANCE.setCachedSiteGuid("");

        spUtils = new SPUtils(getContext());
        // Both flags are written on every launch, before the privacy check.
        spUtils.putBoolean("home_ad_show", false);
        spUtils.putBoolean("update_show", true);

        // Consent is stored once as personal_privacy_show. Later launches skip both dialogs and
        // start directly.
        if (spUtils.getBoolean("personal_privacy_show", false)) {
            startAfterPermission();
        } else {
            PrivacyDialog privacyDialog = PrivacyDialog.newInstance("用户隐私保护", getResources().getString(R.string.personal_privacy), "同意并继续", "不同意");
            privacyDialog.setCallback(new PrivacyDialog.Callback() {
                @Override
                public void onConfirm(View v) {
                    spUtils.putBoolean("personal_privacy_show", true);
                    startAfterPermission();
                }

                @Override
                public void onCancel(View v) {
                    // Declining shows a second, non-cancelable confirmation. Agreeing there stores
                    // consent just as the first dialog does, and declining again finishes the
                    // activity.
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", "不同意将无法使用我们的产品和服务，并会退出APP", "同意并使用", "不同意并退出");
                    confirmDialog.setListener(new ConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onConfirm(View v) {
                            spUtils.putBoolean("personal_privacy_show", true);
                            startAfterPermission();
                        }

                        @Override
                        public void onCancel(View v) {
                            finish();
                        }
                    });
                    confirmDialog.setCancelable(false);
                    confirmDialog.show((FragmentActivity) getContext());
                }
            });
            // Non-cancelable, so the user must choose one of the buttons before anything starts.
            privacyDialog.setCancelable(false);
            privacyDialog.showDialog((FragmentActivity) getContext());
        }

    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Returning from the page opened by an ad click goes straight on to the next screen,
        // because the countdown was already stopped in the click handler.
        if (adClicked) {
            navigateNext();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * 获取闪屏广告
     */
    private void fetchSplashAd() {
        // The response is ignored on failure, so the launch continues on the default timing.
        splashAdPresenter.getSplashAd(TAG + "_donot_relogin", UserSession.INSTANCE.getSiteGuid(), new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                handleSplashAd((SplashAdBean) object);
            }

            /**
             * 加载并显示闪屏广告
             */
            public void handleSplashAd(final SplashAdBean ad) {
                // A late response, at 2000 ms or more after startTime, is ignored entirely, so a
                // slow network never extends the launch. A countdown ad sets countdown in tenths:
                // showDuration 5 gives 50, and an unset duration gives 30.
                if ((System.currentTimeMillis() - startTime) < 2000) {
                    if (TextUtils.equals(ad.isCountdown, "1")) {
                        if (ad.getShowDuration() > 0) {
                            countdown = ad.getShowDuration() * 10;
                        } else {
                            countdown = 3 * 10;
                        }
                    } else {
                        if (ad.getShowDuration() > 0) {
                            adDuration = ad.getShowDuration();
                        }
                    }
                    //  图片点击事件
                    if (!TextUtils.isEmpty(ad.appurl)) {
                        splashImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks count only after sign-in. Clearing countdown and removing
                                // the ticker stops automatic navigation while the target is open.
                                if (loggedIn) {
                                    adClicked = true;
                                    countdown = -1;
                                    handler.removeCallbacks(countdownRunnable);
                                    if (!TextUtils.isEmpty(UserSession.INSTANCE.getUsersGuid()) && !TextUtils.isEmpty(ad.guid)) {
                                        NativeRouter.open("native://statistics/?act=AddStartPageAdLog&adGuid=" + ad.guid, getContext());
                                    }
                                    String url = ad.appurl;
                                    // Web targets get store, user, user type and account type
                                    // appended as query parameters. "&" is used when the URL
                                    // already has a query and "?" when it has none.
                                    if (url.startsWith("http")) {
                                        MyParams params = new MyParams();
                                        params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
                                        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                                        params.put("userType", "1");
                                        params.put("account_type", UserSession.INSTANCE.getAccountType());
                                        if (url.contains("?")) {
                                            url = url + "&" + CommonUtils.buildQueryString(params);
                                        } else {
                                            url = url + "?" + CommonUtils.buildQueryString(params);
                                        }
                                    }
                                    NativeRouter.open(url, getContext());
                                }
                            }
                        });
                    }
                    //  屏幕背景颜色设置
                    if (!TextUtils.isEmpty(ad.colorValue) && ad.colorValue.startsWith("#") && (ad.colorValue.length() == 7 || ad.colorValue.length() == 9)) {
                        try {
                            setBackground(R.id.splash_img, new ColorDrawable(Color.parseColor(ad.colorValue)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //  屏幕图片设置
                    if (!TextUtils.isEmpty(ad.img)) {
                        String imageUrl = ad.img;
                        // A relative path is joined to AppConstants.webBaseUrl with one leading
                        // slash removed, so "/a/b.png" becomes webBaseUrl + "a/b.png".
                        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                            if (imageUrl.startsWith("/")) {
                                imageUrl = imageUrl.substring(1, imageUrl.length());
                            }
                            imageUrl = AppConstants.webBaseUrl + imageUrl;
                        }
                        showSplashImage(imageUrl);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }


    /**
     * Loads the image on an io thread and shows it on the main thread with a fade-in. The
     * subscription is kept in adDisposable so onDestroy can dispose it.
     */
    public void showSplashImage(String imageUrl) {
        final String imgPath = imageUrl;
        adDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // 按屏幕宽度和屏幕高度减去88dp加载图片
                Bitmap bitmap = null;
                try {
                    // Loads the image synchronously at screen width by screen height minus 88dp.
                    // For example, a 1080x1920 screen at density 3 gives 1080x1656.
                    bitmap = GlideApp.with(getContext()).asBitmap().load(imgPath).override(ScreenUtils.getScreenWidth(getContext()), ScreenUtils
                            .getScreenHeight(getContext()) - SizeUtils.dp2px(getContext(), 88)).submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed or recycled load completes without an item, so the consumer never runs
                // and the image view stays as it was.
                if (null == bitmap || bitmap.isRecycled()) {
                    emitter.onComplete();
                } else {
                    emitter.onNext(bitmap);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                if (null == bitmap || bitmap.isRecycled() || splashImg == null) {
                    return;
                }
                splashImg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_splash_fade_in));
                splashImg.setImageBitmap(bitmap);
                logoImg.setVisibility(View.VISIBLE);
                splashImg.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * EasyPermissions calls this method for request code 16061 once those permissions are granted.
     * onActivityResult also calls it when the settings screen returns.
     */
    @AfterPermissionGranted(16061)
    private void startAfterPermission() {
        initAndLogin();
    }

    private void initAndLogin() {
        // The ticker starts before any request so that elapsedMillis measures from this point.
        // startTime is taken just before the ad request.
        countdownRunnable.run();
        updatePushState();
        checkVersion();
        startTime = System.currentTimeMillis();
        // Ads are requested only for the three account types that also route to
        // RetailerMainTabActivity, and only when a site guid is stored.
        if ((TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE))
                && !TextUtils.isEmpty(UserSession.INSTANCE.getSiteGuid())) {
            fetchSplashAd();
        }
        if (UserSession.INSTANCE.hasUsersGuid()) {
            String ryToken = UserSession.INSTANCE.getRYToken();
            // The chat connection uses the stored token. It is skipped when the token is empty or
            // the account type is ACCOUNT_TYPE_2.
            if (!TextUtils.isEmpty(ryToken) && !TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                connectRongCloud(ryToken);
            }
            loginPresenter.signIn(TAG + "_donot_relogin", UserSession.INSTANCE.getAccount(), UserSession.INSTANCE.getPassword(), new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    handleLogin((User) object);
                }

                @Override
                public void onFailure(RequestError error) {
                    // A failed silent sign-in stops the ticker and hands control to the login
                    // page. Its result comes back through onActivityResult with request code 1.
                    handler.removeCallbacks(countdownRunnable);
                    Intent intent = new Intent(getContext(), BzyLoginActivity.class);
                    intent.putExtra("callBackId", "1");
                    intent.putExtra("update_dialog", "1");
                    startActivityForResult(intent, 1);
                }

                /**
                 * 处理登录信息
                 */
                public void handleLogin(User newUser) {
                    // 更新用户信息
                    UserSession.INSTANCE.saveUserInfo(JsonUtils.toJson(newUser));
                    NativeRouter.open("native://statistics/?act=AddLoginLog&loginType=1", AppContext.getContext());
                    loggedIn = true;
                    // Navigates at once when more than 3000 ms have passed and no visible
                    // countdown is running. If the state is idle, -9 lets the handler leave after
                    // adDuration, and a running countdown leaves on its own at 0.
                    if (elapsedMillis > 3000 && countdown < 1) {
                        handler.removeCallbacks(countdownRunnable);
                        navigateNext();
                    } else if (countdown == -1) {
                        countdown = -9;
                    }
                }

            });

        } else {
            // No stored user means no sign-in, so the handler leaves for the login page after
            // adDuration.
            countdown = -9;
        }
    }

    private void checkVersion() {
        updatePresenter.fetchVersion(TAG + "_donot_relogin", new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                handleVersion((VersionInfoBean) object);
            }

            @Override
            public void onFailure(RequestError error) {
            }

            /**
             * 处理版本信息
             */
            public void handleVersion(VersionInfoBean versionInfo) {
                // The version data is only saved here, under the app_* keys, and a failed request
                // leaves the old values in place.
                SPUtils spUtils = new SPUtils(getContext());
                spUtils.putBoolean("app_isForcedUpdate", versionInfo.isForcedUpdate);
                spUtils.putString("app_downloadUrl", versionInfo.downloadUrl);
                spUtils.putString("app_intro", versionInfo.note);
                spUtils.putString("app_versionName", versionInfo.version);
                spUtils.putInt("app_versionCode", versionInfo.versionCode);
            }
        });
    }

    private void updatePushState() {
        if (UserSession.INSTANCE.getSwitchPush()) {
            // Push is turned on or off to match the user's stored switch, with
            // BzyLoginActivity.umengCallback passed either way.
            PushAgent.getInstance(getContext()).enable(BzyLoginActivity.umengCallback);
        } else {
            PushAgent.getInstance(getContext()).disable(BzyLoginActivity.umengCallback);
        }
    }


    private void connectRongCloud(String ryToken) {
        // Connects only when the current process name equals the package name. The connection
        // callbacks do nothing.
        if (getApplicationInfo().packageName.equals(ProcessUtils.getProcessName(getApplicationContext()))) {
            RongIM.connect(ryToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onSuccess(String userId) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    private void navigateNext() {

        // When the installed version code is higher than the stored one, the session is cleared
        // and the stored code is updated, so login is forced once per upgrade. For example, stored
        // 5 and installed 6 forces login, and the next launch compares 6 with 6 and skips this.
        int guideVersionCode = spUtils.getInt("guide_versioncode");
        // 根据场景判断该跳转到哪个Activity
        if (AppInfo.INSTANCE.getVersionCode() > guideVersionCode) {
            // 初次安装或版本更新, 要求用户重新登录
            UserSession.INSTANCE.clearUserData();// 清空用户数据
            spUtils.putInt("guide_versioncode", AppInfo.INSTANCE.getVersionCode());
            Intent intent = new Intent(getContext(), BzyLoginActivity.class);
            intent.putExtra("callBackId", "1");
            intent.putExtra("update_dialog", "1");
            startActivityForResult(intent, 1);
        } else if (UserSession.INSTANCE.hasUsersGuid()) {
            // Each account type opens its own main screen. A stored user with any other type opens
            // nothing, but viewBack is still called.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                startActivity(new Intent(getContext(), SupplierMainTabActivity.class));
            } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                startActivity(new Intent(getContext(), SalerMainTabActivity.class));
            } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                    || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE)
                    || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                startActivity(new Intent(getContext(), RetailerMainTabActivity.class));
            }
            viewBack();
        } else {
            Intent intent = new Intent(getContext(), BzyLoginActivity.class);
            intent.putExtra("callBackId", "1");
            intent.putExtra("update_dialog", "1");
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Shows "<left> 跳过广告" with the number in red. The span covers all digits of the number, so 10
     * colors two characters.
     */
    private void updateSkipText(int left) {
        if (skipSecondText != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(left + " 跳过广告");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff5744"));
            builder.setSpan(redSpan, 0, ("" + left).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            skipSecondText.setText(builder);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the countdown and ticker before calling viewBack, and returns true so the
        // default key handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            countdown = -1;
            handler.removeCallbacks(countdownRunnable);
            viewBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the image subscriber from touching views after destruction.
        if (null != adDisposable && !adDisposable.isDisposed()) {
            adDisposable.dispose();
        }
        countdown = -1;
        handler.removeCallbacks(countdownRunnable);
        // Cancels every request still pending that was sent under this screen's tag: ad, sign-in
        // and version.
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) (TAG + "_donot_relogin"));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 16061 is passed on to EasyPermissions, which then calls the granted or denied
        // callbacks and the annotated method.
        if (requestCode == 16061) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //  弹出对话框跳转到系统设置界面
        if (!EasyPermissions.hasPermissions(getContext(), PermissionConstants.STORAGE)) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请")
                    .setRationale("去设置-应用-" + AppInfo.INSTANCE.getAppName() + "-权限中开启读写手机存储权限，以正常使用" + AppInfo.INSTANCE.getAppName() + "功能")
                    .setPositiveButton("去设置").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewBack();
                }
            })
                    .setRequestCode(16061)
                    .build()
                    .show();
        } else {

            // Storage is already granted, so startup goes ahead.
            initAndLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16061) {
            startAfterPermission();
        } else if (requestCode == 1) {
            // Only result 18001 is handled. A "response" of "1" opens the main screen for the
            // account type, and viewBack runs either way.
            if (resultCode == 18001) {
                if (null != data && TextUtils.equals("1", data.getStringExtra("response"))) {
                    // 判断用户类型
                    if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                        startActivity(new Intent(getContext(), SupplierMainTabActivity.class));
                    } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                        startActivity(new Intent(getContext(), SalerMainTabActivity.class));
                    } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                            || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE)
                            || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                        startActivity(new Intent(getContext(), RetailerMainTabActivity.class));
                    }
                }
                viewBack();
            }
        }
    }

    /**
     * Takes a View so it can act as a click handler. It works only while more than one tick
     * remains, and setting 0 makes the next tick run the expiry branch.
     */
    public void skipClick(View view) {
        if (countdown > 1) {
            countdown = 0;
        }
    }
}
