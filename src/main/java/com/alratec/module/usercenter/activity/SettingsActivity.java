/*
 * Shows the user-center settings screen and routes each row tap to a sub-screen or an action.
 * initViews sends every row's click to the single onClick dispatcher, sets the rebate and push
 * switches from the flags stored in UserSession, and shows the size of the Glide photo cache,
 * which getDirectorySize and getFileSize compute by walking the cache directory. Clearing the
 * cache empties memory on the main thread and disk on an RxJava io thread, then measures the size
 * again on the main thread. Push toggling goes through the Umeng PushAgent asynchronously, and the
 * two IUmengCallback fields store the new flag and flip the switch only on success. Logout asks
 * for confirmation, wipes the session except the password, and reopens the login route.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

@NBSInstrumented
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the stored push flag in initViews and afterwards flipped only from the push
     * callbacks, once the agent call has succeeded.
     */
    private SwitchCompat pushSwitch;
    private ImageButton pushButton;

    /**
     * Tracing starts before super.onCreate and exits after initViews, so the traced span covers
     * layout inflation and all view setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_settings_activity);
        setSecondToolbar("设置");
        initViews();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Rapid repeat taps are dropped by isDoubleClick; nothing is cleared until the user confirms
     * in the dialog.
     */
    public void logout(View view) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        final ConfirmDialog dialog = ConfirmDialog.newInstance("确认登出", "您将退出此次登录，是否确定？", "确定", "取消");
        dialog.setListener(new ConfirmDialog.CommonDialogListener() {
            @Override
            public void onConfirm(View view) {
                // Checked again inside the dialog so a fast double tap on the confirm button
                // cannot run the teardown twice.
                if (CommonUtils.isDoubleClick()) return;
                if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    //从默认设备断开所有从当前设备到该会话的连接，并且不再接收消息推送。
                    RongIM.getInstance().logout();
                }
                // The password is read before clearUserData and written back after it, so it
                // survives logout while the rest of the session is wiped; swapping these lines
                // would lose it.
                String password = UserSession.INSTANCE.getPassword();
                UserSession.INSTANCE.clearUserData();
                UserSession.INSTANCE.setPassword(password);
                dismissDialog();
                // Every activity in the stack is finished before the login route opens, so the
                // back key cannot return to signed-in screens.
                ActivityStack.getInstance().finishAll();
                NativeRouter.open("native://login/?act=index", getContext());
                dialog.dismiss();
            }

            @Override
            public void onCancel(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    /**
     * push_switch and push_btn both register this listener, but onClick has a branch only for
     * push_btn, so tapping the switch itself changes no stored state.
     */
    private void initViews() {
        findViewByIdEfficient(R.id.pwd_modify_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.clear_cache_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.feedback_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.about_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.push_switch).setOnClickListener(this);
        findViewByIdEfficient(R.id.push_btn).setOnClickListener(this);

        //返利开关
        findViewByIdEfficient(R.id.fanli_switch).setOnClickListener(this);

        pushSwitch = findViewByIdEfficient(R.id.push_switch);
        pushButton = findViewByIdEfficient(R.id.push_btn);

        // The rebate switch is set once from UserSession; after that the widget toggles itself on
        // each tap while onClick flips the stored flag.
        SwitchCompat fanliSwitch = findViewByIdEfficient(R.id.fanli_switch);
        if (UserSession.INSTANCE.getSwitchFanli()) {
            fanliSwitch.setChecked(true);
        } else {
            fanliSwitch.setChecked(false);
        }

        if (UserSession.INSTANCE.getSwitchPush()) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }


        loadCacheSize();

        // The unbind row is shown only for distributor or distributor-master accounts whose
        // "isBindExpert" preference is exactly the string "true"; any other value, including null,
        // hides it.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE)) {
            String isBindExpert = UserSession.INSTANCE.getPrefValue("isBindExpert");
            if (TextUtils.equals("true", isBindExpert)) {
                findViewByIdEfficient(R.id.unbind_layout).setVisibility(View.VISIBLE);
                findViewByIdEfficient(R.id.unbind_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        startActivity(new Intent(getContext(), UnbindStoreActivity.class));
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                findViewByIdEfficient(R.id.unbind_layout).setVisibility(View.GONE);
            }
        } else {
            findViewByIdEfficient(R.id.unbind_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Any exception while locating or measuring the cache is printed, and the label keeps whatever
     * text it had before.
     */
    private void loadCacheSize() {
        try {
            File cacheDir = Glide.getPhotoCacheDir(getContext());
            long size = getDirectorySize(cacheDir);
            String cache = formatSize(size);
            setText(R.id.cachesize_text, cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative input gives an empty string. Example: 1,572,864 bytes is at least 1,048,576 and
     * below 1,073,741,824, so it takes the MB branch: 1572864 / 1024 / 1024 = 1.50, giving
     * "1.50MB". Zero bytes gives "0.00KB". The default locale may change the decimal separator.
     */
    private String formatSize(long bytes) {
        if (bytes < 0) {
            return "";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", bytes / 1024.);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", bytes / 1024. / 1024);
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", bytes / 1024. / 1024 / 1024);
        }
    }

    /**
     * Sums file sizes recursively through subdirectories; when listFiles returns null (not a
     * directory, or unreadable) the result is 0.
     */
    private long getDirectorySize(File dir) {
        long result = 0;
        File[] fileList = dir.listFiles();
        if (fileList == null) {
            return result;
        }
        for (int i = 0; fileList != null && i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                result += getDirectorySize(fileList[i]);
            } else {
                result += getFileSize(fileList[i]);
            }
        }
        return result;
    }

    /**
     * The size is taken from available() on a freshly opened stream. A missing file or an
     * IOException gives 0, and the finally block closes the stream only when it was opened.
     */
    private long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket every branch, so each click is recorded
        // once whatever it does.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.pwd_modify_layout) {
            startActivity(new Intent(getContext(), ModifyPasswordActivity.class));
        } else if (v.getId() == R.id.clear_cache_layout) {
            // The loading dialog goes up first. Glide's memory cache must be cleared on the main
            // thread and its disk cache off it, which is why the two calls run on different
            // schedulers.
            showDialog();
            Glide.get(getContext()).clearMemory();
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    Glide.get(getContext()).clearDiskCache();
                    // A single item is emitted; the consumer then hides the dialog, shows the
                    // toast and measures the now-emptied cache again on the main thread.
                    e.onNext("");
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object s) throws Exception {
                            dismissDialog();
                            showToast("清除缓存成功");
                            loadCacheSize();
                        }
                    });
        } else if (v.getId() == R.id.feedback_layout) {
            startActivity(new Intent(getContext(), FeedbackActivity.class));
        } else if (v.getId() == R.id.about_layout) {
            startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (v.getId() == R.id.push_btn) {
            // The direction comes from the stored flag, not from the switch: stored true sends
            // disable, stored false sends enable. The dialog stays up until one of the callbacks
            // dismisses it.
            if (!CommonUtils.isDoubleClick()) {
                showDialog();
                if (UserSession.INSTANCE.getSwitchPush()) {
                    PushAgent.getInstance(this).disable(disableCallback);
                } else {
                    PushAgent.getInstance(this).enable(enableCallback);
                }
            }
        } else if (v.getId() == R.id.fanli_switch && !CommonUtils.isDoubleClick()) {
            if (UserSession.INSTANCE.getSwitchFanli()) {
                UserSession.INSTANCE.setSwitchFanli(false);
            } else {
                UserSession.INSTANCE.setSwitchFanli(true);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 友盟关闭推送回调
     */
    private IUmengCallback disableCallback = new IUmengCallback() {
        // The stored flag is set to false first. The switch is then toggled with performClick
        // posted to the UI thread, because the callback may arrive on another thread. performClick
        // also calls onClick, which has no branch for push_switch.
        @Override
        public void onSuccess() {
            dismissDialog();
            UserSession.INSTANCE.setSwitchPush(false);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pushSwitch != null) {
                            pushSwitch.performClick();
                        }
                    }
                });
            }
        }

        // Only the dialog is dismissed; the stored flag and the switch keep their old values, so
        // another tap retries the same direction.
        @Override
        public void onFailure(String s, String s1) {
            dismissDialog();
        }
    };

    /**
     * 友盟开启推送回调
     */
    private IUmengCallback enableCallback = new IUmengCallback() {
        // Mirrors the disable callback: the stored flag becomes true, then the switch is toggled
        // on the UI thread.
        @Override
        public void onSuccess() {
            dismissDialog();
            UserSession.INSTANCE.setSwitchPush(true);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pushSwitch != null) {
                            pushSwitch.performClick();
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(String s, String s1) {
            dismissDialog();
        }
    };

    /**
     * Each lifecycle override reports its event to the tracing agent around the superclass call;
     * onRestart reports both a begin and an end.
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

    public NBSTraceUnit _nbs_trace;
}
