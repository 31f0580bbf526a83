/*
 * Shows a paged list of team members for the current store, with search, sorting by a group type,
 * and unbinding of selected members. It also opens invite flows through native router URLs.
 * loadTeamData is the single fetch path, called from onCreate, the search key, the sort popup, the
 * base class's load and load-more hooks, a successful unbind and matching activity results; page 1
 * restarts the list. Each successful response rebuilds the toolbar, whose edit/done button toggles
 * editMode. editMode is copied onto every item and decides whether the invite or the unbind button
 * is visible, and updateUnbindButton derives the unbind button's enabled state from the items'
 * _isSelected flags.
 */
package com.alratec.module.selfstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.dialog.GroupTypePopup;
import com.alratec.module.selfstore.dialog.TeamMembersDialog;
import com.alratec.module.selfstore.adapter2.MyTeamCrewHolder;
import com.alratec.module.tour.bean.GroupTypeBean;
import com.alratec.module.selfstore.bean.MiniProgramShopBean;
import com.alratec.module.selfstore.bean.MyTeamCrewBean;
import com.alratec.module.selfstore.bean.StoreTeamNumEventModel;
import com.alratec.module.share.WxUtil;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @des:我的团队
 */
@NBSInstrumented
public class MyTeamActivity extends BaseListActivity<MyTeamCrewBean> implements View.OnClickListener {

    public NBSTraceUnit traceUnit;

    private Button inviteLeaderBtn;
    private Button unbindBtn;
    private Button filterBtn;
    private GroupTypePopup filterPopup;
    private EditText searchEdit;
    /**
     * Search text captured when page 1 is requested and reused for every later page, so load-more
     * stays on the same query even if the box was edited since.
     */
    private String keyword = "";
    private ImageView filterLine;

    private SelfStoreApi teamRequest = new SelfStoreApi();
    /**
     * True while the toolbar button reads 完成; copied onto each item's _isEdit on load and on
     * toggle, and reset to false when page 1 fails.
     */
    boolean editMode;

    /**
     * Sort code sent with every request; it starts at "1" to match the preselected first popup
     * entry and changes only through the popup.
     */
    private String groupTypeCode = "1";
    /**
     * Label drawn on the filter button beside an arrow image; kept in step with groupTypeCode so
     * redraws always show the current choice.
     */
    private String groupTypeName = "加入时间";//默认第一个

    /**
     * Read from the launching intent in onCreate; the invite branch of onClick reads its
     * isEnabled, source, originalId and messageInfo.
     */
    private MiniProgramShopBean shopBean;

    /**
     * Channel sent with each request; the invite button is shown only when it equals the "channel"
     * value stored in UserSession.
     */
    public String selectedChannel = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setSecondToolbar("我的团队", "");
        // Replaces the "1" default with the intent extra.
        selectedChannel = getStringExtra("selectedChannel");
        shopBean = (MiniProgramShopBean) getIntent().getSerializableExtra("nowMiniProgramShopBean");
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        initViews();
        // initViews must run first, because loadTeamData reads searchEdit and its callbacks use
        // unbindBtn and the toolbar.
        loadTeamData(1);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initRecyclerView() {
        // Override of the base hook: sets up the vertical list inside the refresh view with the
        // White color.
        RecyclerView recyclerView = getRefreshView().getRefreshableView();
        initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.White));
    }

    private void initViews() {
        inviteLeaderBtn = findViewByIdEfficient(R.id.invite_leader_btn);
        unbindBtn = findViewByIdEfficient(R.id.unbind_btn);
        searchEdit = findViewByIdEfficient(R.id.search_edt);
        inviteLeaderBtn.setOnClickListener(this);
        unbindBtn.setOnClickListener(this);
        // Only the keyboard's search action reloads page 1; returning false for any other action
        // leaves it to default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadTeamData(1);
                    return true;
                }

                return false;
            }
        });
        filterLine = findViewByIdEfficient(R.id.filter_line);
        filterBtn = findViewByIdEfficient(R.id.filter_btn);
        // The filter text is the group name followed by an arrow image: down while closed, up
        // while the popup is open.
        filterBtn.setText(HtmlUtils.spanImageMarkers(getContext(), groupTypeName, R.drawable.icon_arrow_down_black));
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                filterBtn.setText(HtmlUtils.spanImageMarkers(getContext(), groupTypeName, R.drawable.icon_arrow_up_black));
                filterPopup.toggleDropDown(filterLine);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The popup is created after the click listener is attached, which works because the
        // listener reads filterPopup only when tapped, after initViews has finished.
        filterPopup = new GroupTypePopup(getContext());
        filterPopup.setListener(new GroupTypePopup.GroupTypeListener() {
            @Override
            public void onGroupTypeSelected(GroupTypeBean bean) {
                // A choice restarts at page 1 behind a loading view; the new code is read when the
                // request is built.
                groupTypeCode = bean.getCode();
                groupTypeName = bean.name;
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadTeamData(1);
            }

            @Override
            public void onPopupDismissed() {
                // Restores the down arrow using the current name, whether or not a new choice was
                // made.
                filterBtn.setText(HtmlUtils.spanImageMarkers(getContext(), groupTypeName, R.drawable.icon_arrow_down_black));
            }
        });
        // Three fixed options with codes 1, 2 and 3; only the first is marked selected, matching
        // the initial groupTypeCode and groupTypeName.
        List<GroupTypeBean> groupTypes = new ArrayList<>();
        GroupTypeBean joinTime = new GroupTypeBean();
        joinTime.name = "加入时间";
        joinTime.code = "1";
        joinTime.select = true;
        groupTypes.add(joinTime);
        GroupTypeBean orderCount = new GroupTypeBean();
        orderCount.name = "订单数量";
        orderCount.code = "2";
        groupTypes.add(orderCount);
        GroupTypeBean captainCount = new GroupTypeBean();
        captainCount.name = "团粉数量";
        captainCount.code = "3";
        groupTypes.add(captainCount);
        filterPopup.setGroupTypes(groupTypes);
    }

    /**
     * Page 1 reloads from scratch and is used after a search, a filter change, an unbind or a
     * returning activity; higher pages come from load-more. The search text is read only for
     * page 1, so a load-more sends the text of the search that loaded the list; the group type code
     * is read at request time.
     */
    private void loadTeamData(final int page) {
        if (getPageInfo().isFirstPage(page)) {
            keyword = searchEdit.getText().toString().trim();
        }
        // PageCallback(page) is the base paging callback; the overrides below add team-specific
        // work around its default handling.
        teamRequest.searchDistributionUsers(TAG, String.valueOf(page), keyword, groupTypeCode, selectedChannel, new PageCallback(page) {
            @Override
            public void onSuccess(Object o) {
                // The untyped result is cast to RecordsData and routed through handleRecords.
                handleRecords((RecordsData) o);
            }

            @Override
            public void handleRecords(RecordsData<MyTeamCrewBean> datas) {
                // Every new item starts unselected and takes the current editMode before
                // super.handleRecords receives the page, so rows loaded while editing already show
                // edit state.
                for (MyTeamCrewBean bean : datas.records) {
                    bean._isSelected = false;
                    bean._isEdit = editMode;
                }
                super.handleRecords(datas);
                final String buttonTitle = editMode ? "完成" : "编辑";
                // The toolbar is rebuilt after every successful page with a label derived from
                // editMode, so label and flag start in step; the listener then flips both
                // together.
                setSecondToolbar("我的团队", buttonTitle).setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View item, int position) {
                        Button btn = (Button) item;
                        // The label is flipped from the button's own text and editMode from its
                        // own value; they stay aligned only because both flip on each tap.
                        btn.setText("编辑".equals(btn.getText().toString()) ? "完成" : "编辑");
                        editMode = !editMode;
                        if (editMode) {
                            setVisibility(R.id.invite_leader_btn, View.GONE);
                            setVisibility(R.id.unbind_btn, View.VISIBLE);
                            updateUnbindButton();
                        } else {
                            // Leaving edit mode shows the invite button only when selectedChannel
                            // equals the session "channel"; the unbind button is always hidden.
                            if (TextUtils.equals(selectedChannel, UserSession.INSTANCE.getPrefValue("channel"))){
                                setVisibility(R.id.invite_leader_btn, View.VISIBLE);
                            }else{
                                setVisibility(R.id.invite_leader_btn, View.GONE);
                            }
                            setVisibility(R.id.unbind_btn, View.GONE);
                        }
                        // Every loaded item, not only the latest page, switches mode and loses its
                        // selection, then the whole list redraws.
                        for (MyTeamCrewBean bean : getPageInfo().items) {
                            bean._isEdit = editMode;
                            bean._isSelected = false;
                        }
                        getAdapter().notifyDataSetChanged();
                    }
                });
                // Recomputes the unbind state because the new items arrived unselected.
                updateUnbindButton();
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                // Only a failed first page resets the screen: edit mode off, toolbar button
                // removed, invite shown per channel, unbind hidden; a failed load-more keeps the
                // current state.
                if (page == 1) {
                    editMode = false;
                    setSecondToolbar("我的团队", "");
                    if (TextUtils.equals(selectedChannel, UserSession.INSTANCE.getPrefValue("channel"))){
                        setVisibility(R.id.invite_leader_btn, View.VISIBLE);
                    }else{
                        setVisibility(R.id.invite_leader_btn, View.GONE);
                    }
                    setVisibility(R.id.unbind_btn, View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // dismissDialog here also closes the progress dialog opened by an unbind submit,
                // since a successful unbind ends in this reload.
                super.onFinish();
                dismissDialog();
            }
        });
    }

    /**
     * Scans all loaded items and stops at the first selected one; an empty list or no selection
     * leaves the button disabled.
     */
    public void updateUnbindButton() {
        boolean enabled = false;
        for (MyTeamCrewBean crewBean : getPageInfo().items) {
            if (crewBean._isSelected) {
                enabled = true;
                break;
            }
        }
        unbindBtn.setEnabled(enabled);
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<MyTeamCrewBean> createAdapter() {
        // The adapter binds MyTeamCrewHolder rows directly over getPageInfo().items, so flag
        // changes on those beans appear after notifyDataSetChanged.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.store_my_team_item_layout, MyTeamCrewHolder.class, getPageInfo().items);
    }

    /**
     * Both base hooks route to loadTeamData; the page number alone decides between a restart and
     * an append.
     */
    @Override
    protected void loadData(int page) {
        loadTeamData(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadTeamData(page);
    }

    /**
     * Row taps do nothing on this screen.
     */
    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<MyTeamCrewBean> viewHolder, View view, MyTeamCrewBean itemData, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_my_team_activity;
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // A tap that isDoubleClick reports as a repeat is dropped; the exit hook still runs before
        // returning so instrumentation stays paired.
        if (CommonUtils.isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if (view.getId() == R.id.invite_leader_btn) {
            if (TextUtils.equals(shopBean.isEnabled, "1")) { //小程序可用
                // Source "1" opens the share route with the inviteCaptain path, store guid and
                // originalId; any other source opens the mini program directly with
                // inviteTeamLeader, guid, user name and head image.
                if (shopBean.source.equals("1")) {
                    String pathUrl = "pages/index/index?type=inviteCaptain&guid=" + UserSession.INSTANCE.getStoreGuid() + "&originalId=" + shopBean.originalId;
                    String encodeUrl = "";
                    // The whole path is encoded as one query value so its own ? and & don't split
                    // the outer native URL, e.g. "pages/index/index?type=x&guid=g" becomes
                    // "pages%2Findex%2Findex%3Ftype%3Dx%26guid%3Dg"; if encoding throws, an empty
                    // value is sent.
                    try {
                        encodeUrl = URLEncoder.encode(pathUrl, "Utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    NativeRouter.open("native://share/?act=share&platform=wxsession,wxtimeline,saveposters&wxmini=1&sp=1&title=热爱旅游，热爱生活，给您全新体验！&url=" + encodeUrl, getContext());
                } else {
                    String pathUrl = "pages/index/index?type=inviteTeamLeader&guid=" + UserSession.INSTANCE.getStoreGuid() + "&userName=" + UserSession.INSTANCE.getName() + "&headImageUrl=" + UserSession.INSTANCE.getPrefValue("headImg");
                    String encodeUrl = "";
                    try {
                        encodeUrl = URLEncoder.encode(pathUrl, "Utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String url = "native://share/?act=openMiniP&url=" + encodeUrl;
                    // The openMiniP route is used only when WxUtil reports the client installed;
                    // otherwise a long toast is shown instead.
                    boolean isInstall = WxUtil.getInstance().isWeixinInstalled(getContext());
                    if (isInstall) {
                        NativeRouter.open(url, getContext());
                    } else {
                        Toast.makeText(MyTeamActivity.this, "您没有安装微信客户端", Toast.LENGTH_LONG).show();
                    }
                }
            } else {  // 小程序不可用
                ConfirmDialog dialog = ConfirmDialog.newInstance("温馨提示",
                        shopBean.messageInfo,
                        "确定", "");
                // Both buttons do nothing; the dialog only shows the shop's messageInfo.
                dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                    }

                    @Override
                    public void onCancel(View v) {
                    }
                });
                dialog.show((FragmentActivity) getContext());
            }
        } else if (view.getId() == R.id.unbind_btn) {
            // Collects guid, head image, nickname and phone for each selected item in list order,
            // so index i of every list refers to the same member.
            List<MyTeamCrewBean> beans = getPageInfo().items;
            List<String> guidList = new ArrayList<>();
            final ArrayList<String> headImgs = new ArrayList<>();
            final ArrayList<String> nicknames = new ArrayList<>();
            final ArrayList<String> phones = new ArrayList<>();
            for (MyTeamCrewBean bean : beans) {
                if (bean._isSelected) {
                    guidList.add(bean.guid);
                    headImgs.add(bean.headImg);
                    nicknames.add(bean.nickname);
                    phones.add(bean.phone);
                }
            }
            final String[] guids = guidList.toArray(new String[guidList.size()]);
            // The dialog lists the chosen members for confirmation; the network call happens only
            // on submit, using the guids captured here.
            final TeamMembersDialog membersDialog = TeamMembersDialog.newInstance(headImgs, nicknames, phones);
            membersDialog.setListener(new TeamMembersDialog.TeamMembersListener() {
                @Override
                public void onSubmit(View v) {
                    showDialog();
                    teamRequest.unbindExpertOrColonel(TAG, guids, new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((Boolean) o);
                        }

                        public void handleSuccess(Boolean o) {
                            // On success the list restarts at page 1 and a StoreTeamNumEventModel
                            // is posted on EventBus; the progress dialog stays until that reload's
                            // onFinish dismisses it.
                            showLoadingView(R.id.loading_layout, R.layout.common_loading);
                            loadTeamData(1);
                            StoreTeamNumEventModel teamNumEventModel  = new StoreTeamNumEventModel();
                            EventBus.getDefault().post(teamNumEventModel);
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            // No reload follows a failure, so the progress dialog is closed here
                            // before the error message is shown.
                            dismissDialog();
                            showToast(error.getMessage());
                        }
                    });
                }

                @Override
                public void onCancel(View v) {
                }
            });
            // Not cancelable, so it closes only through its own buttons.
            membersDialog.setCancelable(false);
            membersDialog.showDialog(this);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Offers to open the mini program at the inviteCaptain path with the store guid; confirm
     * builds the same encoded openMiniP route as the invite button, without the installed-client
     * check.
     */
    private void showInviteSuccessDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance("",
                "恭喜您，海星店已开通！\n快去小程序成为第一个团长吧。",
                "前往小程序", "");
        dialog.setListener(new ConfirmDialog.CommonDialogListener() {
            @Override
            public void onConfirm(View v) {
                String path = "pages/index/index?type=inviteCaptain&guid=" + UserSession.INSTANCE.getStoreGuid();
                String encodeUrl = "";
                try {
                    encodeUrl = URLEncoder.encode(path, "Utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = "native://share/?act=openMiniP&url=" + encodeUrl;
                NativeRouter.open(url, getContext());
            }

            @Override
            public void onCancel(View v) {
            }
        });
        dialog.show((FragmentActivity) getContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 101 and 102 with RESULT_OK restart the list; every result, matched or not,
        // is then passed to UMShareAPI so share callbacks complete.
        if ((requestCode == 101 || requestCode == 102) && resultCode == RESULT_OK) {
            loadTeamData(1);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Share SDK state is saved alongside the activity's own.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity after the base teardown.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The lifecycle overrides report to the tracing hooks before calling the base method;
        // onRestart is wrapped by begin and end calls on both sides.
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
        // Start and stop are reported to the application state monitor before the base call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
