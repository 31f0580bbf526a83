/*
 * Shows a message center whose tabs depend on the user's account type: notice lists and/or an
 * instant-chat conversation list, all served through one TabPagerAdapter. onCreate builds the tabs
 * and registers a receiver for unread-count broadcasts, and onDestroy unregisters it. The chat
 * connection banner (notice_layout, notice_text, connect_btn) is drawn by showConnectionStatus,
 * which the tab listener and the receiver call only when the chat tab is current, using
 * selectedTab as shared state. The unread chat total is fetched from the chat client on each
 * resume and each broadcast, toggling a badge.
 */
package com.alratec.module.message.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.message.R;
import com.alratec.module.framework.base.TabPagerAdapter;

import io.rong.fast.activity.ConversationListFragmentEx;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MessageCenterActivity extends BaseActivity {
    /**
     * Action the receiver filters on; senders carry the connection status as the "status" int
     * extra.
     */
    public static final String UNREAD_COUNT_ACTION = "MessageCenterActivity_UNREAD_COUNT";
    public NBSTraceUnit traceUnit;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Pages in display order, filled once in setupTabs and handed to the adapter, which reads this
     * same list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MessageListFragment platformNoticeFragment;
    private MessageListFragment systemNoticeFragment;
    private ConversationListFragmentEx conversationFragment;
    /**
     * Position of the last tab reported by the tab listener; it starts at 0, so before any
     * selection the receiver treats the first tab as current.
     */
    private int selectedTab;
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private MyBroadcastReceiver unreadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_activity);
        setSecondToolbar("消息中心");
        // setupTabs looks up views in the layout, so it has to run after setContentView.
        setupTabs();
        registerUnreadReceiver();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Re-queries the chat total on every resume, so the badge reflects changes made while the
        // screen was not in front.
        refreshUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate.
        releaseReceiver();
    }

    private void setupTabs() {
        // The conversation fragment is created and appended last for every account type, so chat
        // is always the final tab.
        conversationFragment = new ConversationListFragmentEx();
        // The URI tells the conversation list which conversation types to show and whether each is
        // aggregated; of the four listed types, only group conversations are set to aggregate.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话是否聚合显示
                .build();
        String[] tabTitles;
        // Three layouts: ACCOUNT_TYPE_1 gets only the chat page and the tab bar is hidden;
        // DISTRIBUTOR_TYPE gets one notice list plus chat; any other type gets two notice lists
        // plus chat. Example: an account of some third type ends with fragments [list "2", list
        // "1", conversation].
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
            setVisibility(R.id.tablayout_layout, View.GONE);
        } else if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            platformNoticeFragment = MessageListFragment.newInstance("2");
            fragments.add(platformNoticeFragment);
            systemNoticeFragment = MessageListFragment.newInstance("1");
            fragments.add(systemNoticeFragment);
        } else {
            platformNoticeFragment = MessageListFragment.newInstance("2");
            fragments.add(platformNoticeFragment);
            // A distributor has no second notice list, so its platform unread indicator is hidden.
            setVisibility(R.id.platform_unread_layout, View.GONE);
        }
        conversationFragment.setUri(uri);
        fragments.add(conversationFragment);

        final MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        // Titles are chosen by the same three-way test as the fragments, giving 1, 3 or 2 entries
        // against 1, 3 or 2 pages, which keeps getPageTitle in bounds.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
            tabTitles = new String[]{"即时聊天"};
        } else if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            tabTitles = new String[]{"系统通知", "平台公告", "即时聊天"};

        } else {
            tabTitles = new String[]{"系统通知", "即时聊天"};
        }

        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, tabTitles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setAdapter(tabTitles);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // Stored for the receiver, which shows connection status only while the chat tab
                // is selected.
                selectedTab = tab.getPosition();
                // The chat tab's position differs per layout: 0 for ACCOUNT_TYPE_1 (its only tab),
                // 2 for other non-distributors and 1 for distributors. Notice tabs hide the banner
                // and reconnect button, while the chat tab redraws them from the client's current
                // connection status.
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                    showConnectionStatus(RongIM.getInstance().getCurrentConnectionStatus().getValue());
                } else if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                    if (tab.getPosition() == 0) {//系统通知
                        setVisibility(R.id.notice_layout, View.GONE);
                        setVisibility(R.id.connect_btn, View.GONE);
                    } else if (tab.getPosition() == 1) {//平台公告
                        setVisibility(R.id.notice_layout, View.GONE);
                        setVisibility(R.id.connect_btn, View.GONE);
                    } else if (tab.getPosition() == 2) {//即时聊天
                        showConnectionStatus(RongIM.getInstance().getCurrentConnectionStatus().getValue());
                    }
                } else {
                    if (tab.getPosition() == 0) {//系统通知
                        setVisibility(R.id.notice_layout, View.GONE);
                        setVisibility(R.id.connect_btn, View.GONE);
                    } else if (tab.getPosition() == 1) {//即时聊天
                        showConnectionStatus(RongIM.getInstance().getCurrentConnectionStatus().getValue());
                    }
                }
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });

        // Reconnect button; a tap is skipped when CommonUtils.isDoubleClick reports it as a
        // repeat, so quick double taps don't start a second connect.
        findViewByIdEfficient(R.id.connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!CommonUtils.isDoubleClick()) {
                    connectIm(UserSession.INSTANCE.getRYToken());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Connects to RongIM, only when running in the application's main process.
     */
    private void connectIm(String token) {
        // The process name equals the package name only in the app's main process; when
        // getProcessName finds no match it returns null, equals gives false and no connect is
        // attempted.
        if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext()))) {

            // All three callbacks are empty, so this method changes no view itself; the banner
            // only changes the next time showConnectionStatus is called.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * Finds the current process's name by matching its pid against the running app processes,
     * returning null when no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void registerUnreadReceiver() {
        unreadReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MessageCenterActivity.UNREAD_COUNT_ACTION);
        // Registered for this activity's whole life, from onCreate to onDestroy, so broadcasts are
        // also handled while the screen is stopped.
        registerReceiver(unreadReceiver, intentFilter);
    }


    private void releaseReceiver() {
        // Guards the case where the receiver was never created.
        if (unreadReceiver != null) {
            unregisterReceiver(unreadReceiver);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), MessageCenterActivity.UNREAD_COUNT_ACTION)) {
                // A missing extra reads as 0 and is passed on like any other status value.
                int status = intent.getIntExtra("status", 0);

                // Same tab positions as the tab listener: status is always shown for
                // ACCOUNT_TYPE_1, only at position 2 for other non-distributors, and only at
                // position 1 for distributors.
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                    showConnectionStatus(status);
                } else if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                    if (selectedTab == 2) {
                        showConnectionStatus(status);
                    }
                } else {
                    if (selectedTab == 1) {
                        showConnectionStatus(status);
                    }
                }


                // The unread total is refreshed on every matching broadcast, whichever tab is
                // selected.
                refreshUnreadCount();
            }
        }
    }

    /**
     * Kicked-offline and disconnected statuses show the notice together with the reconnect button,
     * network-unavailable shows the notice but hides the button, and any other status hides only
     * notice_layout, leaving connect_btn's visibility as it was.
     */
    private void showConnectionStatus(int status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
            setText(R.id.notice_text, "当前用户在其他设备上登录，此设备被踢下线");
            findViewByIdEfficient(R.id.notice_layout).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.connect_btn).setVisibility(View.VISIBLE);
        } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getValue()) {
            setText(R.id.notice_text, "与服务器的连接已断开");
            findViewByIdEfficient(R.id.notice_layout).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.connect_btn).setVisibility(View.VISIBLE);
        } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getValue()) {
            setText(R.id.notice_text, "当前网络不可用");
            findViewByIdEfficient(R.id.notice_layout).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.connect_btn).setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.notice_layout).setVisibility(View.GONE);
        }
    }

    private void refreshUnreadCount() {
        // The query is asynchronous; the total arrives as an Object and is cast to Integer, and an
        // error leaves the badge as it was.
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object unreadCount) {
                handleUnreadCount((Integer) unreadCount);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            public void handleUnreadCount(Integer unreadCount) {
                // Example: a total of 3 shows tourist_unread, while a total of 0 hides it.
                if (unreadCount > 0) {
                    setVisibility(R.id.tourist_unread, View.VISIBLE);
                } else {
                    setVisibility(R.id.tourist_unread, View.GONE);
                }
            }
        });
    }

    /**
     * This and the remaining lifecycle overrides only report the event to the tracing
     * instrumentation before delegating to the base class.
     */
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

}
