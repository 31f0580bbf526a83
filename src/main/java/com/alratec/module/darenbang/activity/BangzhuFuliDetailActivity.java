/*
 * Shows one welfare item, fetched by the guid passed in the intent, and lets a user whose stored
 * league level is high enough publish it. loadDetail requests the item, and bindDetail fills the
 * text, the remark and the ad image. bindDetail also copies the item's type fields into activity
 * fields and chooses one of two states: unpublished, with a single ReceivedFuliFragment page and a
 * submit button, or published, built by showPublishedState with two pages. A submit click goes
 * through onClickFuliSubmit, which checks the level and the linked lines and opens a
 * ConfirmDialog; onConfirm then calls publishFuli and, on success, switches to the published
 * state. The fragments list is shared by the adapter, the page listener and both state builders,
 * so it is cleared and refilled before each setAdapter call.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.BangzhuFuliDetailBean;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.line.bean.LineBean;
import com.zzhoujay.richtext.RichTextLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the dialog listener so that the ConfirmDialog opened by onClickFuliSubmit reports
 * back through onConfirm and onCancel.
 */
@NBSInstrumented
public class BangzhuFuliDetailActivity extends BaseActivity implements ConfirmDialog.CommonDialogListener {
    public NBSTraceUnit traceUnit;

    /**
     * Copies of detail fields written by bindDetail and read later by onClickFuliSubmit, onConfirm
     * and showPublishedState. They stay null until the first load succeeds; with a null
     * receiveType, a submit click opens no dialog.
     */
    private String leagueLevel;
    private String receiveType;
    private String receiveType2;
    private String guid;
    private String grantContent;
    /**
     * Passed to PublishedFuliFragment, and replaced with the set type just sent after a successful
     * publish on the receive-type "1" path.
     */
    private String setType;

    /**
     * Becomes true after any successful publish; from then on every setAdapter call first gives
     * the ViewPager the alternate id.
     */
    private boolean needRefresh;
    private ImageView adImage;
    private EmptyView emptyStateView;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * The same list object is given to pagerAdapter and indexed by position in onPageSelected, so
     * it is cleared and refilled in place, never reassigned.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Two titles, used by both the adapter and the tab layout; the tab strip is hidden in the
     * unpublished state, where only one page is added.
     */
    private String[] tabTitles = {"福利已发布", "领取情况"};

    private CheckBox checkAllBox;
    private Button submitButton;

    private ReceivedFuliFragment receivedFragment;
    private PublishedFuliFragment publishedFragment;
    private UnreceivedFuliFragment unreceivedFragment;
    /**
     * Built by onClickFuliSubmit on the path without the check box and reused by onConfirm; it
     * stays null until that path has run once.
     */
    private String[] lineGuids;

    private DarenApi api = new DarenApi();

    /**
     * Rebuilt from the received fragment's adapter items by both onClickFuliSubmit and
     * getSelectedLines; getSelectedLines returns this same field.
     */
    public ArrayList<LineBean> selectedLines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing start here is paired with exitMethod at the end of onCreate.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_bangzhu_fuli_detail);

        setSecondToolbar("福利详情");
        getContentView().setBackgroundColor(Color.WHITE);

        // The loading view stays up until bindDetail finishes with dismissLoadingAndEmptyView, or
        // until a failure replaces it with emptyStateView.
        showLoadingView();

        // guid must be read before loadDetail. initViews must also run first, because bindDetail
        // uses adImage, submitButton, viewPager and pagerAdapter.
        guid = getStringExtra("guid");
        initViews();
        loadDetail();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Requests the detail for guid, tagged with TAG; the empty view's retry button also calls it.
     * Success goes to bindDetail and failure shows the error message.
     */
    private void loadDetail() {
        api.loadFuliDetail(TAG, guid, new RequestCallback<BangzhuFuliDetailBean>() {
            @Override
            public void onSuccess(BangzhuFuliDetailBean data) {
                bindDetail(data);
            }

            // Rebuilds the whole screen from one response, and runs again on each retry, so every
            // branch below sets visibility, labels and enabled state explicitly.
            public void bindDetail(final BangzhuFuliDetailBean detail) {
                final TextView contentText = (TextView) findViewByIdEfficient(R.id.content_text);
                // Falls back to the fixed toolbar title when the detail has no title.
                setSecondToolbar(!TextUtils.isEmpty(detail.title) ? detail.title : "福利详情");
                if (TextUtils.isEmpty(detail.infoContent)) {
                    setVisibility(R.id.content_text, View.GONE);
                } else {
                    // Renders the rich content against the web base URL, with a small placeholder
                    // image for pictures that have not loaded yet.
                    new RichTextLoader().load(getContext(), AppConstants.webBaseUrl, contentText, detail.infoContent, R.drawable.default_list_small);
                    // The line count is only known after the rich text has been laid out, so the
                    // check runs 200 ms later. Text of four lines or fewer gets no arrow and no
                    // click handler. Longer text is cut to four lines, and both the text and its
                    // container then open the full content.
                    contentText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contentText.getLineCount() <= 4) {
                                setVisibility(R.id.content_arrow, View.GONE);
                                findViewByIdEfficient(R.id.content_text).setOnClickListener(null);
                                findViewByIdEfficient(R.id.content_layout).setOnClickListener(null);
                            } else {
                                setVisibility(R.id.content_arrow, View.VISIBLE);
                                contentText.setMaxLines(4);
                                View.OnClickListener listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        // The instrumentation exit call comes before the early
                                        // return so that enter and exit stay paired.
                                        if (CommonUtils.isDoubleClick()) {
                                            NBSActionInstrumentation.onClickEventExit();
                                            return;
                                        }
                                        // Starts empty so the router is still opened if encoding
                                        // fails; UTF-8 is a charset every Java platform must
                                        // support.
                                        String contentString = "";
                                        try {
                                            contentString = URLEncoder.encode(detail.infoContent, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // Opens the rich text page through the app router, passing
                                        // the title and the encoded full content in the query.
                                        NativeRouter.open("native://web/?act=richText&title=" + detail.title + "&content=" + contentString,
                                                getContext());
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                };
                                findViewByIdEfficient(R.id.content_text).setOnClickListener(listener);
                                findViewByIdEfficient(R.id.content_layout).setOnClickListener(listener);
                            }
                        }
                    }, 200);

                    setVisibility(R.id.content_text, View.VISIBLE);
                }

                // The remark row appears only when there is a remark; tapping it opens the remark
                // page.
                if (TextUtils.isEmpty(detail.remark)) {
                    setVisibility(R.id.remark_layout, View.GONE);
                } else {
                    setVisibility(R.id.remark_layout, View.VISIBLE);
                    findViewByIdEfficient(R.id.remark_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (CommonUtils.isDoubleClick()) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            String contentString = "";
                            try {
                                contentString = URLEncoder.encode(detail.remark, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            NativeRouter.open("native://web/?act=richText&title=备注说明&content=" + contentString, getContext());
                            // A second router call logs that the remark was opened, keyed by the
                            // welfare guid.
                            NativeRouter.open("native://statistics/?act=AddWelfareCommentLog&welfareGuid=" + detail.guid,
                                    getContext());
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                // These are overwritten on every load; later clicks and showPublishedState depend
                // on them.
                leagueLevel = detail.leagueLevel;
                receiveType2 = detail.receiveType2;
                receiveType = detail.receiveType;
                grantContent = detail.grantContent;
                setType = detail.setType;
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), adImage, detail.imgSrc, R.drawable.default_ad);

                // Cleared before either state adds its pages, so a retry does not keep pages from
                // an earlier load.
                fragments.clear();

                // A single-character code picks one check-box label, and any other single
                // character clears the label. A longer value without a comma leaves the label as
                // it was.
                if (!TextUtils.isEmpty(receiveType2) && receiveType2.length() == 1) {
                    if (TextUtils.equals(DestinationType.SHORT_LINE.value(), receiveType2)) {
                        setText(R.id.check_all, "一键关联平台全部短线产品");
                    } else if (TextUtils.equals(DestinationType.LONG_LINE.value(), receiveType2)) {
                        setText(R.id.check_all, "一键关联平台全部长线产品");
                    } else if (TextUtils.equals(DestinationType.ABROAD.value(), receiveType2)) {
                        setText(R.id.check_all, "一键关联平台全部出境产品");
                    } else {
                        setText(R.id.check_all, "");
                    }
                } else if (!TextUtils.isEmpty(receiveType2) && receiveType2.contains(",")) {
                    // Each known code adds its name and every code but the last adds a full-width
                    // comma. For example, the short-line code, a comma and the abroad code give
                    // the label 一键关联平台全部短线，出境产品. An unknown code adds only its separator.
                    String[] codes = receiveType2.split(",");
                    String typeNames = "";
                    for (int i = 0; i < codes.length; i++) {
                        if (TextUtils.equals(DestinationType.SHORT_LINE.value(), codes[i])) {
                            typeNames += "短线";
                        } else if (TextUtils.equals(DestinationType.LONG_LINE.value(), codes[i])) {
                            typeNames += "长线";
                        } else if (TextUtils.equals(DestinationType.ABROAD.value(), codes[i])) {
                            typeNames += "出境";
                        }
                        if (i != codes.length - 1) {
                            typeNames += "，";
                        }
                    }
                    setText(R.id.check_all, "一键关联平台全部" + typeNames + "产品");
                }

                // Any status other than "0" goes straight to the published state.
                if (TextUtils.equals(detail.grantStatus, "0")) { // 0：尚未发布
                    findViewByIdEfficient(R.id.tablayout_layout).setVisibility(View.GONE);
                    // Starts as the detail's receive type and is forced to "2" in every branch
                    // where publishing is blocked; the value is then handed to
                    // ReceivedFuliFragment.
                    String type = detail.receiveType;
                    if (TextUtils.equals(detail.isExpired, "true")) { // 已过期
                        setBackgroundResource(R.id.fuli_submit_btn, R.drawable.common_lightgray_shape_normal);
                        setText(R.id.fuli_submit_btn, "福利已过期");
                        submitButton.setEnabled(false);
                        setVisibility(R.id.check_all, View.GONE);
                        type = "2";
                    } else {
                        // Both levels default to 0. If the required level does not parse, both
                        // stay 0 and the check passes. If only the user's stored level fails, it
                        // stays 0; for example, a required "3" then leads to the level-too-low
                        // branch.
                        int needLevel = 0;
                        int userLevel = 0;
                        try {
                            needLevel = Integer.parseInt(detail.leagueLevel);
                            userLevel = Integer.parseInt(UserSession.INSTANCE.getPrefValue("leagueLevel"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Equal levels are enough to publish.
                        if (userLevel >= needLevel) {
                            if (!TextUtils.equals(detail.isFinished, "true")) { // 未结束
                                setBackgroundResource(R.id.fuli_submit_btn, R.drawable.common_main_shape_normal);
                                setText(R.id.fuli_submit_btn, "发布福利");
                                submitButton.setEnabled(true);
                                // The one-tap link check box is shown only for receive type "1",
                                // the type that links products.
                                if (TextUtils.equals(type, "1")) { // 需要关联产品时才显示一键关联
                                    setVisibility(R.id.check_all, View.VISIBLE);
                                } else {
                                    setVisibility(R.id.check_all, View.GONE);
                                }
                            } else { // 已结束
                                setBackgroundResource(R.id.fuli_submit_btn, R.drawable.common_lightgray_shape_normal);
                                setText(R.id.fuli_submit_btn, "福利已结束");
                                submitButton.setEnabled(false);
                                setVisibility(R.id.check_all, View.GONE);
                                type = "2";
                            }
                        } else {
                            setBackgroundResource(R.id.fuli_submit_btn, R.drawable.common_lightgray_shape_normal);
                            setText(R.id.fuli_submit_btn, "邦主等级不足");
                            submitButton.setEnabled(false);
                            setVisibility(R.id.check_all, View.GONE);
                            type = "2";
                        }
                    }
                    receivedFragment = ReceivedFuliFragment.newInstance(detail.guid, detail.grantContent, type, receiveType2,
                            detail.isExpired);
                    fragments.add(receivedFragment);

                    // Same id switch as in showPublishedState, applied once a publish has happened
                    // in this activity.
                    if (needRefresh) {
                        viewPager.setId(R.id.bangzhu_viewpage_refresh);
                    }
                    viewPager.setAdapter(pagerAdapter);

                    // The bottom bar is shown in every unpublished branch, even when the button is
                    // disabled.
                    findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.VISIBLE);
                } else {
                    showPublishedState();
                }

                // Runs for both states and removes the loading view shown by onCreate or by the
                // retry.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The request error's message becomes the empty view's prompt, and that view's
                // button retries the load.
                emptyStateView.setPrompt(error.getMessage());
                showEmptyView(emptyStateView);
            }
        });
    }

    private void initViews() {
        // The retry shows the loading view again and repeats the whole load, which ends up in
        // bindDetail.
        emptyStateView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        adImage = (ImageView) findViewByIdEfficient(R.id.ad_image);
        ViewGroup.LayoutParams imageLayoutParams = adImage.getLayoutParams();
        // The ad keeps a 71:20 width-to-height ratio. Multiplying before dividing keeps integer
        // precision; for example, a width of 1080 gives 21600 / 71 = 304.
        imageLayoutParams.height = ScreenUtils.getScreenWidth(getContext()) * 20 / 71;

        checkAllBox = (CheckBox) findViewByIdEfficient(R.id.check_all);
        submitButton = (Button) findViewByIdEfficient(R.id.fuli_submit_btn);

        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter is created once here, over the shared fragments list and titles; both state
        // builders just call setAdapter again.
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, tabTitles);
        tabLayout.setAdapter(tabTitles);
        tabLayout.setupWithViewPager(viewPager);
        // Sets the bottom bar from the type of the page selected. The unreceived page hides the
        // bar, the published page shows it disabled, and the received page shows it enabled with
        // the check box.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Indexes the shared list directly, so the list must match the pages the adapter
                // currently shows.
                BaseFragment fragment = fragments.get(position);
                if (fragment instanceof UnreceivedFuliFragment) {
                    findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.GONE);
                } else if (fragment instanceof PublishedFuliFragment) {
                    findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.VISIBLE);
                    findViewByIdEfficient(R.id.check_all).setVisibility(View.GONE);
                    setBackgroundResource(R.id.fuli_submit_btn, R.drawable.common_lightgray_shape_normal);
                    setText(R.id.fuli_submit_btn, "福利已发布");
                    submitButton.setEnabled(false);
                } else if (fragment instanceof ReceivedFuliFragment) {
                    findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.VISIBLE);
                    findViewByIdEfficient(R.id.check_all).setVisibility(View.VISIBLE);
                    setBackgroundResource(R.id.fuli_submit_btn, R.drawable.common_main_shape_normal);
                    setText(R.id.fuli_submit_btn, "发布福利");
                    submitButton.setEnabled(true);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Public, so other code can show a message in the same empty view used for load failures.
     */
    public void showPrompt(String emptyPrompt) {
        emptyStateView.setPrompt(emptyPrompt);
        showEmptyView(emptyStateView);
    }

    /**
     * Any non-null result is handled, whatever the request or result code. A missing "list" extra
     * becomes an empty list, so the received fragment is always given a list. receivedFragment is
     * assigned only in the unpublished state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            ArrayList<LineBean> list = (ArrayList<LineBean>) data.getSerializableExtra(
                    "list");
            if (list == null) {
                list = new ArrayList<>();
            }
            receivedFragment.setLineList(list);
        }
    }

    /**
     * Handles the submit click: it ignores double clicks, rechecks the level, and opens the
     * confirm dialog only when the receive type's requirements are met.
     */
    public void onClickFuliSubmit(View view) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        // Same parsing as in bindDetail, so the same defaults apply; a level that is too low
        // returns without any message.
        int needLevel = 0;
        int userLevel = 0;
        try {
            needLevel = Integer.parseInt(leagueLevel);
            userLevel = Integer.parseInt(UserSession.INSTANCE.getPrefValue("leagueLevel"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (userLevel < needLevel) {
            return;
        }

        // Receive type "1" needs either the check box or at least one linked line; "2" confirms
        // directly; any other value does nothing.
        if (TextUtils.equals(receiveType, "1")) {
            if (checkAllBox.isChecked()) { // 一键关联
                ConfirmDialog.newInstance("", "是否确认激活此福利，激活后福利关联的产品不可修改", "确认激活",
                        "取消").show(getSupportFragmentManager(), TAG);
            } else { // 不一键关联需要判断是否选择了产品
                // Only LineBean items count as linked lines; any other ItemData in the adapter is
                // skipped.
                selectedLines.clear();
                for (int i = 0; i < receivedFragment.getAdapter().items.size(); i++) {
                    ItemData data = receivedFragment.getAdapter().items.get(i);
                    if (data instanceof LineBean) {
                        selectedLines.add(((LineBean) data));
                    }
                }

                // With no lines this is a zero-length array, which EmptyUtils treats as empty, so
                // the toast is shown instead of the dialog.
                lineGuids = new String[selectedLines.size()];
                for (int i = 0; i < selectedLines.size(); i++) {
                    lineGuids[i] = selectedLines.get(i).getLineGuid();
                }

                if (EmptyUtils.isNotEmpty(lineGuids)) {
                    ConfirmDialog.newInstance("", "是否确认激活此福利，激活后福利关联的产品不可修改", "确认激活",
                            "取消").show(getSupportFragmentManager(), TAG);
                } else {
                    showToast("请先关联产品");
                }
            }
        } else if (TextUtils.equals(receiveType, "2")) {
            ConfirmDialog.newInstance("", "是否确认激活此福利，激活后福利关联的产品不可修改", "确认激活",
                    "取消").show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Runs only after the user confirms the dialog, and rechecks the same condition because
     * lineGuids and the check box could have changed.
     */
    @Override
    public void onConfirm(View v) {
        if (TextUtils.equals(receiveType, "1")) {
            if (checkAllBox.isChecked() || EmptyUtils.isNotEmpty(lineGuids)) {
                showDialog();
                // The set type sent is "2" when the check box is ticked and "1" otherwise.
                // lineGuids is sent as it stands: null if the path without the check box has never
                // run, otherwise the array from the last such click.
                final String newSetType = checkAllBox.isChecked() ? "2" : "1"; // 一键关联时为 2
                api.publishFuli(TAG, lineGuids, guid, receiveType, newSetType,
                        receiveType2, new RequestCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean isOk) {
                                showToast("发布成功");
                                // setType is updated before showPublishedState, which passes it to
                                // the published fragment.
                                setType = newSetType;
                                needRefresh = true;
                                showPublishedState();
                            }

                            @Override
                            public void onFailure(RequestError error) {
                                showToast(error.getMessage());
                            }

                            @Override
                            public void onFinish() {
                                // Removes the progress dialog shown before the request.
                                dismissDialog();
                            }
                        });
            }
        } else {
            // Reached for receive type "2", the only other type that opens the dialog. No line
            // guids or set type are sent, and setType is left unchanged.
            showDialog();
            api.publishFuli(TAG, (String[]) null, guid, receiveType, (String) null, receiveType2, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isOk) {
                    showToast("发布成功");
                    needRefresh = true;
                    showPublishedState();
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
    }

    /**
     * Repeats the collection loop from onClickFuliSubmit, clearing and refilling the shared
     * selectedLines list before returning it.
     */
    public ArrayList<LineBean> getSelectedLines() {
        selectedLines.clear();
        for (int i = 0; i < receivedFragment.getAdapter().items.size(); i++) {
            ItemData data = receivedFragment.getAdapter().items.get(i);
            if (data instanceof LineBean) {
                selectedLines.add(((LineBean) data));
            }
        }
        return selectedLines;
    }

    /**
     * Cancelling needs no action; the screen state stays as it was before the dialog.
     */
    @Override
    public void onCancel(View v) {

    }

    /**
     * Called by bindDetail for any status other than "0" and by both publish success paths. The
     * published page goes first and the unreceived page second, matching the order of tabTitles.
     * The bottom bar stays visible, with a disabled button.
     */
    private void showPublishedState() { // 改变成发布后的状态
        fragments.clear();

        findViewByIdEfficient(R.id.tablayout_layout).setVisibility(View.VISIBLE);
        publishedFragment = PublishedFuliFragment.newInstance(guid, grantContent, receiveType, receiveType2, setType);
        fragments.add(publishedFragment);
        unreceivedFragment = UnreceivedFuliFragment.newInstance(guid);
        fragments.add(unreceivedFragment);

        // After a publish in this activity, the ViewPager gets the alternate id before its adapter
        // is set again.
        if (needRefresh) {
            viewPager.setId(R.id.bangzhu_viewpage_refresh);
        }
        viewPager.setAdapter(pagerAdapter);
        findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.VISIBLE);
        findViewByIdEfficient(R.id.check_all).setVisibility(View.GONE);
        setBackgroundResource(R.id.fuli_submit_btn, R.drawable.common_lightgray_shape_normal);
        setText(R.id.fuli_submit_btn, "福利已发布");
        submitButton.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears what the rich text library holds for this activity, which received content
        // through RichTextLoader in bindDetail.
        com.zzhoujay.richtext.RichText.clear(this);
    }

    /**
     * This and the following lifecycle overrides only report events to the NBS agent around the
     * superclass call.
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
