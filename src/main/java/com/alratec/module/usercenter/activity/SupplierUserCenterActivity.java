package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.widget.BadgeView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.homepage.bean.CountBean;
import com.alratec.module.usercenter.bean.MyDataBean;
import com.alratec.module.tour.bean.SupplierData;
import com.alratec.module.usercenter.bean.UserInfoData;

/**
 * User center for supplier accounts. It is a lazily loaded fragment, so views are built in
 * loadData, not in onCreate.
 */
@NBSInstrumented
public class SupplierUserCenterActivity extends LazyFragment implements View.OnClickListener{

    private UserCenterService api = new UserCenterService();

    private EmptyView promptView;
    private boolean needsReload;

    private ImageView avatarImage;
    private BadgeView messageView;
    private UserInfoData userInfo;
    private LinearLayout menuLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.supplier_usercenter_activity);
    }

    @Override
    public void loadData() {
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is marked visible only when it is not hidden.
        if (!isHidden()) {
            setVisibleToUser(true);
        }

        // User info, unread count and statistics are refreshed on every resume.
        loadUserInfo();
        loadCount();
        loadStatistics();
    }

    /**
     * Rebuilds the store product menu from the supplier's store data.
     */
    private void loadSupplierData() {
        api.getSupplierStore(requestTag, UserSession.INSTANCE.getSupplierGuid(),
                "10", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSupplier((SupplierData) obj);
            }

            public void handleSupplier(SupplierData supplierData) {
                // Clears old rows first, so a repeated response does not duplicate menu items.
                menuLayout.removeAllViews();
                if (EmptyUtils.isNotEmpty(supplierData.touristLine)
                        || EmptyUtils.isNotEmpty(supplierData.visaProduct)
                        || EmptyUtils.isNotEmpty(supplierData.installmentLine)) {
                    // The section label shows only when at least one of the three product lists is
                    // non-empty.
                    findView(R.id.store_product_label).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.store_product_label).setVisibility(View.GONE);
                }

                // Rows are added in a fixed order: tour lines, installment lines, then visa.
                if (EmptyUtils.isNotEmpty(supplierData.touristLine)) {
                    addMenuItem("旅游线路", "", "");
                }

                if (EmptyUtils.isNotEmpty(supplierData.installmentLine)) {
                    addMenuItem("分期线路", "", "");
                }

                if (EmptyUtils.isNotEmpty(supplierData.visaProduct)) {
                    addMenuItem("签证", "", "");
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void addMenuItem(final String title, String desc, String image) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.usercenter_store_menu_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicks are dispatched on the title text, so these literals must match the titles
                // passed to addMenuItem. paymentProductType 0 and 1 separate tour lines from
                // installment lines.
                if (TextUtils.equals("旅游线路", title)) {
                    NativeRouter.open("native://tour/?act=switch_site&supplierGuid=" + UserSession.INSTANCE.getSupplierGuid() + "&paymentProductType=0", getContext(), null);
                } else if (TextUtils.equals("分期线路", title)) {
                    NativeRouter.open("native://tour/?act=switch_site&supplierGuid=" + UserSession.INSTANCE.getSupplierGuid() + "&paymentProductType=1", getContext(), null);
                } else if (TextUtils.equals("签证", title)) {
                    NativeRouter.open("native://visa/?act=index&supplierGuid=" + UserSession.INSTANCE.getSupplierGuid(), getContext());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ImageView imageView = (ImageView) view.findViewById(R.id.menu_image);
        TextView titleView = (TextView) view.findViewById(R.id.menu_item);
        TextView descView = (TextView) view.findViewById(R.id.menu_item_desc);

        // INVISIBLE rather than GONE keeps the image's space, so rows with and without images stay
        // aligned.
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, image, 0);
        }

        titleView.setText(title);
        descView.setText(desc);

        menuLayout.addView(view);
    }

    private void loadCount() {
        api.getUnreadMessageCount(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleCount((CountBean) obj);
            }

            public void handleCount(CountBean countBean) {
                messageView.setBadgeCount(countBean.count);
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    private void initViews() {
        // The retry button clears needsReload and repeats the same three loads as onResume.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                needsReload = false;
                showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
                loadUserInfo();
                loadCount();
                loadStatistics();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        // On API 21 and above, the title bar is padded by the status bar height so its content
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        avatarImage = (ImageView) findView(R.id.avatar_image);
        menuLayout = (LinearLayout) findView(R.id.menu_layout);
        messageView = (BadgeView) findView(R.id.message_view);

        findView(R.id.setting_btn).setOnClickListener(this);
        findView(R.id.arrow_image).setOnClickListener(this);
        findView(R.id.message_layout).setOnClickListener(this);
        loadSupplierData();
    }

    /**
     * 加载统计数据
     */
    private void loadStatistics() {
        api.getStatisticsData(this.requestTag, "0",
                "TravelSumData", "1", UserSession.INSTANCE.getAccountType(),
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleStatistics((RecordsData) obj);
                    }

                    public void handleStatistics(RecordsData<MyDataBean> myDataBeanRecordsData) {
                        // With no records, the whole statistics panel is hidden.
                        if (EmptyUtils.isEmpty(myDataBeanRecordsData.getRecords())) {
                            findView(R.id.data_layout).setVisibility(View.GONE);
                        } else {

                            // Stamps each record with the query values used in this request, so a
                            // tap can forward them to StatisticsActivity.
                            for (int i = 0; i < myDataBeanRecordsData.getRecords().size(); i++) {
                                myDataBeanRecordsData.getRecords().get(i).lineType = "0";
                                myDataBeanRecordsData.getRecords().get(i).numType = "TravelSumData";
                                myDataBeanRecordsData.getRecords().get(i).systemType = UserSession.INSTANCE.getAccountType();
                                myDataBeanRecordsData.getRecords().get(i).productTopType = "0";
                            }

                            bindStatistics(myDataBeanRecordsData);
                            findView(R.id.data_layout).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
    }

    /**
     * Only the first four records are shown, each in a fixed slot: visit, order, income, service.
     * Any further records are ignored.
     */
    private void bindStatistics(RecordsData<MyDataBean> recordsData) {
        if (EmptyUtils.isNotEmpty(recordsData.getRecords())) {
            for (int i = 0; i < recordsData.getRecords().size(); i++) {
                MyDataBean dataBean = recordsData.getRecords().get(i);

                if (i == 0) {
                    setText(R.id.visit_count_label, dataBean.totalItemTypeName);
                    setImageResource(R.id.visit_count_image, iconForType(dataBean.totalItemType));
                    findView(R.id.visit_count_layout).setTag(dataBean);
                    findView(R.id.visit_count_layout).setOnClickListener(this);

                    if (TextUtils.equals(dataBean.totalItemType, "ServiceAccumulative")) {
                        // Only ServiceAccumulative gets the "人/次" suffix, e.g. "12" becomes
                        // "12人/次". An empty total stays empty rather than showing the suffix
                        // alone.
                        setText(R.id.visit_count_text, !TextUtils.isEmpty(dataBean.totalNum) ? dataBean.totalNum + "人/次" : "");
                    } else {
                        setText(R.id.visit_count_text, dataBean.totalNum);
                    }

                } else if (i == 1) {
                    setText(R.id.order_count_label, dataBean.totalItemTypeName);
                    setImageResource(R.id.order_count_image, iconForType(dataBean.totalItemType));
                    findView(R.id.order_count_layout).setTag(dataBean);
                    findView(R.id.order_count_layout).setOnClickListener(this);

                    if (TextUtils.equals(dataBean.totalItemType, "ServiceAccumulative")) {
                        setText(R.id.order_count_text, !TextUtils.isEmpty(dataBean.totalNum) ? dataBean.totalNum + "人/次" : "");
                    } else {
                        setText(R.id.order_count_text, dataBean.totalNum);
                    }

                } else if (i == 2) {
                    setText(R.id.income_count_label, dataBean.totalItemTypeName);
                    setImageResource(R.id.income_count_image, iconForType(dataBean.totalItemType));
                    findView(R.id.income_count_layout).setTag(dataBean);
                    findView(R.id.income_count_layout).setOnClickListener(this);

                    if (TextUtils.equals(dataBean.totalItemType, "ServiceAccumulative")) {
                        setText(R.id.income_count_text, !TextUtils.isEmpty(dataBean.totalNum) ? dataBean.totalNum + "人/次" : "");
                    } else {
                        setText(R.id.income_count_text, dataBean.totalNum);
                    }

                } else if (i == 3) {
                    setText(R.id.service_count_label, dataBean.totalItemTypeName);
                    setImageResource(R.id.service_count_image, iconForType(dataBean.totalItemType));
                    findView(R.id.service_count_layout).setTag(dataBean);
                    findView(R.id.service_count_layout).setOnClickListener(this);

                    if (TextUtils.equals(dataBean.totalItemType, "ServiceAccumulative")) {
                        setText(R.id.service_count_text, !TextUtils.isEmpty(dataBean.totalNum) ? dataBean.totalNum + "人/次" : "");
                    } else {
                        setText(R.id.service_count_text, dataBean.totalNum);
                    }
                }
            }
        }
    }

    /**
     * Unknown or null types fall back to the visit-count icon.
     */
    private int iconForType(String totalItemType) {
        if (TextUtils.equals(totalItemType, "OrderAccumulative")) {
            return R.drawable.usercenter_icon_order;
        }

        if (TextUtils.equals(totalItemType, "ServiceAccumulative")) {
            return R.drawable.usercenter_icon_service_star;
        }

        if (TextUtils.equals(totalItemType, "RevenueAccumulative")) {
            return R.drawable.usercenter_icon_income;
        }

        if (TextUtils.equals(totalItemType, "VisitAccumulative")) {
            return R.drawable.usercenter_icon_visit_count;
        }

        return R.drawable.usercenter_icon_visit_count;
    }

    /**
     * Reloads only after a failed first load has set needsReload.
     */
    public void tryLoadData() {
        if (needsReload) {
            needsReload = false;
            showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
            loadUserInfo();
            loadCount();
            loadStatistics();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.setting_btn) {

            startActivity(new Intent(getContext(), SettingsActivity.class));

        } else if (v.getId() == R.id.arrow_image) {

            startActivity(new Intent(getContext(), PersonalInfoActivity.class));

        } else if (v.getId() == R.id.message_layout) {

            NativeRouter.open("native://message/?act=index", getContext());

        } else if (v.getId() == R.id.visit_count_layout
                || v.getId() == R.id.order_count_layout
                || v.getId() == R.id.income_count_layout
                || v.getId() == R.id.service_count_layout) {

            // The tag is set in bindStatistics, which is also where these layouts get their click
            // listener, so a tapped slot always carries its record.
            MyDataBean dataBean = (MyDataBean) v.getTag();

            Intent intent = new Intent(getContext(), StatisticsActivity.class);
            intent.putExtra("userGuid", UserSession.INSTANCE.getUsersGuid());
            intent.putExtra("productType", dataBean.productTopType);
            intent.putExtra("totalItemType", dataBean.totalItemType);
            intent.putExtra("systemType", dataBean.systemType);
            intent.putExtra("lineType", dataBean.lineType);
            intent.putExtra("totalItemTypeName", dataBean.totalItemTypeName);
            intent.putExtra("numType", dataBean.numType);
            getContext().startActivity(intent);

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void loadUserInfo() {
        api.getUserInfo(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleUserInfo((UserInfoData) obj);
            }

            public void handleUserInfo(UserInfoData userInfoData) {

                userInfo = userInfoData;

                setText(R.id.store_name_text, userInfoData.buyerStoreName);
                // Produces "name · role", name only, role only, or an empty string, depending on
                // which fields are present.
                String contact = (TextUtils.isEmpty(userInfoData.name) ? "" : userInfoData.name) +
                        (TextUtils.isEmpty(userInfoData.name) ? (TextUtils.isEmpty(userInfoData.accountRole) ? "" : userInfoData.accountRole) :
                                (TextUtils.isEmpty(userInfoData.accountRole) ? "" : " · " + userInfoData.accountRole));
                setText(R.id.name_text, contact);
                setText(R.id.phone_btn, userInfoData.phone);

                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage, userInfoData.headFace, R.drawable.icon_avatar);
                cacheUserInfo(userInfoData);

                // The loading layout is dismissed only by the user-info response; count and
                // statistics do not affect it.
                hideLoading();
            }

            @Override
            public void onFailure(RequestError error) {
                // The error prompt with retry appears only if user info has never loaded.
                // Otherwise the earlier data stays on screen.
                if (userInfo == null) {
                    needsReload = true;
                    promptView.setPrompt(error.getMessage());
                    showEmptyView(promptView);
                } else {
                    hideLoading();
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void cacheUserInfo(UserInfoData userInfoData) {
        // 保存用户头像
        UserSession.INSTANCE.saveUserInfo("{\"userPhoto\":\""+userInfoData.headFace+"\"}");
        UserSession.INSTANCE.saveUserInfo("{\"phone\":\""+userInfoData.phone+"\"}");
        UserSession.INSTANCE.saveUserInfo("{\"name\":\""+userInfoData.name+"\"}");
        UserSession.INSTANCE.saveUserInfo("{\"supplierName\":\""+userInfoData.buyerStoreName+"\"}");

    }

}
