/*
 * Shows a filterable list of tour products. The screen has a search box in the toolbar, five
 * filter tabs (destination, play way, days, sort and filter) and either a tab pager of
 * TourGoodsFragment pages or a single page. onCreate reads the filters from the launching Intent.
 * It then runs two line searches in sequence, and their results decide which tabs exist.
 * populateTabs builds the pages, sometimes after it fetches type menus and destination lists.
 * Choices made in the bottom dialogs go into the page at selectedTabIndex, which then reloads, and
 * search and sharing read their state back from that page.
 */
package com.alratec.module.tour.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.DestinationTypeAdapter;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.DestinationsResult;
import com.alratec.module.tour.bean.FullDestinationResult;
import com.alratec.module.tour.bean.PriceBean;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.alratec.module.ticket.bean.TypeBean;
import com.alratec.module.tour.dialog.DestinationBottomDialog;
import com.alratec.module.tour.dialog.FilterBottomDialog;
import com.alratec.module.tour.dialog.SortBottomDialog;
import com.alratec.module.tour.dialog.TripDaysBottomDialog;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields below hold the launch values. Once the pages are built, each TourGoodsFragment gets
 * its own copy through restoreState. Later dialog choices are written to the page rather than back
 * to these fields; the exceptions are desGuid, subDesGuid, keyword and title, which some listeners
 * also update here.
 */
public class TourGoodsActivity extends BaseActivity implements View.OnClickListener {
    private CommonToolbar toolbar;
    private RadioButton destinationTab;
    private RadioButton playWayTab;
    private RadioButton dayTab;
    private RadioButton sortTab;
    private RadioButton filterTab;
    /**
     * Each filter tab has a normal and an active icon. They are loaded once in initFilterViews,
     * and updateTabState swaps between them.
     */
    private Drawable destinationIcon;
    private Drawable destinationActiveIcon;
    private Drawable playWayIcon;
    private Drawable playWayActiveIcon;
    private Drawable dayIcon;
    private Drawable dayActiveIcon;
    private Drawable sortIcon;
    private Drawable sortActiveIcon;
    private Drawable filterIcon;
    private Drawable filterActiveIcon;
    // 目的地选择框
    private DestinationBottomDialog destinationPicker;
    // 玩法选择框
    private SortBottomDialog playWayPicker;
    // 天数选择框
    private TripDaysBottomDialog dayPicker;
    // 筛选选择框
    private FilterBottomDialog filterPicker;
    // 排序选择框
    private SortBottomDialog sortPicker;
    private EditText searchText;
    /**
     * These are the date range and trip-day code from the Intent. day defaults to "0" and
     * preselects the day dialog through selectCode before any page exists.
     */
    private String beginDate, endDate, day;
    // 目的地Guid
    private String desGuid;
    private String portGuid;
    private String subDesGuid;
    /**
     * saleTypes and prices default to "[]" when the extra is absent. They are only handed on to
     * the pages through restoreState.
     */
    private String saleTypes;
    private String prices;
    private String keyword;
    private String productType;
    /**
     * Only one of sort and sorts is read from the Intent. sort is read when productType is not "2"
     * and goes to the line searches and restoreState. sorts is read when productType is "2" and
     * goes only to restoreState.
     */
    private String sort;
    private String title;
    // 供应商Guid
    private String supplierGuid;
    /**
     * The site and sub-site guids are passed to every search, to every page and to the relaunch
     * Intents built by the search box.
     */
    private String subSiteGuid;
    private String siteGuid;
    private String isMicroWebsitePay;
    private String speciallyType;
    private String paymentProductType;
    // 邮轮公司guid
    private String cruiseCompanyGuid;
    // 邮轮航线guid
    private String cruiseGuid;
    /**
     * A new adapter is created each time setupTabLayout runs, so it always wraps the current
     * fragments list and tabTitles array.
     */
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Holds the pages in tab order. After a tab build, index i refers to the same tab here, in
     * typeBeans, in tabTitles and in tabCodes. populateTabs and loadDestinationTabs clear the list
     * and refill it.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Set when a tab is selected, or directly by the single-page layout. It stays null until one
     * of these happens, which is why the search, share and play-way code checks it first.
     */
    private TourGoodsFragment currentFragment;
    private MyTabLayout tabLayout;
    /**
     * These start as empty arrays rather than null, so length reads before the first tab build see
     * zero. They are refilled in step with fragments.
     */
    private String[] tabTitles = new String[0];
    private String[] tabCodes = new String[0];
    private TourApi dataService = new TourApi();
    /**
     * Tab descriptors, each a name and a code, that decide how many pages are built. The tab
     * listener also reads the code at the selected position to choose the destination tab's label.
     */
    private List<TypeBean> typeBeans = new ArrayList<>();
    // 目的地数据源
    private ArrayList<ItemData> itemList = new ArrayList<>();
    private String routeType;
    /**
     * Destinations parsed from the "destinations" extra, each given an extra leading "all" sub
     * entry. Only the single-page layout receives this list.
     */
    private ArrayList<ItemData> destinationItems = new ArrayList<>();
    // 当前选中的Tab下标
    private int selectedTabIndex;
    /**
     * Filled from the supplierLineTypes extra. When it is non-empty, populateTabs uses it as the
     * tab list instead of requesting types over the network.
     */
    private List<TypeBean> supplierTypes = new ArrayList<>();
    private String lineType;
    private EmptyView emptyView;
    private String valuationTraffic;
    private String themeCode; // 主题
    private String intoGroupCityGuid;
    private String sorts; // 排序
    private String menuCode; // 菜单编码
    /**
     * Stores tab-type names under fixed keys whenever a type list loads. loadDestinationTabs reads
     * them back as destination group titles and falls back to built-in names when nothing is
     * stored.
     */
    private SPUtils spUtils; // 缓存类型名称
    private String playWayConfigGuid;
    private String routeTag;
    private String routeSubType;
    /**
     * Set by the two probe searches before populateTabs runs. hasIndependentTour decides whether a
     * second DEST tab is added, and hasGroupTour decides which tab is preselected.
     */
    private boolean hasGroupTour;
    private boolean hasIndependentTour;
    private List<PriceBean> priceList;
    private List<String> selectedTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters. The extras are read first because setupSearchBar
        // and initFilterViews use keyword, productType, lineType and day. initFilterViews also
        // assigns viewPager and emptyView, which the asynchronous tab build needs later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_goods_activity);
        spUtils = new SPUtils(getContext());
        readIntentExtras();

        // Every branch assigns toolbar with setSecondToolbar(""), so toolbar is set whatever the
        // login state, account type or site area. setupSearchBar then replaces its centre view.
        if(TextUtils.equals(UserSession.LOGIN_STATE_2,UserSession.INSTANCE.getLoginState())&&(TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid())||TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(),UserSession.INSTANCE.getSiteAreaGuid().toLowerCase()))){
            if(TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2)||TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_1)){
                toolbar = setSecondToolbar("");
            }else{
                toolbar = setSecondToolbar("");
            }
        }else{
            toolbar = setSecondToolbar("");
        }

        setupSearchBar();
        initFilterViews();
        // The loading view stays up until a tab build finishes. It is dismissed at the end of
        // populateTabs' non-empty-lineType path, or in the onFinish of loadDestinationTabs.
        showLoadingView();
        // Starts the chain loadSecondaryLines → loadPrimaryLines → populateTabs. Because the steps
        // run in sequence, both probe flags are settled before populateTabs reads them.
        loadSecondaryLines();
        // Sets the initial tab highlights from the launch values. While fragments is still empty,
        // isDayPickerShown returns false, so at this point the day tab starts in its normal state.
        if (EmptyUtils.isNotEmpty(desGuid)) {
            updateTabState(true, destinationTab, R.id.tab_destination_selected, destinationActiveIcon, destinationIcon);
        }
        updateTabState(isDayPickerShown(), dayTab, R.id.tab_day_selected, dayActiveIcon, dayIcon);
        if (EmptyUtils.isNotEmpty(sort)) {
            updateTabState(true, sortTab, R.id.tab_sort_selected, sortActiveIcon, sortIcon);
        }
    }

    /**
     * Replaces the toolbar centre with the search layout and sizes the box to the screen width
     * minus two toolbar button widths. For example, a 1080 px screen with 144 px buttons gives 792
     * px. The hint changes only for productType "2", and the box starts with the launch keyword.
     */
    private void setupSearchBar() {
        RelativeLayout layoutCenter = toolbar.getLayoutCenter();
        layoutCenter.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.tour_goods_search, layoutCenter, true);

        searchText = (EditText) findViewByIdEfficient(R.id.search_text);
        if (TextUtils.equals(this.productType, "2")) {
            searchText.setHint("线路编号/关键字");
        }
        setText(R.id.search_text, keyword);
        ViewGroup.LayoutParams searchTextParams = searchText.getLayoutParams();
        searchTextParams.width = ScreenUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.titleview_btn_width) * 2;
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Without a connection the action is consumed by returning true, and nothing else
                // happens. The keyboard stays open and no relaunch or refresh occurs.
                if (!NetworkUtils.isConnected(getContext())) {
                    return true;
                }
                // Only the search IME action is handled here. Other actions return false, so the
                // editor's default behaviour still applies to them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchText.getText().toString().trim();
                    // An empty query that arrives as a double click is swallowed. An empty query
                    // otherwise continues and is applied like any other text.
                    if (TextUtils.isEmpty(text) && CommonUtils.isDoubleClick()) {
                        return true;
                    }
                    CommonUtils.hideKeyboard(getContext(), searchText.getWindowToken());
                    // 全部或目的地类型时，关键字变化后重新打开搜索页
                    if (TextUtils.equals(lineType, DestinationType.ALL.value()) || TextUtils.equals(lineType, DestinationType.DEST.value())) {
                        // For ALL and DEST launches an unchanged keyword stops here, after the
                        // keyboard is hidden, and the list is not refreshed. A changed keyword
                        // starts a fresh instance with the text as both title and keyword.
                        if (!TextUtils.equals(keyword, text)) {
                            Intent intent = new Intent(getContext(), TourGoodsActivity.class);
                            intent.putExtra("title", text);
                            intent.putExtra("keyword", text);
                            // Line type, product type and route type come from the visible page
                            // when there is one. Otherwise the launch values are used and
                            // routeType is not put, so the new instance takes the "0" default from
                            // readIntentExtras.
                            if (currentFragment != null) {
                                intent.putExtra("lineType", currentFragment.getDestinationType());
                                intent.putExtra("productType", currentFragment.getProductType());
                                intent.putExtra("routeType", currentFragment.getTourType());
                            } else {
                                intent.putExtra("lineType", lineType);
                                intent.putExtra("productType", productType);
                            }

                            intent.putExtra("supplierGuid", supplierGuid);
                            intent.putExtra("siteGuid", siteGuid);
                            intent.putExtra("subSiteGuid", subSiteGuid);
                            startActivity(intent);
                            // finish() closes this instance after the new one starts, so going
                            // back does not return to the previous search.
                            finish();
                        }
                    } else {
                        // For other line types the text goes to the page at selectedTabIndex
                        // through setAreaGuid before any branch is chosen. If a destination or sub
                        // destination is set, the keyword is stored and the page refreshes in
                        // place; otherwise the activity relaunches. With no pages yet, nothing
                        // happens.
                        if (EmptyUtils.isNotEmpty(fragments)) {
                            // This local shadows the currentFragment field and reads the page by
                            // selectedTabIndex instead.
                            TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
                            currentFragment.setAreaGuid(text);
                            if (!TextUtils.isEmpty(desGuid) || !TextUtils.isEmpty(subDesGuid)) {
                                keyword = text;
                                currentFragment.refreshAll();
                            } else {
                                Intent intent = new Intent(getContext(), TourGoodsActivity.class);
                                intent.putExtra("title", text);
                                intent.putExtra("keyword", text);
                                intent.putExtra("lineType", lineType);
                                intent.putExtra("supplierGuid", supplierGuid);
                                intent.putExtra("siteGuid", siteGuid);
                                intent.putExtra("subSiteGuid", subSiteGuid);
                                intent.putExtra("productType", productType);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 查询是否有跟团线路，完成后生成Tab
     */
    private void loadPrimaryLines() {
        // 判断是否有跟团
        dataService.searchLines(TAG, "1", "1", beginDate, endDate, day, priceList, selectedTags, sort, "2", "",
                null, lineType, portGuid, null, supplierGuid, siteGuid, subSiteGuid, isMicroWebsitePay, speciallyType, paymentProductType, cruiseCompanyGuid, cruiseGuid, themeCode, "1", intoGroupCityGuid, null, routeTag, playWayConfigGuid, valuationTraffic, routeSubType, new RequestCallback() {

                    // The two probe searches pass identical filters except for the value after
                    // themeCode: "1" here and "2" in loadSecondaryLines. Only whether the request
                    // succeeds is used; the returned records are ignored.
                    @Override
                    public void onSuccess(Object data) {
                        onRecordsLoaded((RecordsData<LineBean>) data);
                    }

                    // hasGroupTour becomes true on any successful reply, even one with no records.
                    // A failure sets it to false.
                    public void onRecordsLoaded(RecordsData<LineBean> data) {
                        hasGroupTour = true;
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        hasGroupTour = false;
                    }

                    @Override
                    public void onFinish() {
                        // populateTabs runs from onFinish at the end of the probe chain, after
                        // both flags have been set.
                        populateTabs();
                    }
                });
    }

    /**
     * 查询是否有自由行线路，完成后再查询跟团线路
     */
    private void loadSecondaryLines() {
        // 判断是否有自由行
        dataService.searchLines(TAG, "1", "1", beginDate, endDate, day, priceList, selectedTags, sort, "2", "",
                null, lineType, portGuid, null, supplierGuid, siteGuid, subSiteGuid, isMicroWebsitePay, speciallyType, paymentProductType, cruiseCompanyGuid, cruiseGuid, themeCode, "2", intoGroupCityGuid, null, routeTag, playWayConfigGuid, valuationTraffic, routeSubType, new RequestCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        onRecordsLoaded((RecordsData<LineBean>) data);
                    }

                    // hasIndependentTour becomes true on any successful reply, even an empty one.
                    // It controls whether a second DEST tab is added.
                    public void onRecordsLoaded(RecordsData<LineBean> data) {
                        hasIndependentTour = true;
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        hasIndependentTour = false;
                    }

                    @Override
                    public void onFinish() {
                        // The group probe starts only after this one finishes, so the two requests
                        // never overlap and populateTabs sees both results.
                        loadPrimaryLines();
                    }
                });
    }

    /**
     * Builds the pages from lineType and productType. A lineType other than "" builds them
     * directly. For productType "2" that means two DEST tabs (the second only with
     * hasIndependentTour); otherwise it is a single page in goods_frame with no tabs. An empty
     * lineType first gets the tab types and then hands off to loadDestinationTabs.
     * TextUtils.equals treats null and "" as different, so a null lineType takes the first branch.
     */
    private void populateTabs(){
        // Clearing first makes a retry from the empty view rebuild the pages instead of appending
        // to them.
        fragments.clear();
        if (!TextUtils.equals(lineType,"")) {
            if (TextUtils.equals(productType,"2")) {
                typeBeans.clear();
                // 只展示两个Tab，跟团和自由行
                typeBeans.add(new TypeBean("星海跟团游",DestinationType.DEST.value()));
                if (hasIndependentTour) {
                    typeBeans.add(new TypeBean("自由行",DestinationType.DEST.value()));
                }
                // 创建子页面
                fragments.clear();
                // Titles, codes and pages are filled in lockstep, so index i names the same tab in
                // all three.
                tabTitles = new String[typeBeans.size()];
                tabCodes = new String[typeBeans.size()];
                for (int i = 0; i < tabTitles.length; i++) {
                    tabTitles[i] = typeBeans.get(i).name;
                TourGoodsFragment tourGoodsFragment = TourGoodsFragment.newInstance(true);
                String tabCode = typeBeans.get(i).code;
                tabCodes[i] = tabCode;
                String currentType;
                // Both tabs carry the DEST code, so the route type is told apart by name. The
                // group-tour title gives "1" and the other tab gives "2".
                if (TextUtils.equals(typeBeans.get(i).name,"星海跟团游")) {
                    currentType = "1";
                } else {
                    currentType = "2";
                }

                // Each page receives every launch filter, plus its own tab code and route type,
                // through restoreState.
                tourGoodsFragment.restoreState(keyword, beginDate, day, desGuid, endDate, tabCode, portGuid, saleTypes, sort, subDesGuid, productType, supplierGuid, subSiteGuid, siteGuid, isMicroWebsitePay, speciallyType, prices, paymentProductType,
                        cruiseCompanyGuid, cruiseGuid, currentType, themeCode, intoGroupCityGuid, sorts, routeTag, playWayConfigGuid, valuationTraffic, routeSubType);
                fragments.add(tourGoodsFragment);
            }
            // setupTabLayout assigns tabLayout, so the tab-count checks below depend on it running
            // first.
            setupTabLayout();

            // 进入的是自由行，那么选中第二个Tab
            if (TextUtils.equals(routeType, "2") && tabLayout.getTabCount() > 1) {
                // The selection is posted to the tab layout with a 50 ms delay, so it runs after
                // setupWithViewPager has returned, rather than being made at once.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.getTabAt(1).select();
                    }
                }, 50);
            } else if (tabLayout.getTabCount() > 1){
                // 有跟团时选中第一个，否则选中第二个，自由行
                if (hasGroupTour) {
                    tabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.getTabAt(0).select();
                        }
                    }, 50);
                } else {
                    tabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.getTabAt(1).select();
                        }
                    }, 50);
                }
            }
        } else {
            // Not productType "2": a single page is shown without tabs. It receives
            // destinationItems from the Intent and becomes currentFragment directly, because no
            // tab listener will fire for it.
            findViewByIdEfficient(R.id.tablayout_layout).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.viewpager).setVisibility(View.GONE);
                TourGoodsFragment tourGoodsFragment = TourGoodsFragment.newInstance(false);
                tourGoodsFragment.restoreState(keyword, beginDate, day, desGuid, endDate, lineType, portGuid, saleTypes, sort, subDesGuid, productType, supplierGuid, subSiteGuid, siteGuid, isMicroWebsitePay, speciallyType, prices, paymentProductType,
                        cruiseCompanyGuid, cruiseGuid, routeType, themeCode, intoGroupCityGuid, sorts, routeTag, playWayConfigGuid, valuationTraffic, routeSubType);
                fragments.add(tourGoodsFragment);
                tourGoodsFragment.setItems(destinationItems);
                currentFragment = (TourGoodsFragment) fragments.get(0);
                // commit() does not attach the page immediately; the transaction runs later on the
                // main thread.
                getSupportFragmentManager().beginTransaction().replace(R.id.goods_frame, fragments.get(0)).commit();
            }
            dismissLoadingAndEmptyView();
        } else {
            // 未确定lineType，先获取类型列表
            showLoadingView();
            // No request is made on this path. The four names are not written to spUtils, so
            // loadDestinationTabs uses whatever names are already stored, or its fallbacks.
            if (TextUtils.equals(paymentProductType, "1")) {
                // 固定展示4个Tab
                typeBeans.clear();
                typeBeans.add(new TypeBean("不限", DestinationType.ALL.value()));
                typeBeans.add(new TypeBean("国内长线", DestinationType.LONG_LINE.value()));
                typeBeans.add(new TypeBean("出境", DestinationType.ABROAD.value()));
                typeBeans.add(new TypeBean("邮轮", DestinationType.STEAMER.value()));
                loadDestinationTabs(false);
            } else if (TextUtils.isEmpty(supplierGuid)) {
                // Without a supplierGuid, the tab types come from the destinations menu request.
                dataService.getDestinationsMenu(TAG, "", new RequestCallback() {

                            @Override
                            public void onSuccess(Object data) {
                                onRecordsLoaded((RecordsData<DestinationsResult>) data);
                            }

                            public void onRecordsLoaded(RecordsData<DestinationsResult> data) {
                                // When the record list is empty, typeBeans is left as it is and no
                                // tab build is started from here.
                                if (EmptyUtils.isNotEmpty(data.getRecords())) {
                                    typeBeans.clear();
                                    for (int i = 0; i < data.getRecords().size(); i++) {
                                        DestinationsResult destinationsResult = data.getRecords().get(i);
                                        TypeBean typeBean = new TypeBean(destinationsResult.menuName, destinationsResult.lineType);
                                        // 跳过编码为0和5的类型
                                        if (TextUtils.equals(typeBean.code, "0") || TextUtils.equals(typeBean.code, "5")) {
                                            continue;
                                        }
                                        // This branch runs only when lineType is "", so select is
                                        // set only for an entry whose code is also "".
                                        if (TextUtils.equals(typeBean.code, lineType)) {
                                            typeBean.select = true;
                                        } else {
                                            typeBean.select = false;
                                        }
                                        // 如果是目的地，需要添加两个Tab，一个是目的地跟团游，一个是目的地自由行
                                        if (TextUtils.equals(typeBean.code, DestinationType.DEST.value())) {
                                            typeBeans.add(new TypeBean("星海跟团游", DestinationType.DEST.value()));
                                            if (hasIndependentTour) {
                                                typeBeans.add(new TypeBean("自由行", DestinationType.DEST.value()));
                                            }
                                        } else {
                                            // 其他的正常添加
                                            typeBeans.add(typeBean);
                                        }
                                        // 缓存各类型的名称
                                        if(TextUtils.equals(typeBean.code,"1")){
                                            String tour_type_duan = typeBean.name;
                                            spUtils.putString("tour_type_duan", TextUtils.isEmpty(tour_type_duan) ? "" : tour_type_duan);
                                        }else if(TextUtils.equals(typeBean.code,"2")){
                                            String tour_type_chang = typeBean.name;
                                            spUtils.putString("tour_type_chang", TextUtils.isEmpty(tour_type_chang) ? "" :  tour_type_chang);
                                        }else if(TextUtils.equals(typeBean.code,"3")){
                                            String tour_type_chu = typeBean.name;
                                            spUtils.putString("tour_type_chu", TextUtils.isEmpty(tour_type_chu) ? "" : tour_type_chu);
                                        }else if(TextUtils.equals(typeBean.code,"4")){
                                            String tour_type_youlun = typeBean.name;
                                            spUtils.putString("tour_type_youlun", TextUtils.isEmpty(tour_type_youlun) ? "" : tour_type_youlun);
                                        }
                                    }
                                    // The pages are built only after the loop, so typeBeans and
                                    // the cached names are complete when loadDestinationTabs reads
                                    // them.
                                    loadDestinationTabs(false);
                                }
                            }

                            @Override
                            public void onFailure(RequestError error) {
                                // On failure the empty view shows the server message. Its refresh
                                // button restarts the whole probe chain.
                                emptyView.setPrompt(error.getMessage());
                                showEmptyView(emptyView);
                            }
                        });
            } else {
                // Supplier launch: the types come from supplierLineTypes, parsed in
                // readIntentExtras. Only codes "1" to "3" have their names cached in this branch.
                if (EmptyUtils.isNotEmpty(supplierTypes)) {
                    for (int i = 0; i < supplierTypes.size(); i++) {
                        TypeBean typeBean = supplierTypes.get(i);
                        if (TextUtils.equals(typeBean.code, "1")) {
                            String tour_type_duan = typeBean.name;
                            spUtils.putString("tour_type_duan", TextUtils.isEmpty(tour_type_duan) ? "" : tour_type_duan);
                        } else if (TextUtils.equals(typeBean.code, "2")) {
                            String tour_type_chang = typeBean.name;
                            spUtils.putString("tour_type_chang", TextUtils.isEmpty(tour_type_chang) ? "" : tour_type_chang);
                        } else if (TextUtils.equals(typeBean.code, "3")) {
                            String tour_type_chu = typeBean.name;
                            spUtils.putString("tour_type_chu", TextUtils.isEmpty(tour_type_chu) ? "" : tour_type_chu);
                        }
                    }
                    typeBeans.clear();
                    typeBeans.addAll(supplierTypes);
                    loadDestinationTabs(false);
                } else {
                    // A supplier launch without supplierLineTypes requests its line types by
                    // paymentProductType.
                    dataService.getLineTypeByPaymentType(TAG, paymentProductType, new RequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    onRecordsLoaded((RecordsData<TypeBean>) data);
                                }

                                @SuppressWarnings("unchecked")
                                public void onRecordsLoaded(RecordsData<TypeBean> data) {
                                    if (EmptyUtils.isNotEmpty(data.getRecords())) {
                                        for (int i = 0; i < data.getRecords().size(); i++) {
                                            TypeBean typeBean = data.getRecords().get(i);
                                            if (TextUtils.equals(typeBean.code, lineType)) {
                                                typeBean.select = true;
                                            } else {
                                                typeBean.select = false;
                                            }
                                            // 缓存各类型的名称
                                            if(TextUtils.equals(typeBean.code,"1")){
                                                String tour_type_duan = typeBean.name;
                                                spUtils.putString("tour_type_duan", TextUtils.isEmpty(tour_type_duan) ? "" : tour_type_duan);
                                            }else if(TextUtils.equals(typeBean.code,"2")){
                                                String tour_type_chang = typeBean.name;
                                                spUtils.putString("tour_type_chang", TextUtils.isEmpty(tour_type_chang) ? "" :  tour_type_chang);
                                            }else if(TextUtils.equals(typeBean.code,"3")){
                                                String tour_type_chu = typeBean.name;
                                                spUtils.putString("tour_type_chu", TextUtils.isEmpty(tour_type_chu) ? "" : tour_type_chu);
                                            }else if(TextUtils.equals(typeBean.code,"4")){
                                                String tour_type_youlun = typeBean.name;
                                                spUtils.putString("tour_type_youlun", TextUtils.isEmpty(tour_type_youlun) ? "" : tour_type_youlun);
                                            }
                                        }
                                        // typeBeans is replaced only when records arrive. The
                                        // select flags set in the loop travel with the beans.
                                        typeBeans.clear();
                                        typeBeans.addAll(data.getRecords());
                                        loadDestinationTabs(false);
                                    }
                                }

                                @Override
                                public void onFailure(RequestError error) {
                                    emptyView.setPrompt(error.getMessage());
                                    showEmptyView(emptyView);
                                }

                                @Override
                                public void onFinish() {
                                    // This callback hides the dialog, but the loading view is
                                    // dismissed later, in loadDestinationTabs' onFinish, or
                                    // replaced by the empty view on failure.
                                    dismissDialog();
                                }
                            });
                }
            }
        }
    }

    /**
     * Public hook that moves to the second tab after 50 ms. It does nothing before setupTabLayout
     * has run, or when there is only one tab.
     */
    public void selectSecondTab() {
        if (tabLayout != null && tabLayout.getTabCount() > 1){
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(1).select();
                }
            }, 50);
        }
    }

    /**
     * Fetches all destinations, then builds or updates the pages. Each group (short, long,
     * outbound and cruise) adds a title row and its destinations to itemList, and a clone of each
     * destination to its own group list. With reload=true the lists are handed to the existing
     * pages by destination type. With reload=false one page is created per typeBeans entry. On
     * failure the pages are still built, but without destination lists.
     */
    private void loadDestinationTabs(final boolean reload) {
        // itemList is cleared before the request, so calling this again does not duplicate
        // entries.
        itemList.clear();
        dataService.getFullDestinations(TAG, supplierGuid, siteGuid, subSiteGuid, keyword, lineType, paymentProductType, productType, new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                onDestinationsLoaded((FullDestinationResult) data);
            }

            public void onDestinationsLoaded(FullDestinationResult data) {
                // The group lists hold clones and no title rows. A null clone is skipped.
                ArrayList<ItemData> ShortList = new ArrayList<>();
                ArrayList<ItemData> LongList = new ArrayList<>();
                ArrayList<ItemData> AbroadList = new ArrayList<>();
                ArrayList<ItemData> CruiseList = new ArrayList<>();

                if (EmptyUtils.isNotEmpty(data.shortDestinations)) {
                    // The group title is the name cached under the same key by populateTabs, or a
                    // built-in fallback when none is stored.
                    String tour_type_duan = spUtils.getString("tour_type_duan");
                    itemList.add(new ItemData(DestinationTypeAdapter.DestinationTypeKind.TITLE
                            .getValue(), TextUtils.isEmpty(tour_type_duan) ? "周边游" : tour_type_duan));
                    // Null destinations are skipped. "\r\n" is stripped from destination and
                    // sub-destination names. Each sub destination is then stamped with its
                    // parent's desGuid and desName and with this group's line type.
                    for (final DestinationBean destinationBean : data.shortDestinations) {
                        if (destinationBean != null) {
                            if(!TextUtils.isEmpty(destinationBean.desName)){
                                destinationBean.desName = destinationBean.desName.replace("\r\n","");
                            }
                            if (EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                                for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                                    if(!TextUtils.isEmpty(subDestinationBean.subDesName)){
                                        subDestinationBean.subDesName = subDestinationBean.subDesName.replace("\r\n","");
                                    }
                                    //给子目的地加上其所属目的地的guid
                                    subDestinationBean.desGuid = destinationBean.desGuid;
                                    subDestinationBean.parentDesName = destinationBean.desName;
                                    subDestinationBean.lineType = DestinationType.SHORT_LINE.value();
                                }
                            }
                            // item_type tells the adapter that this row is a destination rather
                            // than a group title.
                            destinationBean.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            itemList.add(destinationBean);
                            DestinationBean clone = destinationBean.clone();
                            if (null!=clone)ShortList.add(clone);
                        }
                    }
                }

                // Same steps as the short group, with the LONG_LINE type stamped on the sub
                // destinations.
                if (EmptyUtils.isNotEmpty(data.longDestinations)) {
                    String tour_type_chang = spUtils.getString("tour_type_chang");
                    itemList.add(new ItemData(DestinationTypeAdapter.DestinationTypeKind.TITLE
                            .getValue(),TextUtils.isEmpty(tour_type_chang) ? "外办" : tour_type_chang));
                    for (final DestinationBean destinationBean : data.longDestinations) {
                        if (destinationBean != null) {
                            if(!TextUtils.isEmpty(destinationBean.desName)){
                                destinationBean.desName = destinationBean.desName.replace("\r\n","");
                            }
                            if (EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                                for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                                    if(!TextUtils.isEmpty(subDestinationBean.subDesName)){
                                        subDestinationBean.subDesName = subDestinationBean.subDesName.replace("\r\n","");
                                    }
                                    //给子目的地加上其所属目的地的guid
                                    subDestinationBean.desGuid = destinationBean.desGuid;
                                    subDestinationBean.parentDesName = destinationBean.desName;
                                    subDestinationBean.lineType = DestinationType.LONG_LINE.value();
                                }
                            }
                            destinationBean.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            itemList.add(destinationBean);
                            DestinationBean clone = destinationBean.clone();
                            if (null!=clone)LongList.add(clone);
                        }
                    }
                }

                // Same steps again, with the ABROAD type.
                if (EmptyUtils.isNotEmpty(data.outBoundDestinations)) {
                    String tour_type_chu = spUtils.getString("tour_type_chu");
                    itemList.add(new ItemData(DestinationTypeAdapter.DestinationTypeKind.TITLE
                            .getValue(), TextUtils.isEmpty(tour_type_chu) ? "出境游" : tour_type_chu));
                    for (final DestinationBean destinationBean : data.outBoundDestinations) {
                        if (destinationBean != null) {
                            if(!TextUtils.isEmpty(destinationBean.desName)){
                                destinationBean.desName = destinationBean.desName.replace("\r\n","");
                            }
                            if (EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                                for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                                    if(!TextUtils.isEmpty(subDestinationBean.subDesName)){
                                        subDestinationBean.subDesName = subDestinationBean.subDesName.replace("\r\n","");
                                    }
                                    //给子目的地加上其所属目的地的guid
                                    subDestinationBean.desGuid = destinationBean.desGuid;
                                    subDestinationBean.parentDesName = destinationBean.desName;
                                    subDestinationBean.lineType = DestinationType.ABROAD.value();
                                }
                            }
                            destinationBean.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            itemList.add(destinationBean);
                            DestinationBean clone = destinationBean.clone();
                            if (null!=clone)AbroadList.add(clone);
                        }
                    }
                }

                // Same steps with the STEAMER type. Example: two short and one cruise destination
                // give itemList [title, s1, s2, title, c1], a ShortList of 2 clones, a CruiseList
                // of 1 clone, and empty long and abroad lists.
                if (EmptyUtils.isNotEmpty(data.cruiseDestinations)) {
                    String tour_type_youlun = spUtils.getString("tour_type_youlun");
                       itemList.add(new ItemData(DestinationTypeAdapter.DestinationTypeKind.TITLE
                               .getValue(), TextUtils.isEmpty(tour_type_youlun) ? "邮轮" : tour_type_youlun));

                    for (final DestinationBean destinationBean : data.cruiseDestinations) {
                        if (destinationBean != null) {
                            if(!TextUtils.isEmpty(destinationBean.desName)){
                                destinationBean.desName = destinationBean.desName.replace("\r\n","");
                            }
                            if (EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                                for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                                    if(!TextUtils.isEmpty(subDestinationBean.subDesName)){
                                        subDestinationBean.subDesName = subDestinationBean.subDesName.replace("\r\n","");
                                    }
                                    //给子目的地加上其所属目的地的guid
                                    subDestinationBean.desGuid = destinationBean.desGuid;
                                    subDestinationBean.parentDesName = destinationBean.desName;
                                    subDestinationBean.lineType = DestinationType.STEAMER.value();
                                }
                            }
                            destinationBean.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            itemList.add(destinationBean);
                            DestinationBean clone = destinationBean.clone();
                            if (null!=clone)CruiseList.add(clone);
                        }
                    }
                }

                // Matches pages by getDestinationType. A page of any other type, such as DEST,
                // keeps its current items.
                if (reload) {
                    for (int i = 0; i < fragments.size(); i++) {
                        TourGoodsFragment goodsFragment = (TourGoodsFragment) fragments.get(i);
                        if (TextUtils.equals(goodsFragment.getDestinationType(), DestinationType.ALL.value())) {
                            goodsFragment.setItems(itemList);
                        } else if (TextUtils.equals(goodsFragment.getDestinationType(), DestinationType.SHORT_LINE.value())) {
                            goodsFragment.setItems(ShortList);
                        } else if (TextUtils.equals(goodsFragment.getDestinationType(), DestinationType.LONG_LINE.value())) {
                            goodsFragment.setItems(LongList);
                        } else if (TextUtils.equals(goodsFragment.getDestinationType(), DestinationType.ABROAD.value())) {
                            goodsFragment.setItems(AbroadList);
                        } else if (TextUtils.equals(goodsFragment.getDestinationType(), DestinationType.STEAMER.value())) {
                            goodsFragment.setItems(CruiseList);
                        }
                    }
                } else {
                    // 创建子页面
                    fragments.clear();
                    // Rebuild: DEST tabs get productType "2" and a route type taken from their
                    // name ("1" for the group-tour title, else "2"). All other tabs get
                    // productType "1" and the launch routeType. Items are chosen by tab code, so
                    // DEST tabs receive none.
                    tabTitles = new String[typeBeans.size()];
                    tabCodes = new String[typeBeans.size()];
                    for (int i = 0; i < tabTitles.length; i++) {
                        tabTitles[i] = typeBeans.get(i).name;
                        TourGoodsFragment tourGoodsFragment = TourGoodsFragment.newInstance(true);
                        String tabCode = typeBeans.get(i).code;
                        tabCodes[i] = tabCode;
                        String currentProductType;
                        String currentType;
                        if (TextUtils.equals(typeBeans.get(i).code,DestinationType.DEST.value())) {
                            currentProductType = "2";
                            if (TextUtils.equals(typeBeans.get(i).name,"星海跟团游")) {
                                currentType = "1";
                            } else {
                                currentType = "2";
                            }
                        } else {
                            currentProductType = "1";
                            currentType = routeType;
                        }
                        tourGoodsFragment.restoreState(keyword, beginDate, day, desGuid, endDate, tabCode, portGuid, saleTypes, sort, subDesGuid, currentProductType, supplierGuid, subSiteGuid, siteGuid, isMicroWebsitePay, speciallyType, prices, paymentProductType,
                                cruiseCompanyGuid, cruiseGuid, currentType, themeCode, intoGroupCityGuid, sorts, routeTag, playWayConfigGuid, valuationTraffic, routeSubType);
                        if (TextUtils.equals(typeBeans.get(i).code, DestinationType.ALL.value())) {
                            tourGoodsFragment.setItems(itemList);
                        } else if (TextUtils.equals(typeBeans.get(i).code, DestinationType.SHORT_LINE.value())) {
                            tourGoodsFragment.setItems(ShortList);
                        } else if (TextUtils.equals(typeBeans.get(i).code, DestinationType.LONG_LINE.value())) {
                            tourGoodsFragment.setItems(LongList);
                        } else if (TextUtils.equals(typeBeans.get(i).code, DestinationType.ABROAD.value())) {
                            tourGoodsFragment.setItems(AbroadList);
                        } else if (TextUtils.equals(typeBeans.get(i).code, DestinationType.STEAMER.value())) {
                            tourGoodsFragment.setItems(CruiseList);
                        }
                        fragments.add(tourGoodsFragment);
                    }
                    setupTabLayout();
                    // 判断下是否有默认
                    if (TextUtils.equals(productType, "1")) {
                        for (int i = 0; i < tabCodes.length; i++) {
                            if (TextUtils.equals(tabCodes[i], menuCode)) {
                                final int selectedIndex = i;
                                tabLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tabLayout.getTabAt(selectedIndex).select();
                                    }
                                }, 50);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // 创建子页面
                fragments.clear();
                // Failure still builds every tab with the same product-type and route-type rules.
                // No page receives destination items, and itemList was cleared before the request,
                // so the destination tab shows its "no destination" toast.
                tabTitles = new String[typeBeans.size()];
                tabCodes = new String[typeBeans.size()];
                for (int i = 0; i < tabTitles.length; i++) {
                    tabTitles[i] = typeBeans.get(i).name;
                    tabCodes[i] = typeBeans.get(i).code;
                    TourGoodsFragment tourGoodsFragment = TourGoodsFragment.newInstance(true);
                    String tabCode = typeBeans.get(i).code;
                    tabCodes[i] = tabCode;
                    String currentProductType;
                    String currentType;
                    if (TextUtils.equals(typeBeans.get(i).code,DestinationType.DEST.value())) {
                        currentProductType = "2";
                        if (TextUtils.equals(typeBeans.get(i).name,"星海跟团游")) {
                            currentType = "1";
                        } else {
                            currentType = "2";
                        }
                    } else {
                        currentProductType = "1";
                        currentType = routeType;
                    }
                    tourGoodsFragment.restoreState(keyword, beginDate, day, desGuid, endDate, typeBeans.get(i).code, portGuid, saleTypes, sort, subDesGuid, currentProductType, supplierGuid, subSiteGuid, siteGuid, isMicroWebsitePay, speciallyType, prices, paymentProductType,
                            cruiseCompanyGuid, cruiseGuid, currentType, themeCode, intoGroupCityGuid, sorts, routeTag, playWayConfigGuid, valuationTraffic, routeSubType);
                    fragments.add(tourGoodsFragment);
                }
                setupTabLayout();
                // 判断下是否有默认
                if (TextUtils.equals(productType, "1")) {
                    for (int i = 0; i < tabCodes.length; i++) {
                        if (TextUtils.equals(tabCodes[i], menuCode)) {
                            final int selectedIndex = i;
                            tabLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tabLayout.getTabAt(selectedIndex).select();
                                }
                            }, 50);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs on success and failure alike, hiding both the dialog and the loading or
                // empty view.
                dismissDialog();
                dismissLoadingAndEmptyView();
            }
        });
    }

    /**
     * Attaches the tab bar to a fresh adapter over fragments and tabTitles, gives each tab at
     * least a quarter of the screen width and shows the pager instead of goods_frame. It needs
     * viewPager, which initFilterViews sets. Tabs scroll only with more than 4 titles on a
     * non-tablet: 5 tabs on a phone scroll, while 4 stay fixed.
     */
    private void setupTabLayout() {
        tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMinWidth(ScreenUtils.getScreenWidth(getContext()) / 4);
        // On each selection, currentFragment follows the tab and the play-way dialog is reloaded
        // with that page's list. The destination label switches for STEAMER tabs, and all five
        // filter tabs are re-highlighted from that page's own state, since each page keeps its
        // filters separately.
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                selectedTabIndex = tab.getPosition();
                // The size check covers a selection that arrives before fragments holds that
                // index. In that case currentFragment keeps its previous value.
                if (fragments.size() > selectedTabIndex) {
                    currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
                    setPlayWayItems(currentFragment.getPlayWayList(), currentFragment.getSelectedPlayWay());
                }
                // 邮轮类型显示邮轮品牌，其他显示目的地
                if (destinationTab != null) {
                    if (typeBeans.size() > tab.getPosition() && TextUtils.equals(typeBeans.get(tab.getPosition()).code, DestinationType.STEAMER.value())) {
                        destinationTab.setText("邮轮品牌");
                    } else {
                        destinationTab.setText("目的地");
                    }
                }
                // setPlayWayItems ran above, so isPlayWaySelected, called inside
                // updatePlayWayVisibility, checks against the new page's play-way list.
                updatePlayWayVisibility();
                updateTabState(isDestinationReady(), destinationTab, R.id.tab_destination_selected, destinationActiveIcon, destinationIcon);
                updateTabState(isDayPickerShown(), dayTab, R.id.tab_day_selected, dayActiveIcon, dayIcon);
                updateTabState(isSortPickerShown(), sortTab, R.id.tab_sort_selected, sortActiveIcon, sortIcon);
                updateTabState(isFilterPickerShown(), filterTab, R.id.tab_filter_selected, filterActiveIcon, filterIcon);
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {
            }
        });
        // 根据数据项是否少于等于1设置隐藏

        if (fragments.size() <= 1) {
            // With zero or one page the tab bar is hidden, but the adapter is still attached and
            // the pager is shown.
            tabLayout.setVisibility(View.GONE);
        }
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // 如果Tab很多，那么应该支持横向滚动（0：滚动，1：固定）
        if (tabTitles.length > 4 && !ScreenUtils.isPad(getContext())) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // The pager replaces goods_frame, which only the single-page layout uses.
        setVisibility(R.id.tablayout_layout, View.VISIBLE);
        setVisibility(R.id.goods_frame, View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the empty view, looks up the five tab buttons and their icons, and creates the five
     * bottom dialogs. Each dialog listener highlights its tab, then pushes the choice into the
     * page at selectedTabIndex and reloads that page.
     */
    private void initFilterViews() {
        // 加载失败界面
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying restarts from the first probe search, not only the request that failed.
                showLoadingView();
                loadSecondaryLines();
            }
        });
        destinationTab = (RadioButton) findViewByIdEfficient(R.id.tab_destination);
        playWayTab = (RadioButton) findViewByIdEfficient(R.id.tab_playway);
        dayTab = (RadioButton) findViewByIdEfficient(R.id.tab_day);
        sortTab = (RadioButton) findViewByIdEfficient(R.id.tab_sort);
        filterTab = (RadioButton) findViewByIdEfficient(R.id.tab_filter);

        Resources resources = getResources();
        destinationIcon = resources.getDrawable(R.drawable.tour_filter_destination_icon);
        destinationActiveIcon = resources.getDrawable(R.drawable.tour_filter_destination_active_icon);
        playWayIcon = resources.getDrawable(R.drawable.tour_filter_play_icon);
        playWayActiveIcon = resources.getDrawable(R.drawable.tour_filter_play_active_icon);
        dayIcon = resources.getDrawable(R.drawable.tour_filter_time_icon);
        dayActiveIcon = resources.getDrawable(R.drawable.tour_filter_time_active_icon);
        sortIcon = resources.getDrawable(R.drawable.tour_filter_recommend_icon);
        sortActiveIcon = resources.getDrawable(R.drawable.tour_filter_recommend_active_icon);
        filterIcon = resources.getDrawable(R.drawable.tour_filter_all_icon);
        filterActiveIcon = resources.getDrawable(R.drawable.tour_filter_all_active_icon);

        findViewByIdEfficient(R.id.tab_destination).setOnClickListener(this);
        findViewByIdEfficient(R.id.tab_playway).setOnClickListener(this);
        findViewByIdEfficient(R.id.tab_day).setOnClickListener(this);
        findViewByIdEfficient(R.id.tab_sort).setOnClickListener(this);
        findViewByIdEfficient(R.id.tab_filter).setOnClickListener(this);

        viewPager = (ViewPager) findViewByIdEfficient(R.id.viewpager);

        // The label is set from the launch lineType here; the tab listener changes it later for
        // each selected tab.
        if (TextUtils.equals(lineType, DestinationType.STEAMER.value())) {
            destinationTab.setText("邮轮品牌");
        } else {
            destinationTab.setText("目的地");
        }
        destinationPicker = DestinationBottomDialog.newInstance();
        destinationPicker.setListener(new DestinationBottomDialog.OnDestinationSelectListener() {
            @Override
            public void onSelectionDone() {
            }

            @Override
            public void onDestinationSelected(boolean selected, String desName, String desGuid, String subDesName,
                                              String subDesGuid, String lineType) {
                // The lineType parameter shadows the field, so the activity's own line type is
                // read as TourGoodsActivity.this.lineType. Except on ALL launches, title becomes
                // the sub-destination name when both its guid and name are set, else the
                // destination name, else "".
                updateTabState(selected, destinationTab, R.id.tab_destination_selected, destinationActiveIcon,
                        destinationIcon);
                if (!TextUtils.equals(TourGoodsActivity.this.lineType, DestinationType.ALL.value())) {
                    if (!TextUtils.isEmpty(subDesGuid) && !TextUtils.isEmpty(subDesName)) {
                        title = subDesName;
                    } else if (!TextUtils.isEmpty(desName)) {
                        title = desName;
                    } else {
                        title = "";
                    }
                }

                // ALL and DEST launches update the visible page, including its destination type,
                // and call refreshAll. Other launches update the first page, store desGuid and
                // subDesGuid on the activity and call refreshList. In both cases the play-way
                // choice is cleared and play ways are requested again before the reload.
                if (TextUtils.equals(TourGoodsActivity.this.lineType, DestinationType.ALL.value())
                        || TextUtils.equals(TourGoodsActivity.this.lineType, DestinationType.DEST.value())) {
                    if (currentFragment != null) {
                        currentFragment.setTravelDate(desName);
                        currentFragment.setReturnDate(subDesName);
                        currentFragment.setDestinationType(lineType);
                        currentFragment.setDestCity(desGuid);
                        currentFragment.setSubPlayWay(subDesGuid);
                        currentFragment.setSelectedPlayWay("");
                        currentFragment.requestPlayWays();
                        currentFragment.refreshAll();
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(fragments)) {
                        TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(0);
                        if (currentFragment != null) {
                            TourGoodsActivity.this.desGuid = desGuid;
                            TourGoodsActivity.this.subDesGuid = subDesGuid;
                            currentFragment.setTravelDate(desName);
                            currentFragment.setReturnDate(subDesName);
                            currentFragment.setDestCity(desGuid);
                            currentFragment.setSubPlayWay(subDesGuid);
                            currentFragment.setSelectedPlayWay("");
                            currentFragment.requestPlayWays();
                            currentFragment.refreshList();
                        }
                    }
                }
            }
        });

        playWayPicker = SortBottomDialog.newInstance();
        playWayPicker.setListener(new SortBottomDialog.OnSortSelectListener() {
            @Override
            public void onTypeSelected(boolean selected, TypeBean item, int positon) {
                updateTabState(selected, playWayTab, R.id.tab_playway_selected, playWayActiveIcon, playWayIcon);
                // The loop applies the chosen code only to the page at selectedTabIndex; the other
                // pages keep their own play way.
                for (int i = 0; i < fragments.size(); i++) {
                    if (i == selectedTabIndex) {
                        TourGoodsFragment childFragment = (TourGoodsFragment) fragments.get(i);
                        if (childFragment != null) {
                            childFragment.setSelectedPlayWay(item.code);
                            childFragment.refreshList();
                        }
                    }
                }
            }

            @Override
            public void onDismissed() {
            }
        });

        dayPicker = TripDaysBottomDialog.newInstance();
        // The dialog is filled and preselected with the launch day code before any page exists.
        // showDayPicker later reselects the visible page's code.
        dayPicker.fillDays();
        dayPicker.selectCode(day);
        dayPicker.setListener(new TripDaysBottomDialog.OnDaysSelectListener() {
            @Override
            public void onTypeSelected(boolean selected, TypeBean item, int positon) {
                updateTabState(selected, dayTab, R.id.tab_day_selected, dayActiveIcon, dayIcon);
                for (int i = 0; i < fragments.size(); i++) {
                    if (i == selectedTabIndex) {
                        TourGoodsFragment childFragment = (TourGoodsFragment) fragments.get(i);
                        if (childFragment != null) {
                            // The day code is stored with setSubType. isDayPickerShown and
                            // shareGoods both read it back through getSubType.
                            childFragment.setSubType(item.code);
                            childFragment.refreshList();
                        }
                    }
                }
            }

            @Override
            public void onDismissed() {
            }
        });

        filterPicker = FilterBottomDialog.newInstance();
        filterPicker.setListener(new FilterBottomDialog.FilterListener() {

            @Override
            public void onSubmit(boolean filterSelected, String priceRange, String departureCity, String keyword,
                                 List<PriceBean> priceList, String routeFilter, List<String> stringList, String sortOrder,
                                 String sortDirection, String selectedTourType, String sortField,
                                 String selectedDuration, String pickupCity) {
                // All submitted values go to the visible page. pickupCity is applied only to
                // productType "2" pages whose tour type is "2". Pages with another product type
                // take selectedTourType instead, while productType "2" pages keep their tour type.
                updateTabState(filterSelected, filterTab, R.id.tab_filter_selected, filterActiveIcon, filterIcon);
                for (int i = 0; i < fragments.size(); i++) {
                    if (i == selectedTabIndex) {
                        TourGoodsFragment childFragment = (TourGoodsFragment) fragments.get(i);
                        if (childFragment != null) {
                            childFragment.setDepartureCity(departureCity);
                            childFragment.setKeyword(keyword);
                            childFragment.setPriceList(priceList);
                            childFragment.setPriceRange(priceRange);
                            childFragment.setRouteFilter(routeFilter);
                            childFragment.setStringList(stringList);
                            childFragment.setSortOrder(sortOrder);
                            childFragment.setSortDirection(sortDirection);
                            if (TextUtils.equals(childFragment.getProductType(), "2")) {
                                if (TextUtils.equals(childFragment.getTourType(), "2")) {
                                    childFragment.setPickupCity(pickupCity);
                                }
                            } else {
                                childFragment.setTourType(selectedTourType);
                            }
                            childFragment.setSortField(sortField);
                            childFragment.setSelectedDuration(selectedDuration);
                            childFragment.refreshList();
                        }
                    }
                }
            }

            @Override
            public void onDone() {

            }
        });

        sortPicker = SortBottomDialog.newInstance();
        sortPicker.setListener(new SortBottomDialog.OnSortSelectListener() {
            @Override
            public void onTypeSelected(boolean selected, TypeBean item, int positon) {
                updateTabState(selected, sortTab, R.id.tab_sort_selected, sortActiveIcon, sortIcon);
                for (int i = 0; i < fragments.size(); i++) {
                    if (i == selectedTabIndex) {
                        TourGoodsFragment childFragment = (TourGoodsFragment) fragments.get(i);
                        if (childFragment != null) {
                            // The same code is passed to both setDefaultPlayWay and
                            // setSelectedSubs before refreshList.
                            childFragment.setDefaultPlayWay(item.code);
                            childFragment.setSelectedSubs(item.code);
                            childFragment.refreshList();
                        }
                    }
                }
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * Selected: Link text colour, indicator visible and the active icon on top. Unselected: White
     * text, normal icon and the indicator set to INVISIBLE, which keeps its space so the row does
     * not change height.
     */
    private void updateTabState(boolean selected, RadioButton rbTab, int selectedViewId, Drawable activeIcon,
                                Drawable normalIcon) {
        if (selected) {
            rbTab.setTextColor(ContextCompat.getColor(getContext(), R.color.Link));
            setVisibility(selectedViewId, View.VISIBLE);
            activeIcon.setBounds(0, 0, activeIcon.getIntrinsicWidth(), activeIcon.getIntrinsicHeight());
            rbTab.setCompoundDrawablesWithIntrinsicBounds(null, activeIcon, null, null);  // 设置上方图标
        } else {
            rbTab.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
            setVisibility(selectedViewId, View.INVISIBLE);
            normalIcon.setBounds(0, 0, normalIcon.getIntrinsicWidth(), normalIcon.getIntrinsicHeight());
            rbTab.setCompoundDrawablesWithIntrinsicBounds(null, normalIcon, null, null);  // 设置上方图标
        }
    }

    /**
     * 更新玩法是否可见
     */
    public void updatePlayWayVisibility() {
        // The play-way tab appears only when the page offers more than one play way. With none or
        // one, or with no current page, the tab and its indicator are GONE.
        if (currentFragment != null && currentFragment.getPlayWayList().size() > 1) {
            setVisibility(R.id.tab_playway, View.VISIBLE);
            // The indicator is reset first. updateTabState then shows it again if the page's play
            // way is in the dialog's list.
            setVisibility(R.id.tab_playway_selected, View.INVISIBLE);
            updateTabState(isPlayWaySelected(), playWayTab, R.id.tab_playway_selected, playWayActiveIcon, playWayIcon);
        } else {
            setVisibility(R.id.tab_playway, View.GONE);
            setVisibility(R.id.tab_playway_selected, View.GONE);
        }
    }

    /**
     * Builds a share link from the visible page's filters and opens the native share route. Empty
     * values are left out of the query. The fragment getters map to the link keys as written, for
     * example getSortField to themeCode and getCityGuid to supplierGuid. With no current page, the
     * query carries none of the page filters.
     */
    private void shareGoods() {
        HashMap<String, String> map = new HashMap<>();
        if (currentFragment != null) {
            map.put("productType", currentFragment.getProductType());
            String subType = currentFragment.getSubType();
            // A day code of "0" is left out, along with empty values.
            if (!TextUtils.isEmpty(subType)&&!TextUtils.equals(subType,"0")) {
                map.put("day", subType);
            }
            List<PriceBean> priceList = currentFragment.getPriceList();
            if (EmptyUtils.isNotEmpty(priceList)) {
                map.put("prices", JsonUtils.toJson(priceList));
            }
            String currentPlayWay = currentFragment.getSelectedTypeCode();
            if (!TextUtils.isEmpty(currentPlayWay)) {
                map.put("sort", currentFragment.getSelectedTypeCode());
            }
            String areaGuid = currentFragment.getAreaGuid();
            if (!TextUtils.isEmpty(areaGuid)) {
                map.put("keyword", currentFragment.getAreaGuid());
            }
            String destCity = currentFragment.getDestCity();
            if (!TextUtils.isEmpty(destCity)) {
                map.put("desGuid", currentFragment.getDestCity());
            }
            String destinationType = currentFragment.getDestinationType();
            if (!TextUtils.isEmpty(destinationType)) {
                map.put("lineType", currentFragment.getDestinationType());
            }
            String routeFilter = currentFragment.getRouteFilter();
            if (!TextUtils.isEmpty(routeFilter)) {
                map.put("portGuid", currentFragment.getRouteFilter());
            }
            String subDesGuid = currentFragment.getSubPlayWay();
            if (!TextUtils.isEmpty(subDesGuid) && !TextUtils.equals("00000000-0000-0000-0000-000000000000", subDesGuid)) {
                map.put("subDesGuid", currentFragment.getSubPlayWay());
            }
            // 供应商Guid
            String cityGuid = currentFragment.getCityGuid();
            if (!TextUtils.isEmpty(cityGuid)) {
                map.put("supplierGuid", currentFragment.getCityGuid());
            }
            String siteGuid = currentFragment.getSiteGuid();
            if (!TextUtils.isEmpty(siteGuid)) {
                map.put("siteGuid", currentFragment.getSiteGuid());
            }
            //二级站点Guid
            String subSiteGuid = currentFragment.getSubSiteGuid();
            if (!TextUtils.isEmpty(subSiteGuid)) {
                map.put("subSiteGuid", currentFragment.getSubSiteGuid());
            }
            //主题 theme
            String theme = currentFragment.getSortField();
            if (!TextUtils.isEmpty(theme)) {
                map.put("themeCode", currentFragment.getSortField());
            }
            String intoGroupCityGuid = currentFragment.getSortDirection();
            if (!TextUtils.isEmpty(intoGroupCityGuid)) {
                map.put("intoGroupCityGuid", currentFragment.getSortDirection());
            }
            String routeType = currentFragment.getTourType();
            if (!TextUtils.isEmpty(routeType)) {
                map.put("routeType", currentFragment.getTourType());
            }
            // When a page exists, these three keys are always added, even when their values are
            // empty.
            map.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            map.put("paymentProductType", paymentProductType);
            map.put("routeTag", routeTag);
        }
        String shareTitle = "";
        if (!TextUtils.isEmpty(this.title)) {
            shareTitle = this.title;
        }
        // A title that does not end in "产品" gets "推荐产品" appended. For example, an empty title
        // becomes just "推荐产品".
        if (!shareTitle.endsWith("推荐产品") && !shareTitle.endsWith("产品")) {
            shareTitle += "推荐产品";
        }
        // Account type 2 shares without buyerStoreGuid; any other account type adds it. shareType
        // is "15" when the launch productType is "2" and "2" otherwise. This uses the activity's
        // productType, not the visible page's.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            String shopPath = AppConstants.shareBaseUrl + "Short/line_mode/List.aspx?";
            String shopUrl = shopPath + CommonUtils.buildQueryString(map);
            HashMap<String, String> params = new HashMap<>();
            params.put("title", "这是我的旅游微店，有空来逛逛");
            params.put("ct", "(" + shareTitle + ")欢迎查看");
            params.put("url", shopUrl);
            if (TextUtils.equals(productType, "2")) {
                params.put("shareType", "15");
            } else {
                params.put("shareType", "2");
            }
            // HashMap iteration decides the parameter order in both query strings, so that order
            // is not fixed.
            String param = CommonUtils.buildQueryString(params);
            NativeRouter.open("native://share/?act=share&" + param, getContext());
        } else {
            map.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            String shopPath = AppConstants.shareBaseUrl + "Short/line_mode/List.aspx?";
            String shopUrl = shopPath + CommonUtils.buildQueryString(map);
            HashMap<String, String> params = new HashMap<>();
            params.put("title", "这是我的旅游微店，有空来逛逛");
            params.put("ct", "(" + shareTitle + ")欢迎查看");
            params.put("url", shopUrl);
            if (TextUtils.equals(productType, "2")) {
                params.put("shareType", "15");
            } else {
                params.put("shareType", "2");
            }
            String param = CommonUtils.buildQueryString(params);
            NativeRouter.open("native://share/?act=share&" + param, getContext());
        }
    }


    /**
     * Copies the launch extras into fields, using the defaults given here where present. Fields
     * without a default hold whatever getStringExtra(name) returns for an absent key.
     */
    private void readIntentExtras() {
        title = getStringExtra("title", "");
        beginDate = getStringExtra("beginDate");
        endDate = getStringExtra("endDate");
        day = getStringExtra("day", "0");
        desGuid = getStringExtra("desGuid");
        lineType = getStringExtra("lineType");
        portGuid = getStringExtra("portGuid", "");
        saleTypes = getStringExtra("saleTypes", "[]");
        prices = getStringExtra("prices", "[]");
        subDesGuid = getStringExtra("subDesGuid");
        keyword = getStringExtra("keyword");
        productType = getStringExtra("productType");
        supplierGuid = getStringExtra("supplierGuid");
        subSiteGuid = getStringExtra("subSiteGuid");
        siteGuid = getStringExtra("siteGuid");
        isMicroWebsitePay = getStringExtra("isMicroWebsitePay", "");
        speciallyType = getStringExtra("speciallyType", "0");
        paymentProductType = getStringExtra("paymentProductType", "0");
        cruiseCompanyGuid = getStringExtra("cruiseCompanyGuid");
        cruiseGuid = getStringExtra("cruiseGuid");
        routeType = getStringExtra("routeType", "0");
        themeCode = getStringExtra("themeCode", "");
        intoGroupCityGuid = getStringExtra("intoGroupCityGuid", "");
        // productType must be read before this check, because it decides whether sort or sorts is
        // read.
        if (TextUtils.equals(this.productType, "2")) {
            sorts = getStringExtra("sorts", "");
        } else {
            sort = getStringExtra("sort");
        }
        routeTag = getStringExtra("routeTag", "");
        playWayConfigGuid = getStringExtra("playWayConfigGuid", "");
        valuationTraffic = getStringExtra("IsValuationTraffic", "0");
        routeSubType = getStringExtra("routeSubType", "0");

        menuCode = getStringExtra("menuCode", "");

        // For STEAMER launches, desGuid and subDesGuid trade values with cruiseCompanyGuid and
        // cruiseGuid. Example: desGuid=A and cruiseCompanyGuid=B become desGuid=B and
        // cruiseCompanyGuid=A, so the destination filter carries the cruise values.
        if (TextUtils.equals(lineType, DestinationType.STEAMER.value())) { // 邮轮
            String desGuidTemp = desGuid;
            String subGuidTemp = subDesGuid;
            desGuid = cruiseCompanyGuid;
            subDesGuid = cruiseGuid;
            cruiseCompanyGuid = desGuidTemp;
            cruiseGuid = subGuidTemp;
        }

        // A JSON list of DestinationBean. A parse failure prints the stack trace and leaves the
        // list null, so destinationItems ends up empty.
        String data = getIntent().getStringExtra("destinations");
        if (!TextUtils.isEmpty(data)) {
            List<DestinationBean> destinationBeanList = null;

            try {
                Gson gson = new GsonBuilder().create();
                Type wishGoodsResultType = new TypeToken<List<DestinationBean>>() {}.getType();
                destinationBeanList = gson.fromJson(data, wishGoodsResultType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 每个有子目的地的目的地在最前面添加一个“全部”子目的地
            destinationItems.clear();
            if (EmptyUtils.isNotEmpty(destinationBeanList)) {
                for (int i = 0; i < destinationBeanList.size(); i++) {
                    DestinationBean itemData = destinationBeanList.get(i);
                    // 子目的地记录所属目的地名称
                    if (EmptyUtils.isNotEmpty(itemData.subDestinations)) {
                        for (int j = 0; j < itemData.subDestinations.size(); j++) {
                            SubDestinationBean subDestinationBean = itemData.subDestinations.get(j);
                            if (subDestinationBean != null) {
                                subDestinationBean.parentDesName = itemData.desName;
                            }
                        }
                    }
                    if (itemData != null && EmptyUtils.isNotEmpty(itemData.subDestinations)) {

                        // The inserted "全部" entry has an empty subDesGuid and the parent's line
                        // type and name. Example: sub destinations [X, Y] become [全部, X, Y].
                        SubDestinationBean subItemData = new SubDestinationBean();
                        subItemData.subDesName = "全部";
                        subItemData.subDesGuid = "";
                        subItemData.lineType = itemData.lineType;
                        subItemData.parentDesName = itemData.desName;
                        itemData.subDestinations.add(0, subItemData);
                    }
                }
            }
            if (destinationBeanList != null) {
                destinationItems.addAll(destinationBeanList);
            }
        }

        // Comma-separated codes become supplier tab types. Code "4" and the DEST code both become
        // a DEST tab labelled "目的地". A code matching none of the branches keeps its value with an
        // empty name.
        String supplierLineTypes = getStringExtra("supplierLineTypes", "");
        if (!TextUtils.isEmpty(supplierLineTypes)) {
            supplierTypes.clear();
            TypeBean item;
            for (int i = 0; i < supplierLineTypes.split(",").length; i++) {
                String itemCode = supplierLineTypes.split(",")[i];
                String itemDes = "";
                if (TextUtils.equals(itemCode, DestinationType.SHORT_LINE.value())) {
                    itemDes = "周边游";
                } else if (TextUtils.equals(itemCode, DestinationType.LONG_LINE.value())) {
                    itemDes = "国内游";
                } else if (TextUtils.equals(itemCode, DestinationType.ABROAD.value())) {
                    itemDes = "出境游";
                } else if (TextUtils.equals(itemCode, "4") || TextUtils.equals(itemCode, DestinationType.DEST.value())) {
                    itemDes = "目的地";
                    itemCode = DestinationType.DEST.value();
                }
                item = new TypeBean(itemDes, itemCode);
                // When lineType is empty, the first entry is selected. Otherwise, entries whose
                // code equals lineType are selected. Example: "4" alone with an empty lineType
                // gives one selected DEST entry.
                if (TextUtils.isEmpty(lineType) && i == 0) {
                    item.select = true;
                } else if (TextUtils.equals(itemCode, lineType)) {
                    item.select = true;
                } else {
                    item.select = false;
                }
                supplierTypes.add(item);
            }
        }
    }

    /**
     * Opens the destination dialog for the visible page. Non-ALL pages use their own items and ALL
     * pages use the shared itemList. Either way, the page's destination and sub destination are
     * preselected, and an empty list shows a toast instead of the dialog.
     */
    private void showDestinationPicker() {
        if (getActivity() == null || destinationPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return;
        }
        TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return;
        }
        if (!TextUtils.equals(currentFragment.getDestinationType(), DestinationType.ALL.value())) {
            if (EmptyUtils.isNotEmpty(currentFragment.getItems())) {
                destinationPicker.setData(currentFragment.getItems(), currentFragment.getDestCity(), currentFragment.getSubPlayWay());
                destinationPicker.showDialog(getActivity());
            } else {
                showToast("当前暂无目的地");
            }
        } else {
            if(EmptyUtils.isNotEmpty(itemList)){
                destinationPicker.setData(itemList, currentFragment.getDestCity(), currentFragment.getSubPlayWay());
                destinationPicker.showDialog(getActivity());
            }else{
                showToast("当前暂无目的地");
            }
        }
    }

    /**
     * On a tab change, the destination tab counts as selected only for productType "2" pages that
     * already have a destination city.
     */
    private boolean isDestinationReady() {
        if (getActivity() == null || destinationPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return false;
        }
        TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return false;
        }
        return TextUtils.equals(currentFragment.getProductType(), "2")
                && EmptyUtils.isNotEmpty(currentFragment.getDestCity());
    }

    private void showPlayWayPicker() {
        if (getActivity() == null || playWayPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return;
        }
        TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return;
        }
        // With no play ways on the page, the tap does nothing.
        if (EmptyUtils.isNotEmpty(currentFragment.getPlayWayList())) {
            playWayPicker.setData(currentFragment.getPlayWayList(), currentFragment.getSelectedPlayWay());
            playWayPicker.showSafely(getActivity());
        }
    }

    /**
     * True when the page's selected play way is one of the codes in the dialog's current list. The
     * tab listener loads that list from the page first.
     */
    private boolean isPlayWaySelected() {
        if (getActivity() == null || playWayPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return false;
        }
        TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return false;
        }
        return playWayPicker.containsCode(currentFragment.getSelectedPlayWay());
    }

    /**
     * Public entry that replaces the play-way dialog's list and selected value.
     */
    public void setPlayWayItems(List<TypeBean> typeList, String value) {
        playWayPicker.setData(typeList, value);
    }

    private void showDayPicker() {
        if (getActivity() == null || dayPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return;
        }
        TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return;
        }
        // All pages share one dialog, so the visible page's day code is reselected each time
        // before showing it.
        dayPicker.selectCode(currentFragment.getSubType());
        dayPicker.showSafely(getActivity());
    }

    private boolean isDayPickerShown() {
        if (getActivity() == null || sortPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return false;
        }
        final TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return false;
        }
        // The day tab counts as selected when the page's sub type is a code the day dialog
        // contains.
        return dayPicker.containsCode(currentFragment.getSubType());
    }

    private void showFilterPicker() {
        if (getActivity() == null || filterPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return;
        }
        TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return;
        }
        // The filter dialog opens only when the page has line conditions. All of the page's
        // current filter values are passed in so the dialog can preselect them.
        if (EmptyUtils.isNotEmpty(currentFragment.getLineConditions())) {
            filterPicker.setData(currentFragment.getLineConditions(), currentFragment.getPriceRange(),
                    currentFragment.getRouteFilter(), currentFragment.getDepartureCity(), currentFragment.getKeyword(),
                    currentFragment.getPriceList(), currentFragment.getStringList(), currentFragment.getSortOrder(),
                    currentFragment.getSortDirection(), currentFragment.getTourType(), currentFragment.getSortField(),
                    currentFragment.getSelectedDuration(), currentFragment.getPickupCity());
            filterPicker.showIn(getActivity());
        }
    }

    private boolean isFilterPickerShown() {
        if (getActivity() == null || filterPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return false;
        }
        final TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return false;
        }
        // The tab is highlighted only when the page has line conditions and applyFirstMatch
        // returns true for its current values.
        return EmptyUtils.isNotEmpty(currentFragment.getLineConditions())
                && filterPicker.applyFirstMatch(currentFragment.getLineConditions(), currentFragment.getPriceRange(),
                currentFragment.getRouteFilter(), currentFragment.getDepartureCity(),
                currentFragment.getKeyword(), currentFragment.getPriceList(), currentFragment.getStringList(),
                currentFragment.getSortOrder(), currentFragment.getSortDirection(), currentFragment.getTourType(),
                currentFragment.getSortField(), currentFragment.getSelectedDuration(),
                currentFragment.getPickupCity());
    }

    private void showSortPicker() {
        if (getActivity() == null || sortPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return;
        }
        TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return;
        }
        // The sort dialog opens only when the page has a type list, with the page's selected type
        // code preselected.
        if (EmptyUtils.isNotEmpty(currentFragment.getTypeList())) {
            sortPicker.setData(currentFragment.getTypeList(), currentFragment.getSelectedTypeCode());
            sortPicker.showSafely(getActivity());
        }
    }

    private boolean isSortPickerShown() {
        if (getActivity() == null || sortPicker == null || fragments == null
                || fragments.size() <= selectedTabIndex || fragments.get(selectedTabIndex) == null) {
            return false;
        }
        final TourGoodsFragment currentFragment = (TourGoodsFragment) fragments.get(selectedTabIndex);
        if (currentFragment == null) {
            return false;
        }
        // The sort tab counts as selected when the page's selected type code is in the sort
        // dialog's list.
        return sortPicker.containsCode(currentFragment.getSelectedTypeCode());
    }

    /**
     * Public entry that replaces the sort dialog's list and selected value.
     */
    public void setSortItems(List<TypeBean> typeList, String value) {
        sortPicker.setData(typeList, value);
    }

    /**
     * Public entry that re-highlights only the sort tab from the visible page's state.
     */
    public void refreshSortTab() {
        updateTabState(isSortPickerShown(), sortTab, R.id.tab_sort_selected, sortActiveIcon, sortIcon);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so one tap cannot open a dialog twice.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tab_destination) {
            showDestinationPicker();
        } else if (v.getId() == R.id.tab_playway) {
            showPlayWayPicker();
        } else if (v.getId() == R.id.tab_day) {
            showDayPicker();
        } else if (v.getId() == R.id.tab_sort) {
            showSortPicker();
        } else if (v.getId() == R.id.tab_filter) {
            showFilterPicker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can complete share flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the share SDK save its own state along with the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity after the base class has finished its
        // teardown.
        UMShareAPI.get(this).release();
    }

    /**
     * Returns the launch product type, not the product type of the visible page.
     */
    public String getProductType() {
        return productType;
    }
}
