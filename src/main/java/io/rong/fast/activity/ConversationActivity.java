/*
 * Hosts a RongIM conversation fragment and keeps its user info and connection notice up to date.
 * getIntentDate reads the peer's name, avatar, target id and conversation type from the launch
 * URI, and everything after it in onCreate depends on those fields. onCreate then seeds RongIM's
 * user-info cache with the current user and the peer and registers the activity as the user-info
 * provider. isReconnect either connects first or points the fragment at the conversation right
 * away. A broadcast carrying a connection status, plus the status read at startup, drives
 * showNoticeLayout, whose reconnect button calls reconnect again.
 */
package io.rong.fast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.ProcessUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.message.R;
import com.alratec.module.message.bean.StoreMemberModel;
import com.alratec.module.message.NoticeApi;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

@NBSInstrumented
public class ConversationActivity extends BaseActivity implements RongIM.UserInfoProvider {

    /**
     * Senders of this action put the connection status in the int extra "status", which
     * MyBroadcastReceiver compares against RongIM's ConnectionStatus values.
     */
    public static final String MESSAGE_UNREAD_COUNT_ACTION = "ConversationActivity_UNREAD_COUNT";

    public NBSTraceUnit _nbs_trace;

    private ConversationFragment mConversationFragment;

    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Parsed from the launch URI's last path segment, so it is non-null whenever getIntentDate
     * returns.
     */
    private Conversation.ConversationType mConversationType;

    private String mTargetIds;

    /**
     * Never null after getIntentDate, which turns a missing parameter into an empty string.
     */
    private String mTargetId;

    /**
     * 聊天对方Name
     */
    private String name;
    /**
     * Starts as the raw query value; onCreate makes it absolute. getUserInfo treats a non-empty
     * value as the sign that chatUserInfo was built.
     */
    private String avatar;

    /**
     * 进入融云会话的时候将用户的头像昵称提前本地信息，方便会话页面显示
     */
    private UserInfo myUserInfo;

    /**
     * 进入融云会话的时候将用户的头像昵称提前本地信息，方便会话页面显示
     */
    private UserInfo chatUserInfo;


    private NoticeApi service = new NoticeApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens the NBS trace for onCreate, which is closed by exitMethod at the end of the
        // method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        getContentView().setFitsSystemWindows(true);
        Intent intent = getIntent();
        // Must run before setSecondToolbar, isReconnect and the user-info setup, because all of
        // them read the fields it fills.
        getIntentDate(intent);
        setSecondToolbar(name);
        findViewByIdEfficient(R.id.connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // isDoubleClick drops rapid repeat taps, so one burst of taps starts only one
                // connect attempt.
                if (!CommonUtils.isDoubleClick()) {
                    String token = UserSession.INSTANCE.getRYToken();
                    reconnect(token);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Either connects first or opens the conversation now; see isReconnect.
        isReconnect(intent);

        // 设置用户信息的提供者，供 RongIM 调用获取用户名称和头像信息。
        RongIM.setUserInfoProvider(this, true);

        // 可以获取自己的UserInfo，如果缺少信息，再次自提供
        String myAvatar = UserSession.INSTANCE.getAvatar();
        if (!TextUtils.isEmpty(myAvatar) && !myAvatar.startsWith("http://") && !myAvatar.startsWith("https://")) {
            if (myAvatar.startsWith("/")) {
                myAvatar = myAvatar.substring(1, myAvatar.length());
            }
            myAvatar = AppConstants.webBaseUrl + myAvatar;
        }
        // If the session has no user guid, myUserInfo stays null.
        if (!TextUtils.isEmpty(UserSession.INSTANCE.getUsersGuid())) {
            myUserInfo = new UserInfo(UserSession.INSTANCE.getUsersGuid(), UserSession.INSTANCE.getName(), Uri.parse(!TextUtils.isEmpty(myAvatar) ? myAvatar : AppConstants.webBaseUrl + "resource/images/default.png") );
        }
        // Putting the user's own info into the cache lets the conversation show the name and
        // avatar without going through getUserInfo.
        RongIM.getInstance().refreshUserInfoCache(myUserInfo);

        // The peer's info is built only when both the avatar and the target id are non-empty;
        // otherwise chatUserInfo stays null.
        if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(mTargetId)) {
            if (!avatar.startsWith("http://") && !avatar.startsWith("https://")) {
                if (avatar.startsWith("/")) {
                    avatar = avatar.substring(1, avatar.length());
                }
                avatar = AppConstants.webBaseUrl + avatar;
            }
            chatUserInfo = new UserInfo(mTargetId, name, Uri.parse(!TextUtils.isEmpty(avatar) ? avatar : AppConstants.webBaseUrl + "resource/images/default.png"));
        }
        RongIM.getInstance().refreshUserInfoCache(chatUserInfo);

        // Registered here and released in onDestroy.
        registerBroadcastReceiver();

        // Uses the current connection status so the notice bar is right before any broadcast
        // arrives.
        int status = RongIM.getInstance().getCurrentConnectionStatus().getValue();
        showNoticeLayout(status);

        NBSTraceEngine.exitMethod();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

    /**
     * Requires intent data to be present. The last path segment is uppercased with Locale.US to
     * match the enum constant names, e.g. "private" gives PRIVATE; a segment with no matching
     * constant makes valueOf throw IllegalArgumentException.
     */
    private void getIntentDate(Intent intent) {

        name = intent.getData().getQueryParameter("title");
        if (TextUtils.isEmpty(name)) {
            name = "未知联系人";
        }

        avatar = intent.getData().getQueryParameter("avatar");
        avatar = TextUtils.isEmpty(avatar)? "" : avatar;

        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetId = TextUtils.isEmpty(mTargetId) ? "" : mTargetId;

        mTargetIds = intent.getData().getQueryParameter("targetIds");
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
    }

    private void setActionBar() {
    }

    private void setActionBarTitle(String title) {
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        mConversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

        if (mConversationFragment != null) {
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", mTargetId).build();
            mConversationFragment.setUri(uri);
        }

    }

    /**
     * 判断消息是否是 push 消息
     */
    private void isReconnect(Intent intent) {

        String token;

        token = UserSession.INSTANCE.getRYToken();

        // Only URIs with the "rong" scheme go on; any other launch returns here without connecting
        // or opening a conversation.
        if (intent == null || intent.getData() == null || !(intent.getData().getScheme().equals("rong")) ) {
            return;
        }

        // push或通知过来
        if (intent.getData().getQueryParameter("isFromPush") != null
                && intent.getData().getQueryParameter("isFromPush").equals("true")) {

            reconnect(token);
        } else {
            //程序切到后台，收到消息后点击进入,会执行这里
            if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {

                reconnect(token);
            } else {

                enterFragment(mConversationType, mTargetId);
            }
        }
    }

    /**
     * 重连
     *
     * @param token
     */
    private void reconnect(String token) {

        // The package name is compared with the current process name, so the connect call runs
        // only in the app's main process and does nothing elsewhere.
        String mainProcessName = this.getApplicationInfo().packageName;
        String currentProcessName = ProcessUtils.getProcessName(this.getApplicationContext());

        if (mainProcessName.equals(currentProcessName)) {
            // Only onSuccess acts, by opening the conversation. A wrong token or a connect error
            // leaves the fragment without a URI.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {

                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {

                    enterFragment(mConversationType, mTargetId);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }


    /**
     * 注册广播，显示通知栏
     */
    private void registerBroadcastReceiver() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_UNREAD_COUNT_ACTION);

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 解注册广播，显示通知栏
     */
    private void unregisterBroadcastReceiver() {
        // Guards against unregistering when registration never ran.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }


    /**
     * 数据监听器，用作监听网络连接状态
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), MESSAGE_UNREAD_COUNT_ACTION)) {
                // A missing extra yields 0, which is passed on to showNoticeLayout as is.
                int status = intent.getIntExtra("status", 0);
                showNoticeLayout(status);
            }
        }
    }

    /**
     * 根据状态显示提醒状态栏布局
     *
     * @param status 连接状态
     */
    private void showNoticeLayout(int status) {
        // Being kicked off and being disconnected both show the bar with the reconnect button. An
        // unavailable network shows the bar without the button. Any other status hides the bar.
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

    /**
     * 如果缺少头像昵称信息则应当提供一个URL以及UserName，然后再次为RongIM赋值。
     */
    @Override
    public UserInfo getUserInfo(String id) {

        // RongIM asks this method for a user's info. An empty id gives null, the user's own id
        // gives myUserInfo, and the peer gives chatUserInfo. Any other id starts a server lookup
        // and returns null right away; the result reaches RongIM later through
        // refreshUserInfoCache.
        if (EmptyUtils.isEmpty(id)) {
            return null;
        }
        if (TextUtils.equals(id, UserSession.INSTANCE.getUsersGuid())) {
            return myUserInfo;
        }

        // The avatar check matches the condition under which onCreate built chatUserInfo.
        if (TextUtils.equals(id, mTargetId) && !TextUtils.isEmpty(avatar)) {
            return chatUserInfo;
        }

        service.getStoreMemberInfo(TAG, id, new RequestCallback<StoreMemberModel>() {
            @Override
            public void onSuccess(StoreMemberModel storeMemberModel) {

                if (storeMemberModel != null) {
                    String avatar = storeMemberModel.avator;
                    if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http://") && !avatar.startsWith("https://")) {
                        if (avatar.startsWith("/")) {
                            avatar = avatar.substring(1, avatar.length());
                        }
                        avatar = AppConstants.webBaseUrl + avatar;
                    }

                    // Falls back to a fixed contact name when memberName is empty and to the
                    // default image when avatar is empty, after the same relative-to-absolute
                    // avatar conversion used in onCreate.
                    UserInfo userInfo = new UserInfo(id, !TextUtils.isEmpty(storeMemberModel.memberName) ? storeMemberModel.memberName : "未知联系人", Uri.parse(TextUtils.isEmpty(avatar) ? AppConstants.webBaseUrl + "resource/images/default.png" : avatar));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });


        return null;
    }

    /**
     * Each of these lifecycle overrides only reports the event to the NBS agent around its super
     * call and adds no other behavior.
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
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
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
