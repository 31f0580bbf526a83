/*
 * Applies window styling to each BaseActivity as it is created; no other activities are touched,
 * and the remaining lifecycle hooks do nothing. For each one it caps the font scale at 1.0 and
 * locks the screen to portrait, except for a fixed set of activities. It then picks a window
 * treatment by type: fullscreen for the splash and guide screens, nothing for the scanner, and a
 * styled status bar for every other screen. It only takes effect once it is registered with the
 * Application, which MyApp does during SDK setup.
 */
package com.alratec.app.buyer;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.app.bzy.activity.GuideActivity;
import com.alratec.app.bzy.activity.SplashActivity;
import com.alratec.app.bzy.wxapi.WXEntryActivity;
import com.alratec.module.barcode.activity.ScannerActivity;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.selfstore.activity.StoreHomeFreezeExplanationActivity;
import com.alratec.module.ticket.activity.AirInsuranceDetailActivity;
import com.alratec.module.ticket.activity.AirLineDetailActivity;
import com.alratec.module.ticket.activity.AirTicketBackUpdateRuleActivity;
import com.alratec.module.ticket.activity.TrainInsuranceDetailActivity;
import com.alratec.module.tour.activity.BigTrafficPriceDetailActivity;
import com.alratec.module.tour.activity.CustomerServiceSelectActivity;
import com.alratec.module.tour.activity.SpecialRemindActivity;
import com.alratec.module.tour.activity.TicketPriceIntroActivity;
import com.alratec.module.tour.activity.TourPicketUpServiceActivity;
import com.statusbar.util.StatusBarUtil;

public class ActivityStyleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BaseActivity) {

            try {
                Resources resources = activity.getResources();
                Configuration configuration = resources.getConfiguration();
                // Only enlarged text is undone. A system scale of 1.3 is reset to 1.0 and pushed
                // back into this Resources object, while a scale of 0.85 is kept. A failure here
                // is printed and styling carries on.
                if (configuration.fontScale > 1.0f) {
                    configuration.fontScale = 1.0f;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The activities listed here keep whatever orientation they declare; the empty branch
            // only exempts them from being forced into portrait.
            if (activity instanceof AirLineDetailActivity
                    || activity instanceof AirInsuranceDetailActivity
                    || activity instanceof TrainInsuranceDetailActivity
                    || activity instanceof AirTicketBackUpdateRuleActivity
                    || activity instanceof TourPicketUpServiceActivity
                    || activity instanceof CustomerServiceSelectActivity
                    || activity instanceof BigTrafficPriceDetailActivity
                    || activity instanceof TicketPriceIntroActivity
                    || activity instanceof SpecialRemindActivity
                    || activity instanceof StoreHomeFreezeExplanationActivity
                    || activity instanceof WXEntryActivity) {
            } else {

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
            if (activity instanceof SplashActivity) {
                // FLAG_FULLSCREEN hides the status bar; the splash screen also hides the
                // navigation bar, while the guide screen keeps it.
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final View decorView = activity.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
            } else if (activity instanceof GuideActivity) {
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (activity instanceof ScannerActivity) {
                // doNothing
            }  else {
                // From API 23 the light-status-bar flag makes the system draw dark status icons.
                // setSystemUiVisibility replaces any flags set earlier with this single flag.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (shouldStyleActivity()) {
                        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                        // For two device manufacturers, matched case-insensitively, a
                        // vendor-specific helper is also called to set dark status icons. All
                        // other manufacturers rely on the standard flag alone.
                        if (EmptyUtils.isNotEmpty(Build.MANUFACTURER)) {
                            if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                                StatusBarUtil.setMiuiStatusBarDarkMode(activity.getWindow(),true);
                            } else if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                                StatusBarUtil.setFlymeStatusBarDarkMode(activity.getWindow(),true);
                            }
                        }
                    }
                } else {
                    // Below API 23 there is no light-status-bar flag, so the status bar is painted
                    // with R.color.Main instead.
                    StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.Main));
                }
            }
        }
    }

    /**
     * Always returns true, so on API 23 and above the light status bar is applied to every styled
     * activity.
     */
    private boolean shouldStyleActivity() {
        return true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
