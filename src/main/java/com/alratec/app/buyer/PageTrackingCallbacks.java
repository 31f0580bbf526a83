/*
 * Reports page views to Umeng for every BaseActivity except SelectEnvironmentActivty. Each resume
 * starts a page, and each pause ends it, keyed by the activity's simple class name. On the first
 * tracked resume while MyApp's loginLogSent flag is clear, it opens the statistics route to record
 * a login log. When a stopped activity leaves the app in the background, the flag is cleared, so
 * returning to the app logs again.
 */
package com.alratec.app.buyer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.utils.AppUtils;
import com.alratec.app.bzy.activity.SelectEnvironmentActivty;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.umeng.analytics.MobclickAgent;

public class PageTrackingCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        if (activity instanceof BaseActivity) {
            if (!(activity instanceof SelectEnvironmentActivty)) {
                MobclickAgent.onPageStart(activity.getClass().getSimpleName());
                MobclickAgent.onResume(activity);
                // The flag is set before the route opens, so a resume that follows immediately
                // does not send the log a second time.
                if (!MyApp.getLoginLogSent()) {
                    MyApp.setLoginLogSent(true);
                    NativeRouter.open("native://statistics/?act=AddLoginLog&loginType=2", activity);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof BaseActivity) {
            if (!(activity instanceof SelectEnvironmentActivty)) {
                MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
                MobclickAgent.onPause(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof BaseActivity) {
            // Only a stop that leaves the app out of the foreground resets the flag. Moving
            // between activities inside the app keeps it set.
            if (!AppUtils.isAppForeground(activity)) {
                MyApp.setLoginLogSent(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
