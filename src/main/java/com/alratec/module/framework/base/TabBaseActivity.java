package com.alratec.module.framework.base;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.alratec.module.framework.R;
import com.statusbar.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Base Activity for tab type layouts
 *
 */
public class TabBaseActivity extends TabActivity {
    /**
     * Page name, used for analytics
     */
    public String pageName;
    /**
     * Unique per instance, used as the tag of http requests
     */
    public String pageTag;

    private Context context;

    /**
     * Both getters return the activity itself, set in onCreate; before that they return null.
     */
    public Context getContext() {
        return context;
    }

    public Context getActivityContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //leave fullscreen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Simple class name, so two instances of the same activity share a page name in analytics.
        pageName = this.getClass().getSimpleName();
        //unique per instance, requests are cancelled by this tag on destroy
        pageTag = toString();

        // Stored only after super.onCreate, so getContext is null while the superclass sets up.
        context = this;

        initStatusBar();
    }

    protected void initStatusBar() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
    }

    /**
     * make the status bar translucent over the content container
     */
    protected void applyContentInsets() {
        // Pads the view with id container_content rather than the whole window; the layout must
        // contain that id.
        StatusBarUtil.setTranslucentForView(this, 0, findViewById(R.id.container_content), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //analytics
        MobclickAgent.onPageStart(pageName);
        // onPageStart and onResume here pair with onPageEnd and onPause below; both sides use the
        // same pageName.
        MobclickAgent.onResume(getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        //analytics
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(getContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the tag set in onCreate, so each instance affects only its own requests.
        com.lzy.okgo.OkGo.getInstance().cancelTag(pageTag);
    }
}
