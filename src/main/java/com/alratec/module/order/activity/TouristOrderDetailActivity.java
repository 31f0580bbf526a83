/*
 * Shows one tourist group order. loadDetail fetches the order by the "id" intent extra, turns the
 * response into an ordered list of typed ItemData rows for TouristOrderDetailAdapter, and fills a
 * bottom bar with either a contact card or an online-service entry. The toolbar's right item opens
 * OrderHandleBoardDialog with the order's remaining operation menus. cancelOrder, confirmPay and
 * updatePrice (also reached through onPriceConfirm) each run one request; on success they set
 * RESULT_OK and call loadDetail again, which rebuilds the same item list in place. Fields filled
 * from the latest response (menus, contacts, route flags, Udesk info) are shared by the load
 * callback, the bottom-bar builders and the public getters.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter.TouristOrderDetailAdapter;
import com.alratec.module.order.bean.DesPickServiceData;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.OrderDetailTitleBean;
import com.alratec.module.order.bean.OrderFuliTitleBean;
import com.alratec.module.order.bean.OrderOperaterInfoContentBean;
import com.alratec.module.order.bean.OrderOperaterInfoTitleBean;
import com.alratec.module.order.bean.OrderSettlePriceBean;
import com.alratec.module.order.bean.RouteBackUpdateRuleBean;
import com.alratec.module.order.bean.TouristDetailBean;
import com.alratec.module.order.bean.TouristOrderTrafficBean;
import com.alratec.module.order.bean.TouristSettleTitleBean;
import com.alratec.module.order.bean.TouristStatusBean;
import com.alratec.module.order.bean.TouristTitleBean;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.order.dialog.TouristPriceModifyDialog;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.UdeskInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游客订单详情
 */
public class TouristOrderDetailActivity extends BaseActivity implements TouristPriceModifyDialog.OnPriceModifyListener {
    private RecyclerView recyclerView;
    private TouristOrderDetailAdapter adapter;
    private String orderGuid;
    private EmptyView emptyView;
    private OrderHandleBoardDialog handleBoardDialog;
    /**
     * Backing list for the adapter. The same instance is handed over once in initViews, so each
     * reload clears and refills it rather than replacing it.
     */
    private List<ItemData> items = new ArrayList<>();
    /**
     * Operation menus from the latest response. loadDetail removes the View and OrderDetail
     * entries from this list object itself.
     */
    public List<HandleBean> operationMenus;
    private RouteBackUpdateRuleBean routeCancelRule;
    private OrderApi orderApi = new OrderApi();
    /**
     * Set to true only when a Udesk lookup returns isUdesk() true; nothing in this class sets it
     * back to false.
     */
    private boolean udeskEnabled;
    /**
     * Udesk session data used to build the online-service URL. It stays null until a lookup
     * reports isUdesk() true.
     */
    private UdeskInfoBean udeskInfo;
    /**
     * Holds "0" until the first successful load copies the response's productType.
     */
    public String productType = "0";
    private boolean isJicai;
    private String cusContactName;
    private String cusContactPhone;
    private String subType;
    /**
     * True when the response's isRoute equals "1". It is recomputed on every load.
     */
    public boolean isRoute = false;
    /**
     * Set to true when any transport entry has type "1" (hasAirTraffic) or "2" (hasTrainTraffic).
     * Neither flag is cleared on reload.
     */
    public boolean hasAirTraffic;
    public boolean hasTrainTraffic;
    private TicketApi ticketApi = new TicketApi();

    /**
     * Returns the cancel rule from the latest successful load, or null before the first one.
     */
    public RouteBackUpdateRuleBean getRouteCancelRule() {
        return this.routeCancelRule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_tourist_order_detail_activity);

        // The toolbar starts with no right item. loadDetail replaces it once the menus are known.
        setSecondToolbar("游客订单详情", "");
        initViews();

        loadDetail();
    }

    private void initViews() {
        // The empty view's refresh button shows the loading view and repeats the whole load.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadDetail();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, false);
        // The adapter is created with the shared items list, so later notifyDataSetChanged calls
        // pick up whatever loadDetail put into it.
        adapter = new TouristOrderDetailAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Fetches the order and rebuilds every row. Rows are added in a fixed order: status, order
     * info, tourists, settlement, operator, special request or route rule and services, SEE_SK,
     * welfare. After that the bottom bar is set up. The loading view is hidden in the success
     * branches; on failure the empty view replaces it.
     */
    private void loadDetail() {
        // Closes any open handle board first, so it cannot keep acting on menus from the previous
        // load.
        if (handleBoardDialog != null && handleBoardDialog.isAdded()) {
            handleBoardDialog.dismiss();
        }
        showLoadingView();
        // The order id is read from the intent on every call, so reloads always target the order
        // this screen was opened for.
        orderGuid = getStringExtra("id");
        orderApi.getWapGroupOrderDetail(TAG, orderGuid, new RequestCallback<TouristDetailBean>() {
            @Override
            public void onSuccess(final TouristDetailBean detail) {
                // Clearing first keeps a reload from appending duplicates of the old rows.
                items.clear();
                isJicai = detail.isJicai();
                cusContactName = detail.cusContactName;
                cusContactPhone = detail.cusContactPhone;
                productType = detail.productType;
                operationMenus = detail.operationMenus;
                routeCancelRule = detail.routeCancelRule;
                // An intent extra hiddenOpration equal to "1" suppresses the menu entirely,
                // whatever the response contains.
                if (EmptyUtils.isNotEmpty(operationMenus) && !TextUtils.equals(getStringExtra("hiddenOpration"), "1")) {
                    // Removing while iterating forward needs the i-- step. For menus [View,
                    // Cancel], i=0 removes View, i drops to -1 and then rises to 0, so Cancel is
                    // still checked.
                    for (int i = 0; i < operationMenus.size(); i++) {
                        if (TextUtils.equals("View", operationMenus.get(i).getCode()) || TextUtils.equals("OrderDetail", operationMenus.get(i).getCode())) {
                            operationMenus.remove(i);
                            i--;
                        }
                    }
                    // The right toolbar item appears only if something is left after filtering. A
                    // list holding only View and OrderDetail ends with a plain title.
                    if (operationMenus.size() > 0) {
                        setSecondToolbar("游客订单详情", "订单处理")
                                .setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                                    @Override
                                    public void onTitleItemClick(View v, int position) {
                                        // The listener captures this load's detail, so price, page
                                        // mode and route flag come from the response that built
                                        // the menu.
                                        showHandleBoard(orderGuid, operationMenus, detail.defaultAmountSales, detail.canUseAppOriginalAddOrderPage, detail.isRoute);
                                    }
                                });
                    } else {
                        setSecondToolbar("游客订单详情", "");
                    }
                } else {
                    setSecondToolbar("游客订单详情", "");
                }
                isRoute = TextUtils.equals("1", detail.isRoute);
                // Only transport types "1" and "2" set a flag; any other type is ignored.
                if (EmptyUtils.isNotEmpty(detail.transportModels)) {
                    for (TouristOrderTrafficBean entity : detail.transportModels) {
                        if (TextUtils.equals("1", entity.transportType)) {
                            hasAirTraffic = true;
                        }
                        if (TextUtils.equals("2", entity.transportType)) {
                            hasTrainTraffic = true;
                        }
                    }
                }
                //订单状态栏
                if (EmptyUtils.isNotEmpty(detail.orderStatusArray)) {
                    // The status row is added only when the response has a non-empty
                    // orderStatusArray.
                    TouristStatusBean data = new TouristStatusBean(TouristOrderDetailAdapter.TouristOrderDetailType.ORDER_STATE.getIntValue());
                    data.orderStatus = detail.orderStatus;
                    data.orderStatusBar = detail.orderStatusArray;
                    items.add(data);
                }
                //订单信息
                TouristDetailBean tourist = (TouristDetailBean) detail.clone();
                // The order-info row is a clone of the detail. Its item_type is TOUR_DES_ROUTE
                // when isRoute is "1" and TOUR_ROUTE otherwise.
                if (TextUtils.equals("1", detail.isRoute))
                    tourist.item_type = TouristOrderDetailAdapter.TouristOrderDetailType.TOUR_DES_ROUTE.getIntValue();
                else
                    tourist.item_type = TouristOrderDetailAdapter.TouristOrderDetailType.TOUR_ROUTE.getIntValue();
                items.add(tourist);
                //游客名单
                if (!TextUtils.isEmpty(detail.linkMan) || !TextUtils.isEmpty(detail.linkPhone) ||
                        EmptyUtils.isNotEmpty(detail.tourists)) {
                    // The tourist block appears if any of linkMan, linkPhone or the tourist list
                    // is present, even when the list itself is empty.
                    TouristTitleBean titleEntity = new TouristTitleBean(TouristOrderDetailAdapter.TouristOrderDetailType.TOURIST_TITLE.getIntValue());
                    titleEntity.list = detail.tourists;
                    titleEntity.linkMan = detail.linkMan;
                    titleEntity.linkPhone = detail.linkPhone;
                    items.add(titleEntity);
                }
                //结算价
                if (!TextUtils.isEmpty(detail.amountSales) || !TextUtils.isEmpty(detail.rakeOff)
                        || EmptyUtils.isNotEmpty(detail.settlementInfo) || !TextUtils.isEmpty(detail.ticketPlanAmount)) {
                    //标题
                    TouristSettleTitleBean title = new TouristSettleTitleBean(TouristOrderDetailAdapter.TouristOrderDetailType.SETTLE_TITLE.getIntValue());
                    // The pickup fee is go plus back. Missing settlementInfo or empty strings
                    // count as "0"; for example, go "30" and back "" give 30.0.
                    float goPrice = 0F, backPrice = 0F;
                    String go, back;
                    go = detail.settlementInfo != null && !TextUtils.isEmpty(detail.settlementInfo.goPrice) ? detail.settlementInfo.goPrice : "0";
                    back = detail.settlementInfo != null && !TextUtils.isEmpty(detail.settlementInfo.backPrice) ? detail.settlementInfo.backPrice : "0";
                    // If go fails to parse, back is never parsed and both stay 0. If only back
                    // fails, goPrice keeps its parsed value.
                    try {
                        goPrice = Float.parseFloat(go);
                        backPrice = Float.parseFloat(back);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Float concatenation always yields a decimal form, for example "30.0" rather
                    // than "30".
                    title.pickUpFee = (goPrice + backPrice) + "";
                    if (detail.settlementInfo != null) title.touristsPrice = detail.settlementInfo.touristsPrice;
                    // Sums each tourist's single-room surcharge. Prices 100 and 150 give a
                    // totalRoomPrice of 250.0; no tourists give 0.
                    double roomPrice = 0;
                    if (EmptyUtils.isNotEmpty(title.touristsPrice)) {
                        for (int i = 0; i < title.touristsPrice.size(); i++) {
                            roomPrice += title.touristsPrice.get(i).getSingleRoomPrice();
                        }
                    }
                    title.totalRoomPrice = roomPrice;
                    title.ticketPlanAmount = detail.ticketPlanAmount;
                    // Air and train ticket prices are appended to the title's own lists only when
                    // settlementInfo and the source list are both present.
                    if (detail.settlementInfo != null && EmptyUtils.isNotEmpty(detail.settlementInfo.airticketprice)) {
                        title.airticketprice.addAll(detail.settlementInfo.airticketprice);
                    }
                    if (detail.settlementInfo != null && EmptyUtils.isNotEmpty(detail.settlementInfo.trainTicketPrice)) {
                        title.trainTicketPrice.addAll(detail.settlementInfo.trainTicketPrice);
                    }
                    // Traffic valuation info is attached only when the order reports
                    // isValuationTraffic().
                    if (detail.isValuationTraffic()) {
                        title.valuationTrafficInfo = detail.valuationTrafficInfo;
                    }
                    items.add(title);
                    //价格
                    OrderSettlePriceBean bean = new OrderSettlePriceBean(TouristOrderDetailAdapter.TouristOrderDetailType.SETTLE_PRICE.getIntValue());
                    // The price row always follows the settlement title and carries the raw sales
                    // amount and rake-off strings.
                    bean.amountSales = detail.amountSales;
                    bean.rakeOff = detail.rakeOff;
                    items.add(bean);
                }
                // 下单人信息
                if (!TextUtils.equals("1", detail.isRoute)) {
                    // Orders whose isRoute is "1" get no operator row.
                    OrderOperaterInfoTitleBean operatorTitle = new OrderOperaterInfoTitleBean();
                    operatorTitle.item_type = TouristOrderDetailAdapter.TouristOrderDetailType.HANDLE_PERSON_INFO_TITLE.getIntValue();
                    OrderOperaterInfoContentBean operatorContent = new OrderOperaterInfoContentBean();
                    operatorContent.operatorName = detail.operator_name;
                    operatorContent.operatorPhone = detail.operator_phone;
                    operatorTitle.contentBean = operatorContent;
                    items.add(operatorTitle);
                }
                // 特殊要求
                if (!TextUtils.equals("1", detail.isRoute)) {
                    // For non-route orders the buyer's remark becomes the special-request row.
                    // Route orders get the back/update rule row and the pickup service row
                    // instead.
                    items.add(new OrderDetailTitleBean(TouristOrderDetailAdapter.TouristOrderDetailType.SPECIAL_TITLE.getIntValue(), detail.buyerRemark));
                }else{
                    // 退还改规则
                    items.add(new ItemData(TouristOrderDetailAdapter.TouristOrderDetailType.BACK_UPDATE_RULE.getIntValue()));
                    // 到达服务和离开服务
                    DesPickServiceData desService = new DesPickServiceData();
                    // The pickup service row carries the group and line GUIDs.
                    desService.item_type = TouristOrderDetailAdapter.TouristOrderDetailType.DES_PICKUP_SERVICE_TITLE.getIntValue();
                    desService.groupGuid = detail.groupGuid;
                    desService.lineGuid = detail.lineGuid;
                    items.add(desService);
                }
                // SEE_SK is added only when groupOrderGuid is non-empty, differs from the literal
                // compared here, and the account type is ACCOUNT_TYPE_4 or
                // DISTRIBUTOR_MASTER_TYPE.
                if (!TextUtils.isEmpty(detail.groupOrderGuid)
                        && !TextUtils.equals("00000000-0000-0000-0000-000000000000", detail.groupOrderGuid)
                        && (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                            || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE))){
                    items.add(new ItemData(TouristOrderDetailAdapter.TouristOrderDetailType.SEE_SK.getIntValue(), detail.groupOrderGuid));
                }
                //福利
                if (EmptyUtils.isNotEmpty(detail.welfare)) {
                    // The welfare row is added only when the response lists at least one welfare
                    // entry.
                    OrderFuliTitleBean fuli = new OrderFuliTitleBean(TouristOrderDetailAdapter.TouristOrderDetailType.FULI_TITLE.getIntValue());
                    fuli.list = detail.welfare;
                    items.add(fuli);
                }

                // With checkPermission true, the bottom bar is always the contact card. Otherwise
                // route orders, and non-route orders with IsUdesk(), go through the online-service
                // path.
                if (UserSession.INSTANCE.checkPermission()) {
                    TouristDetailBean order = (TouristDetailBean) detail.clone();
                    setupContactLayout(order);
                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                } else {
                    // Route orders always consult Udesk and pass type "5" with an empty sub type.
                    // Non-route orders do so only when detail.IsUdesk() is true and pass their own
                    // line types.
                    if (isRoute) {
                        // Udesk details are fetched only once per screen; after udeskEnabled turns
                        // true, later reloads reuse the stored info.
                        if (!udeskEnabled) {
                            // Udesk is queried only for Jicai orders without a customer contact
                            // phone. In that case the list refresh and loading dismissal wait for
                            // loadUdeskInfo's onFinish.
                            if (isJicai && TextUtils.isEmpty(cusContactPhone)) {
                                loadUdeskInfo(detail.destinationGuid, detail.subDestinationGuid, "5", "");
                            } else {
                                adapter.notifyDataSetChanged();
                                dismissLoadingAndEmptyView();
                                setupOnlineService();
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                            dismissLoadingView();
                            setupOnlineService();
                        }
                    } else {
                        if (detail.IsUdesk()) {
                            if (!udeskEnabled) {
                                if (isJicai && TextUtils.isEmpty(cusContactPhone)) {
                                    loadUdeskInfo(detail.destinationGuid, detail.subDestinationGuid, detail.lineType, detail.subLineType);
                                } else {
                                    adapter.notifyDataSetChanged();
                                    dismissLoadingAndEmptyView();
                                    setupOnlineService();
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                                dismissLoadingView();
                                setupOnlineService();
                            }
                        } else {
                            // Non-route orders without Udesk fall back to the contact card, the
                            // same as the permission branch.
                            TouristDetailBean order = (TouristDetailBean) detail.clone();
                            setupContactLayout(order);
                            adapter.notifyDataSetChanged();
                            dismissLoadingView();
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's message is shown in the empty view, whose refresh button retries
                // the load.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            // Nothing is needed here, because every success branch hides the loading view itself.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Looks up Udesk settings for a destination. A sub type of "2" maps to request type "4";
     * otherwise the line type is sent as is. For example, lineType "3" with subType "" sends "3".
     */
    private void loadUdeskInfo(String destinationGuid, String subDestinationGuid, String lineType, String subType) {
        String type;
        if (TextUtils.equals("2", subType)) {
            type = "4";
        } else {
            type = lineType;
        }
        ticketApi.getUdeskInfo(TAG, destinationGuid, subDestinationGuid, type, new RequestCallback<UdeskInfoBean>() {
            @Override
            public void onSuccess(final UdeskInfoBean detail) {
                // A response with isUdesk() false leaves udeskEnabled and udeskInfo as they were.
                if (detail.isUdesk()) {
                    udeskEnabled = true;
                    udeskInfo = detail;
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
                // The list refresh and loading dismissal for the deferred path happen only here,
                // not in onSuccess or onFailure.
                adapter.notifyDataSetChanged();
                dismissLoadingView();
                // The bottom bar is built only if there is a phone to dial or Udesk data.
                // Otherwise it is left as it was.
                if (!TextUtils.isEmpty(cusContactPhone) || udeskInfo != null) {
                    setupOnlineService();
                }
            }
        });
    }

    /**
     * Builds the bottom service entry. It offers a dial button for cusContactPhone, or a Udesk
     * link for Jicai orders with udeskInfo, and hides the bar when neither applies or the account
     * must not see it.
     */
    private void setupOnlineService() {
        LinearLayout bottomLayout = findViewById(R.id.bottom_layout);
        // Account types 1 and 2, and sessions passing checkPermission, never get a service entry.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)
                || UserSession.INSTANCE.checkPermission()) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            // Old children are removed so repeated reloads do not stack several service entries.
            bottomLayout.removeAllViews();
            View btnView = LayoutInflater.from(getContext()).inflate(R.layout.order_online_service_layout, null);
            LinearLayout llOnlineServce = btnView.findViewById(R.id.online_service);
            ImageView iv = btnView.findViewById(R.id.line_service_image);
            ImageView phoneIv = btnView.findViewById(R.id.online_service_phone_image);
            TextView tvname = btnView.findViewById(R.id.service_name_text);
            TextView tvphone = btnView.findViewById(R.id.service_phone_text);
            LinearLayout airService = btnView.findViewById(R.id.airticket_service);
            // The air-ticket service view is always hidden in this screen.
            airService.setVisibility(View.GONE);
            // Jicai orders show the customer contact's own name. Non-Jicai orders use a fixed
            // label and have no Udesk fallback.
            if (isJicai) {
                if (EmptyUtils.isNotEmpty(cusContactPhone) && !TextUtils.equals("2", subType)) {
                    iv.setImageResource(R.drawable.order_jdcontact);
                    tvname.setText(cusContactName);
                    tvphone.setText(cusContactPhone);
                    llOnlineServce.setVisibility(View.VISIBLE);
                    phoneIv.setVisibility(View.VISIBLE);
                    llOnlineServce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The double-click guard stops one tap from starting two dial intents.
                            // Dial errors are only logged.
                            if (!CommonUtils.isDoubleClick())
                                try {
                                    PhoneUtils.dial(getContext(), cusContactPhone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    });
                } else {
                    if (udeskInfo != null && !TextUtils.equals("2", subType)) {
                        llOnlineServce.setVisibility(View.VISIBLE);
                        llOnlineServce.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!CommonUtils.isDoubleClick()) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("c_name", udeskInfo.c_name);
                                    params.put("c_phone", udeskInfo.c_phone);
                                    params.put("c_company", udeskInfo.c_company);
                                    params.put("nonce", udeskInfo.nonce);
                                    params.put("timestamp", udeskInfo.timestamp);
                                    params.put("web_token", udeskInfo.web_token);
                                    params.put("signature", udeskInfo.sign_str);
                                    // The parameters are appended after "&", so they join a query
                                    // string already present in udeskInfo.url.
                                    NativeRouter.open(udeskInfo.url + "&" + CommonUtils.buildQueryString(params), getContext());
                                }
                            }
                        });
                    } else {
                        // Returning here skips addView, leaving the bar hidden and empty.
                        bottomLayout.setVisibility(View.GONE);
                        return;
                    }
                }
            } else {
                // A sub type of "2" suppresses the phone entry in both branches.
                if (EmptyUtils.isNotEmpty(cusContactPhone) && !TextUtils.equals("2", subType)) {
                    iv.setImageResource(R.drawable.order_jdcontact);
                    tvname.setText("线路客服");
                    tvphone.setText(cusContactPhone);
                    phoneIv.setVisibility(View.VISIBLE);
                    llOnlineServce.setVisibility(View.VISIBLE);
                    llOnlineServce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtils.isDoubleClick())
                                try {
                                    PhoneUtils.dial(getContext(), cusContactPhone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    });
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    return;
                }
            }
            // The entry is attached only if the bar is still visible. This method never makes it
            // visible, so a bar hidden by an earlier call stays hidden.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.addView(btnView);
            }
        }
    }

    /**
     * Builds the contact card. Distributor accounts see the inviter's contact from the session;
     * every other account sees the order's contact.
     */
    private void setupContactLayout(TouristDetailBean detail) {
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // Views are cleared first, so an early return below leaves the bar empty rather than
        // showing the previous card.
        bottomLayout.removeAllViews();
        View contactLayout = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_contact_layout, null);
        TextView name = (TextView) contactLayout.findViewById(R.id.jt_contact_name_text);
        TextView phone = (TextView) contactLayout.findViewById(R.id.jt_contact_phone_text);
        ImageButton btn = (ImageButton) contactLayout.findViewById(R.id.call_btn);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            final String contactPhone = extractFirstPhone(UserSession.INSTANCE.getInvitePhone());
            // With no usable phone the card is not added at all.
            if (TextUtils.isEmpty(contactPhone)) return;
            name.setText(UserSession.INSTANCE.getInviteName());
            phone.setText(contactPhone);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(contactPhone)) {
                        try {
                            PhoneUtils.dial(getContext(), contactPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Only the first number of a multi-number contact string is shown and dialed.
            final String contactPhone = extractFirstPhone(detail.contactPhone);
            if (TextUtils.isEmpty(contactPhone)) return;
            name.setText(detail.contactName);
            phone.setText(contactPhone);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(contactPhone)) {
                        try {
                            PhoneUtils.dial(getContext(), contactPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        bottomLayout.addView(contactLayout);
    }

    // 工具方法：从原始电话字符串中提取第一个号码
    private String extractFirstPhone(String raw) {
        // Empty or null input is returned unchanged, so callers still see an empty value and skip
        // the card.
        if (!TextUtils.isEmpty(raw)) {
            // Runs of whitespace, commas, periods, dashes, enumeration commas, slashes and
            // backslashes (ASCII and full-width) collapse to single spaces. For example, "111,
            // 222/333" becomes "111 222 333" and the method returns "111".
            String replaced = java.util.regex.Pattern.compile("[\\s,，.。\\-—、/\\\\]+") // 替换多种分隔符
                    .matcher(raw)
                    .replaceAll(" ")
                    .trim();
            String[] parts = replaced.split(" ");
            // A string made only of separators trims to "", which splits to [""], so "" is
            // returned.
            if (parts.length > 0) {
                return parts[0];
            }
        }
        return raw;
    }

    /**
     * Opens a fresh handle board after dismissing any shown one, so only one board is attached at
     * a time.
     */
    public void showHandleBoard(String orderGuid, List<HandleBean> operations, String price, String useAppOriginalAddOrderPage, String isRoute) {
        if (handleBoardDialog != null && handleBoardDialog.isAdded()) {
            handleBoardDialog.dismiss();
        }
        // The "tourist" tag is passed to the dialog along with the filtered operations.
        handleBoardDialog = OrderHandleBoardDialog.newInstance(getContext(), operations, "tourist");
        handleBoardDialog.setOrderGuid(orderGuid);
        handleBoardDialog.setPrice(price);
        // H5 mode is on only when the response flag is exactly the string "true".
        handleBoardDialog.setIsH5Mode(TextUtils.equals(useAppOriginalAddOrderPage, "true"));
        // Route orders ("1") are passed to the dialog as product type "2", and all others as "1".
        handleBoardDialog.setProductType(TextUtils.equals("1", isRoute) ? "2" : "1");
        handleBoardDialog.showForActivity(getActivity());
    }

    @Override
    public void onPriceConfirm(String orderGuid, String takeOffPrice, String price) {
        updatePrice(orderGuid, takeOffPrice, price);
    }

    /**
     * Asks for confirmation before cancelling. Only the positive button sends the request; the
     * negative button just closes the dialog.
     */
    public void cancelOrder(final String guid) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog stays up until onFinish, covering both success and failure.
                showDialog();
                orderApi.cancelWapOrder(TAG, guid, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean detail) {
                        showToast("操作成功");
                        // RESULT_OK tells the caller the order changed, and the reload shows the
                        // new state and menus.
                        setResult(RESULT_OK);
                        loadDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // An empty error message falls back to the generic failure text.
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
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

    /**
     * Sends the new rake-off and price. On success it marks the result OK and reloads the detail.
     */
    public void updatePrice(String orderGuid, String takeOffPrice, String price) {
        showDialog();
        orderApi.updateWapPrice(TAG, orderGuid, takeOffPrice, price, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean detail) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadDetail();
            }

            @Override
            public void onFailure(RequestError error) {
                // Unlike cancelOrder and confirmPay, the raw error message is shown here with no
                // fallback text.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Asks the user to confirm payment for the given order id, then sends the request and reloads
     * on success.
     */
    public void confirmPay(final String id) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("您是否确认支付?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.confirmWapApply(TAG, id, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean detail) {
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any screen returning RESULT_OK, whatever the request code, is taken as an order change:
        // the result is passed on to this activity's caller and the detail is reloaded.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadDetail();
        }
    }
}
