/*
 * Shows the account's inviting contact, read from UserSession, and lets the user message them,
 * call them or unbind the account. The unbind button asks for confirmation, then sends the current
 * user's guid to unBindExpertOrMaster. On success the session is cleared, every activity in
 * ActivityStack is finished and the login screen is opened through NativeRouter. All displayed
 * values are read once in bindViews during onCreate, so later session changes do not show until
 * the screen is recreated.
 */
package com.alratec.module.usercenter.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class UnbindStoreActivity extends BaseActivity {

    private UserCenterService api = new UserCenterService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usercenter_unbind_store_activity);
        setSecondToolbar("解绑门店");
        bindViews();
    }

    private void bindViews() {
        // The tip text gets one of two role words inserted into its format string: the second for
        // distributor accounts, the first for every other account type.
        String expert = "大师";
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            expert = "达人";
        }
        String text = String.format(getResources().getString(R.string.usercenter_unbind_store_tip), expert);
        setText(R.id.tip_text, text);

        ImageView head = findViewByIdEfficient(R.id.head);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), head, UserSession.INSTANCE.getAvatar(), R.drawable.icon_avatar);
        // A null or empty invite name is shown as an empty string, since TextUtils.isEmpty treats
        // null as empty. The store name below is handled the same way.
        String name = "";
        if (!TextUtils.isEmpty(UserSession.INSTANCE.getInviteName())) {
            name = UserSession.INSTANCE.getInviteName();
        }
        setText(R.id.name, name);

        String dept = "";
        if (!TextUtils.isEmpty(UserSession.INSTANCE.getPrefValue("inviteBuyerStoreName"))) {
            dept = UserSession.INSTANCE.getPrefValue("inviteBuyerStoreName");
        }
        setText(R.id.department, dept);

        findViewByIdEfficient(R.id.message_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an invite guid there is no conversation partner, so the tap is ignored.
                if (TextUtils.isEmpty(UserSession.INSTANCE.getInviteGuid())) {
                    return;
                }
                // The id, name and avatar are encoded as query parameters of the
                // create_conversation route.
                HashMap<String, String> params = new HashMap<>();
                params.put("id", UserSession.INSTANCE.getInviteGuid());
                params.put("name", UserSession.INSTANCE.getInviteName());
                params.put("avatar", UserSession.INSTANCE.getAvatar());
                NativeRouter.open("native://message/?act=create_conversation&" + CommonUtils.buildQueryString(params), getContext());
            }
        });

        findViewByIdEfficient(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null invite phone ignores the tap. Any exception thrown while
                // dialing is printed and swallowed, so a failure leaves the screen unchanged.
                if (TextUtils.isEmpty(UserSession.INSTANCE.getInvitePhone())) {
                    return;
                }
                try {
                    PhoneUtils.dial(getContext(), UserSession.INSTANCE.getInvitePhone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewByIdEfficient(R.id.btn_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindConfirm();
            }
        });
    }

    private void showUnbindConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否确认与此账号进行解绑操作？");
        // A null listener on the negative button just closes the dialog without unbinding.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("我要解绑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                // The service takes an array of guids. Here the array always holds a single entry,
                // the signed-in user's guid.
                List<String> guids = new ArrayList<>();
                guids.add(UserSession.INSTANCE.getUsersGuid());
                api.unBindExpertOrMaster(TAG, guids.toArray(new String[1]), new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        showToast("操作成功");
                        // The messaging logout is skipped when the account type equals
                        // ACCOUNT_TYPE_2.
                        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                            // Logs out of the RongIM messaging client before the local session
                            // data is cleared.
                            RongIM.getInstance().logout();
                        }
                        // keep this value across clearing the session data
                        String username = UserSession.INSTANCE.getPassword();
                        UserSession.INSTANCE.clearUserData();
                        UserSession.INSTANCE.setPassword(username);
                        // The progress dialog is dismissed before finishAll closes every activity,
                        // this one included. The login route is then opened with this activity's
                        // context.
                        dismissDialog();
                        ActivityStack.getInstance().finishAll();
                        NativeRouter.open("native://login/?act=index", getContext());
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // An empty error message falls back to a generic failure toast.
                        showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            }
        });
        builder.show();
    }
}
