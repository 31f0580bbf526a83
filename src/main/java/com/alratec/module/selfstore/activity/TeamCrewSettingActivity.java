/*
 * Shows settings for one team member, using values passed as intent extras: avatar, name, join
 * date, a leader tag or a link to make the member leader, and a switch for hiding suppliers. Both
 * actions call SelfStoreApi.setDefaultColonel for this member's guid with a type code ("1" for
 * leader, "2" for supplier) and a boolean. A progress dialog stays up until onFinish. On success
 * the screen updates itself and sets RESULT_OK, so the caller can tell that something changed. On
 * failure the error message is shown as a toast.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;

@NBSInstrumented
public class TeamCrewSettingActivity extends BaseActivity{
    public NBSTraceUnit traceUnit;

    /**
     * One API instance per activity; each request is tagged with TAG from BaseActivity.
     */
    private SelfStoreApi teamApi = new SelfStoreApi();

    /**
     * Each value is read in onCreate with "" as the fallback argument.
     */
    private String guid, avatar, memberName, joinTime; // 成员的guid,头像, 昵称, 加入时间
    private boolean isLeader, hideSupplier; // isLeader是否是团长，hideSupplier是否隐藏供应商

    private TextView leaderTagText, settingLeaderText; // 团长标签， 设置团长文字
    private Switch supplierSwitch; // 隐藏供应商开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_crew_setting_activity);
        setSecondToolbar("团队成员设置");

        guid = getStringExtra("guid", "");
        avatar = getStringExtra("avatar", "");
        memberName = getStringExtra("name", "");
        joinTime = getStringExtra("time", "");
        isLeader = getBooleanExtra("isLeader", false);
        hideSupplier = getBooleanExtra("hideSupplier", false);

        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        ImageView avatarImage = (ImageView) findViewByIdEfficient(R.id.avatar_image);
        ImageLoader.getInstance().displayUrlWithPlaceholderAndError(getContext(), avatarImage, avatar, R.drawable.icon_avatar, R.drawable.icon_avatar);

        setText(R.id.name_text, memberName);
        String time = joinTime;
        // Only the first 10 characters are shown. A 19-character value is cut to its first 10, and
        // values of 10 or fewer characters, including "", are shown whole.
        if (joinTime.length() > 10) {
            time = joinTime.substring(0, 10);
        }
        setText(R.id.time_text, "加入时间：" + time);

        leaderTagText = (TextView) findViewByIdEfficient(R.id.leader_tag_text);
        settingLeaderText = (TextView) findViewByIdEfficient(R.id.setting_leader_text);
        supplierSwitch = (Switch) findViewByIdEfficient(R.id.supplier_switch);

        settingLeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                setLeader();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The isPressed check lets only a user's touch start a request. Calls to setChecked below
        // and in the callbacks also fire this listener, but the button is not pressed then, so
        // they never send a request.
        supplierSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed() && !CommonUtils.isDoubleClick()) {
                    updateSupplier(isChecked);
                }
            }
        });

        // The initial state comes from the isLeader extra: a leader shows the tag, and anyone else
        // shows the link that starts setLeader.
        if (isLeader) {
            leaderTagText.setVisibility(View.VISIBLE);
            settingLeaderText.setVisibility(View.GONE);
        }
        else {
            leaderTagText.setVisibility(View.GONE);
            settingLeaderText.setVisibility(View.VISIBLE);
        }

        // This runs after the listener is set, so it fires onCheckedChanged; the isPressed check
        // keeps it from sending a request.
        supplierSwitch.setChecked(hideSupplier);
    }

    private void setLeader() {
        showDialog();
        // Type "1" with true asks for this member to become leader. On success the tag replaces
        // the link, and nothing on this screen shows the link again.
        teamApi.setDefaultColonel(TAG, guid, true, "1", new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                leaderTagText.setVisibility(View.VISIBLE);
                settingLeaderText.setVisibility(View.GONE);
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    private void updateSupplier(final boolean hideSupplier) {
        showDialog();
        // The request sends the inverse of the switch: checked means hide, so turning the switch
        // on sends false with type "2", and turning it off sends true.
        teamApi.setDefaultColonel(TAG, guid, !hideSupplier, "2", new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                supplierSwitch.setChecked(hideSupplier);
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
                // On failure the switch goes back to its previous state. That setChecked fires the
                // listener without a press, so it makes no new request.
                supplierSwitch.setChecked(!hideSupplier);
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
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
