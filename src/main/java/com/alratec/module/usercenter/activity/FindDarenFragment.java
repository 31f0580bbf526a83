/*
 * Shows an invitation screen for two kinds of sub-accounts, with a styled description, an invite
 * button and a register button for each kind. onCreate inflates the layout and, unless the
 * arguments mark the fragment as first level, shows a back button that finishes the host activity;
 * newInstance is what writes that flag. loadData hands off to tryLoadData, which fills the texts,
 * wires the four buttons and then decides which sections stay visible from the account type and
 * user type held in UserSession. Each invite button confirms in a dialog before building a share
 * deep link, while each register button opens its web page straight away.
 */
package com.alratec.module.usercenter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;

import java.util.HashMap;
import java.util.Map;

public class FindDarenFragment extends LazyFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_find_daren_activity);

        // A missing argument bundle counts the same as isFirstLevel false, so a fragment created
        // without newInstance always gets the back button.
        if (getArguments() == null || !getArguments().getBoolean("isFirstLevel", false)) {
            findView(R.id.back_btn).setVisibility(View.VISIBLE);
            findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instrumentation enter and exit calls bracket the click body here and in
                    // every listener below, so new click logic belongs between them.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Back finishes the whole host activity instead of popping this fragment.
                    getActivity().finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void loadData() {
        tryLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden with hide() still resumes along with its activity, so visibility is
        // reported only while it is actually shown.
        if (!isHidden()) {
            setVisibleToUser(true);
        }
    }

    /**
     * The flag stored here is the only argument onCreate reads; passing true leaves the back
     * button hidden.
     */
    public static FindDarenFragment newInstance(boolean isFirstLevel) {
        FindDarenFragment fragment = new FindDarenFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirstLevel", isFirstLevel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Html.fromHtml renders the font tags, so only the price caveat inside each description takes
     * the highlight colour; the rest of the method wires the buttons and applies visibility rules
     * that read UserSession each time it runs.
     */
    private void tryLoadData() {
        ((TextView) findView(R.id.daren_text))
                .setText(Html.fromHtml("邀请您的人脉客户，立即成为推广达人，分享线路产品如虎添翼，当然我们知道要保护您的利润空间，其<font color=\"#f03d58\">仅能查看所有产品市场价</font>，利润提成您做主！"));
        ((TextView) findView(R.id.dashi_text))
                .setText(Html.fromHtml("您的品牌价值千金，立即邀请业务员加盟，使您的品牌再次增值，当然此人和您一样，已是业内大师，所以我们<font color=\"#f03d58\">不隐藏产品结算价</font>了，至于利润分成，你们高手过招！"));

        findView(R.id.daren_invite_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With setCancelable false the dialog closes only through its two buttons, and the
                // cancel button's null listener just dismisses it without sharing.
                new AlertDialog.Builder(getActivity())
                        .setTitle("确认邀请")
                        .setMessage("此类账户仅能查看所有产品市场价")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The landing URL carries the inviter's guid plus type=share and
                                // is then embedded whole as the url value of the outer share
                                // link's query string.
                                Map<String, String> map = new HashMap<>();
                                map.put("UserGuid", UserSession.INSTANCE.getUsersGuid());
                                map.put("type", "share");
                                String url = AppConstants.shareBaseUrl + "Buyer/MasterDetail.aspx?"
                                        + CommonUtils.buildQueryString(map);

                                Map<String, String> shareParams = new HashMap<>();
                                shareParams.put("title", "热爱旅游，热爱生活，给您全新体验！");
                                // The share text includes the current user's display name from the
                                // session.
                                shareParams.put("ct", "您的好友" + UserSession.INSTANCE.getName() + "邀请您成为他的旅游达人");
                                shareParams.put("img", "");
                                shareParams.put("url", url);
                                shareParams.put("platform", "all");

                                // act=share and the shareType value are fixed text ahead of the
                                // built parameters; the other invite flow uses the same shape with
                                // shareType 6.
                                NativeRouter.open("native://share/?act=share&shareType=7&" + CommonUtils.buildQueryString(shareParams), getContext());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findView(R.id.daren_register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the same MasterDetail page the invite link points to, but without
                // type=share and with the show_header and hidden_WebHeader flags set, and with no
                // confirmation step.
                MyParams params = new MyParams();
                params.put("show_header", "1");
                params.put("hidden_WebHeader", "1");
                params.put("UserGuid", UserSession.INSTANCE.getUsersGuid());
                NativeRouter.open(AppConstants.shareBaseUrl + "Buyer/MasterDetail.aspx?"
                        + CommonUtils.buildQueryString(params), getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Mirrors the invite flow above, but the dialog warns that this account type can see
        // settlement prices as well as market prices, and the link targets VirtuosoDetail with
        // shareType 6.
        findView(R.id.dashi_invite_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                new AlertDialog.Builder(getActivity())
                        .setTitle("确认邀请")
                        .setMessage("此类账户可查看所有产品结算价及市场价")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Map<String, String> map = new HashMap<>();
                                map.put("UserGuid", UserSession.INSTANCE.getUsersGuid());
                                map.put("type", "share");
                                String url = AppConstants.shareBaseUrl + "Buyer/VirtuosoDetail.aspx?"
                                        + CommonUtils.buildQueryString(map);

                                Map<String, String> shareParams = new HashMap<>();
                                shareParams.put("title", "热爱旅游，热爱生活，给您全新体验！");
                                shareParams.put("ct", "您的好友" + UserSession.INSTANCE.getName() + "邀请您成为他的分销大师");
                                shareParams.put("img", "");
                                shareParams.put("url", url);
                                shareParams.put("platform", "all");

                                NativeRouter.open("native://share/?act=share&shareType=6&" + CommonUtils.buildQueryString(shareParams), getContext());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Same as the other register button, pointed at VirtuosoDetail.
        findView(R.id.dashi_register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MyParams params = new MyParams();
                params.put("show_header", "1");
                params.put("hidden_WebHeader", "1");
                params.put("UserGuid", UserSession.INSTANCE.getUsersGuid());
                NativeRouter.open(AppConstants.shareBaseUrl + "Buyer/VirtuosoDetail.aspx?"
                        + CommonUtils.buildQueryString(params), getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 逻辑1：是否显示 邀请业务员
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                && TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER)) {
            // Only an ACCOUNT_TYPE_4 account whose user type is master reaches this branch, a
            // narrower rule than the one for the section below.
            setVisibility(R.id.find_dashi_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.find_dashi_layout, View.GONE);
        }

        // 逻辑2：是否显示 邀请达人
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                && TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER)) {
            // This section shows in three cases: ACCOUNT_TYPE_4 with master user type,
            // ACCOUNT_TYPE_4 with operator user type, or DISTRIBUTOR_MASTER_TYPE whatever the user
            // type. For example, an ACCOUNT_TYPE_4 operator sees this section but not the one
            // above.
            setVisibility(R.id.find_daren_layout, View.VISIBLE);
        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                && TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_OPERATOR)) {
            setVisibility(R.id.find_daren_layout, View.VISIBLE);
        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE)) {
            // 主分销
            setVisibility(R.id.find_daren_layout, View.VISIBLE);
        } else {
            // Every user who shows the section above also passes the first check here, so reaching
            // this branch means both sections are gone and the divider is hidden with them; an
            // operator keeps the divider next to the single visible section.
            setVisibility(R.id.find_daren_layout, View.GONE);
            setVisibility(R.id.divider, View.GONE);
        }
    }
}
