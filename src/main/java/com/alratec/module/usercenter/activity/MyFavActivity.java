/*
 * Shows the user's favorites as two tabs in a ViewPager, each a MyFavFragment built with type "0"
 * or "1". The toolbar title and its right-hand button depend on the session account type and on
 * whether a callBackId extra was passed. While the activity lives it is registered with EventBus.
 * Each FavEvent goes to the fragment of the tab last reported selected, which deletes that
 * favorite.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.line.bean.FavEvent;
import com.alratec.module.usercenter.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class MyFavActivity extends BaseActivity {

    /**
     * supplierFragment is the first tab (type "0") and lineFragment the second (type "1");
     * addLineOffShelf picks between them by selectedTab.
     */
    private MyFavFragment supplierFragment, lineFragment;
    private List<BaseFragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Position of the selected tab; only the tab listener updates it, and it starts at 0 to match
     * the first tab.
     */
    private int selectedTab = 0;
    /**
     * Both are read from extras in onCreate; a non-empty callBackId removes the supplier button
     * for accounts that fall outside the first branch.
     */
    public String  callBackId, isGroup;
    /**
     * Looked up from NativeRouter by callBackId right after that id is read.
     */
    public NativeRouter.RouteCallback callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_myfav_activity);
        callBackId = getStringExtra("callBackId");
        callBack = NativeRouter.getCallback(callBackId);
        isGroup = getStringExtra("isGroup");
        // Distributor and ACCOUNT_TYPE_1 accounts get no right-hand button, and ACCOUNT_TYPE_1
        // also gets its own title. All other accounts get a button that opens
        // MyFavSuppliersActivity, unless the screen was opened with a callBackId.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE) || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {

            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                setSecondToolbar("线路收藏", "");
            } else {
                setSecondToolbar("我的收藏", "");
            }

        } else if (!TextUtils.isEmpty(callBackId)) {
            setSecondToolbar("我的收藏", "");

        } else {
            setSecondToolbar("我的收藏", "供应商").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                @Override
                public void onTitleItemClick(View v, int index) {
                    startActivity(new Intent(getContext(), MyFavSuppliersActivity.class));
                }
            });
        }
        initTabs();
        // Registration comes after initTabs, so both fragment fields are set before any FavEvent
        // can reach addLineOffShelf.
        EventBus.getDefault().register(this);
        NBSTraceEngine.exitMethod();
    }

    private void initTabs() {

        // The fragment order in the list matches the titles array, so tab positions 0 and 1 map to
        // type "0" and type "1".
        supplierFragment = MyFavFragment.newInstance("0");
        fragments.add(supplierFragment);

        lineFragment = MyFavFragment.newInstance("1");
        fragments.add(lineFragment);

        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        String[] titles = new String[]{"常规线路", "分期线路"};
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setAdapter(titles);
        tabLayout.setupWithViewPager(viewPager);

        // selectedTab changes only through this listener; reselecting or leaving a tab does
        // nothing.
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery; it runs after super.onDestroy.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addLineOffShelf(FavEvent event) {
        // Null events are ignored. Position 0 goes to the first fragment and any other position to
        // the second, each receiving the event's line guid, product type and adapter position.
        if (event != null) {

            if (selectedTab == 0) {
                supplierFragment.deleteFavorite(event.lineGuid, event.productType, event.adapterPosition);
            } else {
                lineFragment.deleteFavorite(event.lineGuid, event.productType, event.adapterPosition);
            }
        }
    }

    public NBSTraceUnit traceUnit;

    @Override
    protected void onStart() {
        // Each lifecycle override reports to the instrumentation monitor before or around its
        // super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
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
}
