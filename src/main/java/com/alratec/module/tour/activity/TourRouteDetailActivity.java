/*
 * Shows one tour line's detail screen. onCreate reads the line id, product type and site guids
 * from the launching intent, shows a loading view, wires the click handlers, then asks
 * RouteDetailPresenter for the detail. The success callback fills the header, prices, tags,
 * departure dates, banner, itinerary tabs and attachment buttons, then reveals the hidden scroll
 * and bottom areas; on failure an EmptyView appears whose refresh repeats the load. Clicks lead to
 * the supplier screen, server-hosted note pages, the contact dialog, sharing, favorite toggling
 * and booking, while attachment taps share the attachmentUrl and attachmentFileName fields with
 * the download path. On destroy the last favorite action goes to a caller-registered route
 * callback.
 */
package com.alratec.module.tour.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.SDCardUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.request.BaseRequest;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.ProductType;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.FileOpenUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.GroupLocation;
import com.alratec.module.tour.R;
import com.alratec.module.tour.RouteDetailPresenter;
import com.alratec.module.tour.adapter.AdPagerAdapter;
import com.alratec.module.tour.bean.FileAttachmentBean;
import com.alratec.module.tour.bean.JourneysBean;
import com.alratec.module.tour.bean.LineDetailData;
import com.alratec.module.tour.widget.KefuDialog;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 线路详情
 */
public class TourRouteDetailActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageButton favButton;
    /**
     * Supplier guid from the last successful detail load; it is passed to the supplier screen and
     * reported as the guid in reportOperate, and it is null until a load succeeds.
     */
    private String supplierGuid;
    /**
     * Current favorite state, seeded from the detail response and flipped only after a collect or
     * cancel request succeeds; the fav button reads it to decide which request to send.
     */
    private boolean isCollected;
    /**
     * Whether the server allows booking this line; when false the booking button is disabled and
     * grayed, while the date row still responds with a toast.
     */
    private boolean rightBooking;
    private TextView nameText;
    private TagLayout tagLayout, dateTagLayout;
    private EmptyView emptyView;
    private String contactName, contactPhone;
    /**
     * Last successful favorite action, "collect" or "cancel", reported on destroy; it stays null
     * when the user never toggled, and a later toggle overwrites an earlier one.
     */
    private String lastFavAction;
    /**
     * attachmentUrl and attachmentFileName are set by the attachment click handler just before
     * downloadAttachment runs and are read by it and its FileCallback, so the most recently tapped
     * attachment decides what is downloaded and under which name.
     */
    private String lineName, defaultImgSrc, attachmentUrl, attachmentFileName;
    /**
     * Pages for the itinerary tabs; setupTabs clears it first so a reload through the empty view
     * does not append duplicate pages.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private RouteDetailPresenter presenter = new RouteDetailPresenter();
    private TabPagerAdapter tabAdapter;
    private ViewPager descViewPager;
    /**
     * lineId and the two site guids come from the launching intent; lineType is filled from the
     * detail response before setupTabs reads it for the intro fragment. The title text uses the
     * response's product type, not this intent value.
     */
    private String lineId, productType, siteGuid, subSiteGuid, lineType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOriginalContentView(R.layout.tour_route_detail_activity);

        lineId = getStringExtra("id");
        productType = getStringExtra("productType");
        subSiteGuid = getStringExtra("subSiteGuid");
        siteGuid = getStringExtra("siteGuid");
        // The loading layout covers the screen until the success callback of loadDetail dismisses
        // it, and initViews also hides the scroll and bottom areas so they stay hidden until the
        // data is filled in.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        initViews();
        loadDetail();
    }


    private void initViews() {
        // Shown when loading fails; its refresh puts the loading view back and repeats the whole
        // request.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                loadDetail();
            }
        });
        findViewByIdEfficient(R.id.scrollview).setVisibility(View.INVISIBLE);
        findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.INVISIBLE);
        nameText = (TextView) findViewByIdEfficient(R.id.name_text);
        findViewByIdEfficient(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        findViewByIdEfficient(R.id.share_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.date_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.fee_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.shopping_explain_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.additional_explain_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.notice_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.see_supplier_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.fav_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.service_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.booking_btn).setOnClickListener(this);

        // The share button is hidden when a visited store guid is stored and differs from the
        // user's own store guid; an empty stored value keeps sharing available.
        if (!TextUtils.isEmpty(UserSession.INSTANCE.getPrefValue("visitStoreGuid")) && !TextUtils.equals(UserSession.INSTANCE.getPrefValue("visitStoreGuid"), UserSession.INSTANCE.getStoreGuid())) {
            findViewByIdEfficient(R.id.share_btn).setVisibility(View.GONE);
        }
        favButton = (ImageButton) findViewByIdEfficient(R.id.fav_btn);
        tagLayout = (TagLayout) findViewByIdEfficient(R.id.tag_layout);
        dateTagLayout = (TagLayout) findViewByIdEfficient(R.id.date_tag_layout);
    }

    /**
     * Booking counts as approved only when the stored audit status is exactly "1"; any other
     * value, including a missing one, is treated as not approved.
     */
    private boolean isOwnStore() {
        return TextUtils.equals("1", UserSession.INSTANCE.getPrefValue("auditStatus"));
    }

    /**
     * 初始化标签页
     */
    private void setupTabs(ArrayList<JourneysBean> lineJourneys, String features) {
        // Both fragments are created fresh on each successful load: the intro page receives the
        // id, line type and journeys, and the feature page receives the features string under the
        // "content" key.
        fragments.clear();
        final RouteIntroFragment overviewFragment = RouteIntroFragment.newInstance(lineId, lineType, lineJourneys);
        fragments.add(overviewFragment);
        final RouteFeatureFragment featureFragment = new RouteFeatureFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", features);
        featureFragment.setArguments(bundle);
        fragments.add(featureFragment);
        TabLayout tabLayout = (TabLayout) findViewByIdEfficient(R.id.tablayout);
        // The two titles match the two fragments by position, so adding a page needs a title added
        // here as well.
        tabAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, new String[]{"行程介绍", "产品特色"});
        descViewPager = (ViewPager) findViewById(R.id.desc_viewpager);
        descViewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(descViewPager);
        // Only the selected page shows its content: position 1 hides the intro and shows the
        // features, position 0 does the reverse, and any other position is ignored since there are
        // two pages.
        descViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    overviewFragment.hideContent();
                    featureFragment.showContent();
                } else if (position == 0) {
                    featureFragment.hideContent();
                    overviewFragment.showContent();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected does not fire for the first page, so the intro content is shown
        // explicitly.
        overviewFragment.showContent();
    }

    private void setupBanner(String[] scenicImages) {
        // A null or empty array leaves the banner untouched; loadDetail avoids this by passing a
        // single placeholder entry when there are no images.
        if (EmptyUtils.isEmpty(scenicImages)) return;
        AutoScrollViewPager viewPager = (AutoScrollViewPager) findViewByIdEfficient(R.id.autoscroll_viewpager);
        // Height is fixed to a 42:75 ratio of the screen width using integer arithmetic, e.g. a
        // 1080-pixel-wide screen gives 1080 * 42 / 75 = 604 pixels.
        viewPager.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) * 42 / 75;
        // Auto scroll is stopped while the adapter and dots are rebuilt, and restarted at the end
        // only when there is more than one image.
        viewPager.stopAutoScroll();
        final GroupLocation groupLocation = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
        final List<ItemData> items = new ArrayList<>();
        for (int i = 0; i < scenicImages.length; i++) {
            items.add(new ItemData(scenicImages[i]));
        }
        groupLocation.setVisibility(View.VISIBLE);
        groupLocation.removeAllViews();
        // One dot is created per image, using the two drawables for the normal and selected
        // states, and the first dot is selected to match page 0.
        groupLocation.initPoints(items.size(), R.drawable.tour_point1, R.drawable.tour_point2);
        groupLocation.selectPoint(0);
        AdPagerAdapter autoscrollAdapter = new AdPagerAdapter(getContext(), viewPager, items);
        // A single image hides the dots and turns looping off; with more images the adapter loops,
        // so page positions can exceed the image count.
        if (items.size() == 1) {
            groupLocation.setVisibility(View.GONE);
            autoscrollAdapter.setLooping(false);
        } else {
            autoscrollAdapter.setLooping(true);
        }
        viewPager.setAdapter(autoscrollAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (groupLocation == null || items == null) return;
                // The position is wrapped back onto the image range for the dots, e.g. with 3
                // images position 7 selects dot 7 % 3 = 1.
                groupLocation.selectPoint(position % items.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Auto scroll advances a page every 5000 milliseconds.
        viewPager.setInterval(5000);
        viewPager.setBorderAnimation(false);
        if (items.size() > 1) {
            viewPager.startAutoScroll();
        }
    }

    private void loadDetail() {
        // TAG is passed along with the request; onSuccess fills the whole screen, onFailure shows
        // the empty view, and onFinish makes the back button visible.
        presenter.loadLineDetail(TAG, lineId, siteGuid, subSiteGuid, new RequestCallback<LineDetailData>() {
            @Override
            public void onSuccess(LineDetailData data) {
                // These values are kept for later clicks: sharing uses the name and image, the
                // contact dialog uses the contact name and phone, and the supplier screen and
                // route callback use the supplier guid.
                supplierGuid = data.supplierGuid;
                lineType = data.lineType;
                contactName = data.contactName;
                contactPhone = data.contactPhone;
                lineName = data.name;
                defaultImgSrc = data.defaultImgSrc;

                rightBooking = data.rightBooking;
                // Booking permission decides the button look: an orange ripple background when
                // allowed, otherwise a light gray color and a disabled button.
                if (rightBooking) {
                    setBackgroundResource(R.id.booking_btn, R.drawable.common_orange_ripple);
                } else {
                    setBackgroundColor(R.id.booking_btn, ContextCompat.getColor(getContext(), R.color.LightGray));
                    ((Button) findViewByIdEfficient(R.id.booking_btn)).setEnabled(false);
                }

                setText(R.id.name_text, data.name);
                // An empty profit or price string is shown as "0"; the settlement price is shown
                // as returned.
                setText(R.id.profit_text, !TextUtils.isEmpty(data.profitPrice) ? data.profitPrice : "0");
                setText(R.id.ms_price, !TextUtils.isEmpty(data.price) ? data.price : "0");
                setText(R.id.settle_price_text, data.settlementPrice);
                // The header title comes from the response's product type: destination and origin
                // map to their labels, and any other value clears the title.
                if (TextUtils.equals(data.productType, ProductType.DESTINATION.value())) {
                    setText(R.id.title_text, "当地游");
                } else if (TextUtils.equals(data.productType, ProductType.ORIGIN.value())) {
                    setText(R.id.title_text, "跟团游");
                } else {
                    setText(R.id.title_text, "");
                }
                // The code label always appears, with nothing after the prefix when no code is
                // returned.
                setText(R.id.no_text, "编号：" + (TextUtils.isEmpty(data.lineCode) ? "" : data.lineCode));

                // The supplier row is only ever hidden here, so once a response disallows details
                // it stays hidden even after a reload.
                if (!data.isShowDetails) {
                    findViewByIdEfficient(R.id.see_supplier_layout).setVisibility(View.GONE);
                }

                // Without journeys the whole intro area is hidden, and the features string is not
                // shown either, since it only reaches the screen through setupTabs.
                if (EmptyUtils.isNotEmpty(data.lineJourneys)) {
                    setupTabs((ArrayList<JourneysBean>) data.lineJourneys, data.features);
                } else findViewByIdEfficient(R.id.intro_layout).setVisibility(View.GONE);

                // Both tag layouts are cleared before refilling so a reload does not stack
                // duplicates; an empty list leaves them empty.
                dateTagLayout.removeAllViews();
                if (EmptyUtils.isNotEmpty(data.departureDateList)) {
                    List<String> tags = new ArrayList<String>();
                    List<String> tagColors = new ArrayList<String>();
                    for (String item : data.departureDateList) {
                        // Dates longer than five characters drop their first five, so a value
                        // shaped like YYYY-MM-DD is shown as MM-DD; shorter values are kept whole.
                        if (item.length() > 5) {
                            tags.add(item.substring(5));
                        } else {
                            tags.add(item);
                        }
                    }
                    // Every date tag gets the same gray color, one entry per date, so the name and
                    // color lists stay the same length.
                    for (int i = 0; i < data.departureDateList.size(); i++) {
                        tagColors.add("#666666");
                    }
                    dateTagLayout.setTags(tags, tagColors);
                }

                tagLayout.removeAllViews();
                if (EmptyUtils.isNotEmpty(data.tagItems)) {
                    List<String> tags = new ArrayList<String>();
                    List<String> tagColors = new ArrayList<String>();
                    for (int i = 0; i < data.tagItems.size(); i++) {
                        String tagName = data.tagItems.get(i).tagName;
                        String tagColor = data.tagItems.get(i).tagColor;
                        // Server colors may lack the leading hash, so one is added, e.g. ff6600
                        // becomes #ff6600; an empty name or color is kept as an empty string
                        // rather than dropped, keeping names and colors aligned by index.
                        if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                            tagColor = "#" + tagColor;
                        }
                        tags.add(TextUtils.isEmpty(tagName) ? "" : tagName);
                        tagColors.add(TextUtils.isEmpty(tagColor) ? "" : tagColor);
                    }
                    tagLayout.setTags(tags, tagColors);
                }

                // With no images a single placeholder URL is passed, so the banner still shows one
                // non-looping page without dots.
                if (EmptyUtils.isNotEmpty(data.scenicImages)) {
                    setupBanner(data.scenicImages);
                } else {
                    setupBanner(new String[]{"http://"});
                }

                // The favorite flag and icon are seeded here and afterwards change only in the
                // collect and cancel callbacks.
                isCollected = data.isCollected;
                if (data.isCollected) {
                    favButton.setImageResource(R.drawable.tour_icon_fav_selected);
                } else {
                    favButton.setImageResource(R.drawable.tour_icon_fav_normal);
                }

                LinearLayout attachmentListLayout = (LinearLayout) findViewByIdEfficient(R.id.attachment_list_layout);
                // The attachment section is shown only when the response has files, and its
                // buttons are rebuilt each time.
                if (EmptyUtils.isNotEmpty(data.linFiles)) {
                    showAttachments(data.linFiles, attachmentListLayout);
                    findViewByIdEfficient(R.id.attachment_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewByIdEfficient(R.id.attachment_layout).setVisibility(View.GONE);
                }

                // When the session permission check passes, profit and settlement price are hidden
                // and the sale price is emphasized in a medium red font; otherwise it is shown
                // small and gray alongside them.
                if (UserSession.INSTANCE.checkPermission()) {
                    findViewById(R.id.profit_layout).setVisibility(View.GONE);
                    findViewById(R.id.settle_price_layout).setVisibility(View.INVISIBLE);

                    // The pixel dimension is divided by the screen density before being passed as
                    // the size, e.g. 42 pixels on a density-3 screen gives 14.
                    setTextSize(R.id.ms_price, getResources().getDimensionPixelOffset(R.dimen.fontsize_medium) / getResources().getDisplayMetrics().density);
                    setTextSize(R.id.ms_price_label, getResources().getDimensionPixelOffset(R.dimen.fontsize_medium) / getResources().getDisplayMetrics().density);

                    setTextColor(R.id.ms_price, ContextCompat.getColor(getContext(), R.color.SpecialRed));
                    setTextColor(R.id.ms_price_label, ContextCompat.getColor(getContext(), R.color.SpecialRed));
                } else {
                    setTextSize(R.id.ms_price, getResources().getDimensionPixelOffset(R.dimen.fontsize_small) / getResources().getDisplayMetrics().density);
                    setTextSize(R.id.ms_price_label, getResources().getDimensionPixelOffset(R.dimen.fontsize_small) / getResources().getDisplayMetrics().density);

                    setTextColor(R.id.ms_price, ContextCompat.getColor(getContext(), R.color.CommonGray));
                    setTextColor(R.id.ms_price_label, ContextCompat.getColor(getContext(), R.color.CommonGray));
                }

                // The areas hidden in initViews become visible only after everything above is
                // filled, and then the loading view is removed.
                findViewByIdEfficient(R.id.scrollview).setVisibility(View.VISIBLE);
                findViewByIdEfficient(R.id.bottom_layout).setVisibility(View.VISIBLE);
                dismissLoadingView();
            }

            @Override
            public void onFailure(RequestError e) {
                // The error message becomes the empty view's prompt, and the screen stays empty
                // until a refresh succeeds.
                emptyView.setPrompt(e.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
                findViewByIdEfficient(R.id.back_btn).setVisibility(View.VISIBLE);
            }
        });
    }

    private void showAttachments(List<FileAttachmentBean> attachments, LinearLayout attachmentListLayout) {
        // The list is cleared first; null entries in the attachment list get no button.
        attachmentListLayout.removeAllViews();
        for (int i = 0; i < attachments.size(); i++) {
            final FileAttachmentBean attachment = attachments.get(i);
            if (attachment != null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_route_detail_attachment_button, null);
                final Button button = (Button) view.findViewById(R.id.attachment_btn);
                final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

                button.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
                button.setText(attachment.fileName);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without external storage nothing is downloaded or opened, and a toast
                        // asks for an SD card instead.
                        if (SDCardUtils.isSDCardEnable()) {
                            // The extension is everything from the last dot of the URL, e.g.
                            // /files/plan.pdf gives .pdf; a URL whose only dot is at index 0, or
                            // that has none, gives an empty extension.
                            String extension = (!TextUtils.isEmpty(attachment.fileUrl) && attachment.fileUrl.lastIndexOf(".") > 0 ? attachment.fileUrl.substring(attachment.fileUrl.lastIndexOf("."), attachment.fileUrl.length()) : "");
                            // The local name is the MD5 of the line id plus the display file name,
                            // with that extension, so the same attachment of the same line maps to
                            // the same file on every tap.
                            attachmentFileName = EncryptUtils.encryptMD5ToString(lineId + attachment.fileName) + extension;
                            File file = new File(Environment.getExternalStorageDirectory() + FileConvert.DM_TARGET_FOLDER + attachmentFileName);
                            // An existing local copy is opened directly; otherwise the file is
                            // fetched, and an attachment without a URL and without a copy does
                            // nothing.
                            if (!file.exists()) {
                                if (!TextUtils.isEmpty(attachment.fileUrl)) {
                                    attachmentUrl = attachment.fileUrl;
                                    // Relative URLs are joined onto the API base after one leading
                                    // slash is removed, e.g. /files/plan.pdf becomes the base URL
                                    // followed by files/plan.pdf; absolute http or https URLs are
                                    // used as they are.
                                    if (!attachmentUrl.startsWith("http://") && !attachmentUrl.startsWith("https://")) {
                                        if (attachmentUrl.startsWith("/")) {
                                            attachmentUrl = attachmentUrl.substring(1, attachmentUrl.length());
                                        }
                                        attachmentUrl = AppConstants.apiBaseUrl + attachmentUrl;
                                    }
                                    downloadAttachment(button, progressBar);
                                }
                            } else {
                                FileOpenUtils.openFile(TourRouteDetailActivity.this, Environment.getExternalStorageDirectory() + FileConvert.DM_TARGET_FOLDER + attachmentFileName);
                            }
                        } else {
                            showToast("请添加sd卡后重试");
                        }
                    }
                });
                attachmentListLayout.addView(view);
            }
        }
    }

    /**
     * Asks the media scanner to index a downloaded file; a null or missing file is ignored.
     */
    public void scanMediaFile(File file) {
        if (file == null || !file.exists()) return;
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        getContext().sendBroadcast(scanIntent);
    }

    /**
     * Returns true when the package manager lists at least one activity able to handle the intent.
     */
    private boolean canHandleIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 131072).size() > 0;
    }

    /**
     * Builds a view intent in a new task for a local file path: names ending in .zip, .rar or .7z
     * get the application/x-gzip type and every other path gets application/msword. Any exception
     * is printed and whatever intent was built so far is returned.
     */
    public static Intent buildOpenFileIntent(String path) {
        Intent intent = null;
        try {
            if (!TextUtils.isEmpty(path) && (path.endsWith(".zip") || path.endsWith(".rar") || path.endsWith(".7z"))) {
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/x-gzip");
                return intent;
            } else {
                intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/msword");
                return intent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and every listener set in initViews has a branch here.
        if (v.getId() == R.id.share_btn) {
            shareLine();
        } else if (v.getId() == R.id.see_supplier_layout) {
            Intent intent = new Intent(getContext(), SupplierDetailActivity.class);
            intent.putExtra("id", supplierGuid);
            startActivity(intent);
        } else if (v.getId() == R.id.fee_layout) {
            // The fee, shopping, supplement and attention notes are server pages opened through
            // the router with the line guid and a flag that hides the web header.
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            params.put("Guid", lineId);
            NativeRouter.open(AppConstants.apiBaseUrl + "Short/line_mode/CostIntro.aspx" + "?" + CommonUtils.buildQueryString(params), getContext());
        } else if (v.getId() == R.id.special_remind_layout) {
        } else if (v.getId() == R.id.shopping_explain_layout) {
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            params.put("Guid", lineId);
            NativeRouter.open(AppConstants.apiBaseUrl + "Short/line_mode/ShoppingNote.aspx" + "?" + CommonUtils.buildQueryString(params), getContext());
        } else if (v.getId() == R.id.additional_explain_layout) {
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            params.put("Guid", lineId);
            NativeRouter.open(AppConstants.apiBaseUrl + "Short/line_mode/SupplementNote.aspx" + "?" + CommonUtils.buildQueryString(params), getContext());
        } else if (v.getId() == R.id.notice_layout) {
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            params.put("Guid", lineId);
            NativeRouter.open(AppConstants.apiBaseUrl + "Short/line_mode/AttentionNote.aspx" + "?" + CommonUtils.buildQueryString(params), getContext());
        } else if (v.getId() == R.id.fav_btn) {
            // The request sent depends on the current flag, which flips only after the server
            // confirms, so a failed request leaves the state unchanged.
            if (!isCollected) {
                addFavorite();
            } else {
                removeFavorite();
            }
        } else if (v.getId() == R.id.service_btn) {
            // The dialog shows the contact fields from the last successful load; they are null
            // before one succeeds.
            KefuDialog.newInstance(contactName, contactPhone).show(getSupportFragmentManager(), "kefu_layout");
        } else if (v.getId() == R.id.date_layout || v.getId() == R.id.booking_btn) {

            // Booking needs both an approved audit status and server booking permission; a missing
            // booking permission is reported ahead of a missing approval.
            if (isOwnStore() && rightBooking) {
                MyParams params = new MyParams();
                params.put("hidden_WebHeader", "1");
                params.put("operate", "0");
                params.put("Guid", lineId);
                params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
                params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                // The millisecond timestamp gives each booking URL a fresh query value.
                params.put("timeStamp", System.currentTimeMillis() + "");
                // Account type 4 books through the travel details page and every other type
                // through the reservation page, both with the same parameters.
                if (TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.ACCOUNT_TYPE_4)) {
                    NativeRouter.open(AppConstants.apiBaseUrl + "Short/travel_details/LineReserve.aspx" + "?" + CommonUtils.buildQueryString(params), getContext());
                } else {
                    NativeRouter.open(AppConstants.apiBaseUrl + "Short/reservation/LineReserve.aspx" + "?" + CommonUtils.buildQueryString(params), getContext());
                }
            } else if (!rightBooking) {
                showToast("抱歉，当前线路暂不支持预订");
            } else {
                showToast("您尚未通过审核，无权使用改功能");
            }
        }
    }


    /**
     * The shared link is the line's Detail page; account type 2 adds its supplier guid and every
     * other type adds its buyer store guid. The title, image and full link are then packed into a
     * native share route.
     */
    private void shareLine() {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("Guid", lineId);
        urlParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        urlParams.put("siteGuid", siteGuid);
        urlParams.put("subSiteGuid", subSiteGuid);
        String url = null;
        if (TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.ACCOUNT_TYPE_2)) {
            urlParams.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
            url = AppConstants.apiBaseUrl + "Short/line_mode/Detail.aspx" + "?" + CommonUtils.buildQueryString(urlParams);
        } else {
            urlParams.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            url = AppConstants.apiBaseUrl + "Short/line_mode/Detail.aspx" + "?" + CommonUtils.buildQueryString(urlParams);
        }
        HashMap<String, Object> shareParams = new HashMap<>();
        // A missing name or image is sent as an empty string, so the share parameters always carry
        // all three keys.
        shareParams.put("title", TextUtils.isEmpty(lineName) ? "" : lineName);
        shareParams.put("img", TextUtils.isEmpty(defaultImgSrc) ? "" : defaultImgSrc);
        shareParams.put("url", url);

        NativeRouter.open("native://share/?act=share&shareType=3&" + CommonUtils.buildQueryString(shareParams), getContext());
    }

    private void addFavorite() {
        // The progress dialog stays up until onFinish dismisses it.
        showDialog();
        presenter.collectLine(TAG, lineId, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                favButton.setImageResource(R.drawable.tour_icon_fav_selected);
                showToast("收藏成功");
                // State changes only after success, and lastFavAction records the action for the
                // report sent on destroy.
                isCollected = true;
                lastFavAction = "collect";
            }

            @Override
            public void onFailure(RequestError e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    private void removeFavorite() {
        // Mirrors addFavorite with the cancel request; on success the icon, flag and last action
        // switch to the unfavorited state.
        showDialog();
        presenter.cancelCollectLine(TAG, lineId, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                favButton.setImageResource(R.drawable.tour_icon_fav_normal);
                showToast("取消收藏成功");
                isCollected = false;
                lastFavAction = "cancel";
            }

            @Override
            public void onFailure(RequestError e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Reports the last favorite action to the route callback registered under the intent's
     * callBackId; nothing is sent without an id or a registered callback. The action goes under
     * operateType and the supplier guid under guid, and a null action is sent as it is.
     */
    private void reportOperate(String operate) {
        //回调页面代码
        String callBackId = getIntent().getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callBackId)) {
            NativeRouter.RouteCallback callBack = NativeRouter.getCallback(callBackId);
            if (callBack != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("operateType", operate);//取消收藏cancel
                params.put("guid", supplierGuid);
                callBack.onBack(params, TourRouteDetailActivity.this);
            }
        }
    }

    /**
     * Numbered detail sections; getValue and getCode both return the number given to the constant.
     */
    public enum DetailSection {
        /**
         * 费用说明
         */
        FEE(1),
        /**
         * 特别提示
         */
        BOOKING_NOTICE(2),
        /**
         * 著名景点
         */
        SIGHTS(3),
        BEST_PRAISE(4);
        private int value;

        private DetailSection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getCode() {
            return value;
        }
    }

    @Override
    protected void onDestroy() {
        // The share SDK is released and then the favorite result is reported, so the caller learns
        // of a change only when this screen closes.
        super.onDestroy();
        UMShareAPI.get(this).release();
        reportOperate(lastFavAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so share flows started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @AfterPermissionGranted(1001)
    private void downloadAttachment(final Button button, final ProgressBar progressBar) {
        // The file goes to external storage, so storage access is asked for first; once it is
        // granted, a tap downloads.
        if (!EasyPermissions.hasPermissions(getContext(), PermissionConstants.STORAGE)) {
            EasyPermissions.requestPermissions(this, "需要获取权限", 1001, PermissionConstants.STORAGE);
            return;
        }
        // The callback saves under attachmentFileName, the name the click handler checks for, so a
        // finished download is opened on the next tap instead of being fetched again.
        FileCallback fileCallback = new FileCallback(attachmentFileName) {
            @Override
            public void onBefore(BaseRequest request) {
                // The button stays disabled while the download runs, which blocks repeat taps.
                showToast("开始下载");
                button.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                // On success the file is only announced to the media scanner; opening it takes
                // another tap.
                scanMediaFile(file);
                showToast("下载完成");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast("下载失败");
            }

            @Override
            public void onAfter(@Nullable File file, @Nullable Exception e) {
                // Runs after success or failure alike, re-enabling the button and hiding the
                // progress bar.
                button.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        };
        // The URL was already made absolute by the click handler.
        HttpUtils.getWithCallback(TAG, attachmentUrl, fileCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001, the storage request, is handed to EasyPermissions, which then
        // calls the granted or denied callback below.
        if (requestCode == 1001) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, TourRouteDetailActivity.this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial shows a dialog that points to the app's settings page for enabling storage
        // access, again under request code 1001.
        new AppSettingsDialog.Builder(TourRouteDetailActivity.this, "去设置-应用-" + AppInfo.INSTANCE.getAppName() + "-权限中开启读写手机存储权限，以正常使用" + AppInfo.INSTANCE.getAppName() + "功能").setTitle("权限申请").setPositiveButton("去设置").setNegativeButton("取消", null).setRequestCode(1001).build().show();
    }
}
