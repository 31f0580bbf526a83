/*
 * Shows one order's detail. loadOrderDetail fetches it by the intent's "id" and "isTourist"
 * extras, and handleDetail flattens it into typed ItemData rows for DestinationOrderDetailAdapter.
 * The bottom bar is filled either at once by setupContactLayout or, after one or two getUdeskInfo
 * requests, by showOnlineService. The toolbar's title item opens OrderHandleBoardDialog with the
 * filtered operationMenus and rebuilds orderBean, which the booking, comment, update and binding
 * actions read. Most public action methods confirm with an AlertDialog, call OrderApi, and on
 * success set RESULT_OK and reload. roundtripType and imagePath carry state from starting a picker
 * to its result callback.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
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
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.adapter.DestinationOrderDetailAdapter;
import com.alratec.module.order.adapter.DestinationOrderDetailAdapter.DestinationOrderType;
import com.alratec.module.order.bean.ArtificialOrderData;
import com.alratec.module.order.bean.DesPickServiceData;
import com.alratec.module.order.bean.ExpressInfoBean;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.IncludeTrafficInfoBean;
import com.alratec.module.order.bean.OrderSettleTitleBean;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.ReceiptInfoBean;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.TouristCountBean;
import com.alratec.module.order.bean.TouristTitleBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.order.bean.ValuationTrafficInfoBean;
import com.alratec.module.order.dialog.BackConfirmDialog;
import com.alratec.module.order.dialog.BookingTypeDialog;
import com.alratec.module.order.dialog.DesSupplierSignUpConfirmDialog;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.order.dialog.SignUpConfirmDialog;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.activity.BuyBigTrafficActivity;
import com.alratec.module.ticket.activity.BuyOneWayTrafficActivity;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

/**
 * Implements the listener interfaces of BackConfirmDialog, SignUpConfirmDialog,
 * DesSupplierSignUpConfirmDialog and PhotoPickerFragment. Those dialogs and the picker call back
 * into onAgree, onRefuse, onRefuse2, onSubmit and onPhotosSelected here, and most of those end in
 * an OrderApi request followed by a reload.
 */
@NBSInstrumented
public class DestinationOrderDetailActivity extends BaseActivity implements BackConfirmDialog.OnBackConfirmListener, SignUpConfirmDialog.OnSignUpConfirmListener, DesSupplierSignUpConfirmDialog.OnDesSignUpConfirmListener, PhotoPickerFragment.PhotoPickerCallback {

    /**
     * Last successfully loaded detail. It is null until the first onSuccess and is read by
     * showOnlineService, showOperationMenu, showBuyTrafficDialog and onActivityResult, which
     * therefore need a load to have finished first.
     */
    private SkOrderDetailBean orderDetail;

    /**
     * Backing list handed to the adapter in initViews. handleDetail clears and refills this same
     * list object and then notifies the adapter, so the list reference given to the adapter stays
     * valid across reloads.
     */
    private List<ItemData> items = new ArrayList<>();
    private DestinationOrderDetailAdapter adapter;
    /**
     * Becomes true when either getUdeskInfo reply reports isUdesk(). It is only ever set to true,
     * so after one such reply every later reload skips loadUdeskInfo and goes straight to
     * setupContactLayout instead of the service bar.
     */
    private boolean udeskReady;

    private RecyclerView recyclerView;
    private EmptyView emptyView;
    /**
     * Operation menu currently shown, if any. It is dismissed before each reload and before a new
     * menu is built, so two menus never stack.
     */
    private OrderHandleBoardDialog dialog;

    /**
     * Re-read from the "id" extra on every loadOrderDetail call and passed to the menu dialog as
     * the order guid.
     */
    private String orderId;
    /**
     * True when any entry of valuationTrafficModels, transportModels or airTicketFlights has
     * transportType "1". It is only ever set to true, never cleared, and decides whether
     * loadTicketUdeskInfo runs and whether the air-ticket chat entry can appear.
     */
    private boolean hasTraffic;
    /**
     * Reply of the destination-keyed getUdeskInfo request, kept only when isUdesk() is true. A
     * null value means no chat entry can be offered for the line.
     */
    private UdeskInfoBean udeskInfo;
    /**
     * Reply of the second getUdeskInfo request made with empty guids. It is used only for the
     * air-ticket chat entry in showOnlineService.
     */
    private UdeskInfoBean ticketUdeskInfo;
    /**
     * Copied from the loaded detail. It selects between the two branch sets inside each half of
     * showOnlineService.
     */
    private boolean isJicai;
    private String contactName;
    /**
     * Taken from cusContactPhone. An empty value hides every dial entry in showOnlineService.
     * Together with a null udeskInfo, it also keeps loadUdeskInfo from calling showOnlineService
     * at all.
     */
    private String contactPhone;
    private String orderCode;
    /**
     * Built only in the toolbar click handler by buildOrderBean, so it is null until the user has
     * opened the operation menu once. startUpdateOrder and the 1000/2000 branches of
     * onActivityResult dereference it directly and so need that order of calls.
     */
    public SkOrderBean orderBean;
    private boolean isTourist;

    public SkOrderDetailBean getOrderDetail() {
        return orderDetail;
    }

    /**
     * Server list of menu actions, filtered in place by handleDetail. Being non-empty is the
     * condition for the toolbar item to open the menu.
     */
    public List<HandleBean> operationMenus;

    /**
     * Used only for the two getUdeskInfo requests of the bottom-bar chain.
     */
    private TicketApi trafficSelector = new TicketApi();
    private OrderApi orderApi = new OrderApi();
    /**
     * Set to "1", "2" or "3" by showBuyTrafficDialog just before the ticket picker starts, and
     * read back in onActivityResult. While it is empty, a returned ticket result is ignored.
     */
    private String roundtripType = "";

    public NBSTraceUnit traceUnit;

    /**
     * Sets the toolbar up with an empty right-hand text. handleDetail redraws it with "合并操作" once
     * filtered menu entries exist, and with empty text otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_tourist_order_detail_activity);

        CommonToolbar toolbar = setSecondToolbar("肥鱼订单详情", "");
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int index) {
                // operationMenus is null before the first successful load and may be empty after
                // filtering, so a click then does nothing.
                if (EmptyUtils.isNotEmpty(operationMenus)) {
                    showOperationMenu(orderId, orderCode, operationMenus);
                    // orderBean is rebuilt on every menu open so the menu actions read the latest
                    // loaded detail. It reads settlementInfo.touristsPrice and
                    // airTicketFlights when they are present.
                    buildOrderBean(orderDetail);
                }
            }
        });

        // initViews must create the adapter and emptyView before loadOrderDetail starts, because
        // the request callbacks use both.
        initViews();

        loadOrderDetail();
        NBSTraceEngine.exitMethod();
    }

    //初始化Views
    private void initViews() {
        // Creates the list, adapter and retry view. These must exist before any load result
        // arrives.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, false);

        // The adapter keeps the same items list, so later clear and add calls on items change what
        // it shows once it is notified.
        adapter = new DestinationOrderDetailAdapter(items);
        recyclerView.setAdapter(adapter);
        // With no item animator, the full notifyDataSetChanged refresh after each reload redraws
        // rows without change animations.
        recyclerView.setItemAnimator(null);

        // Retry from the empty view repeats the whole load with the same intent extras.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadOrderDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    //加载订单显示数据
    public void loadOrderDetail() {
        // Every successful action ends by calling this method, so it is also the refresh path. It
        // first closes an open menu because the menu's entries come from the detail about to be
        // replaced.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
        // The extras are re-read on each call, so reloads triggered by actions or by retry use the
        // same order as the first load.
        orderId = getStringExtra("id");
        isTourist = getBooleanExtra("isTourist", false);
        // The loading view is dismissed later by handleDetail itself or by the udesk request
        // chain. On failure the empty view replaces it.
        showLoadingView();
        orderApi.getSkOrderDetail(TAG, "2", orderId, isTourist, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                SkOrderDetailBean orderData = (SkOrderDetailBean) data;
                handleDetail(orderData);
            }

            // Stores the detail, filters the menu, derives hasTraffic and the buyer amount, then
            // appends rows in display order. The order is header, tourists, delivery, settlement
            // and filled-in orders, then either the buyer-side rows or the supplier remark. The
            // order of adds to items is the on-screen order.
            private void handleDetail(SkOrderDetailBean orderData) {
                // Clearing first keeps a reload from appending a second copy of every row.
                items.clear();

                orderDetail = orderData;
                isJicai = orderData.isJicai();
                contactName = orderData.cusContactName;
                contactPhone = orderData.cusContactPhone;
                orderCode = orderData.orderCode;
                operationMenus = orderData.operationMenus;
                // Filtering is skipped when the "hiddenOpration" extra is "1", and the toolbar
                // then gets empty right-hand text. The list filtered is orderData.operationMenus
                // itself, so the detail object carries the filtered list afterwards.
                if (EmptyUtils.isNotEmpty(operationMenus) && !TextUtils.equals(getStringExtra("hiddenOpration"), "1")) {
                    for (int i = 0; i < operationMenus.size(); i++) {
                        if (TextUtils.equals("View", operationMenus.get(i).getCode()) || TextUtils.equals("OrderDetail", operationMenus.get(i).getCode())) {
                            // Decrementing i after a removal makes the next pass look at the
                            // element that slid into this index. For example, with [View,
                            // OrderDetail, Pay], View is removed at 0 and i goes to -1 then 0.
                            // OrderDetail is then removed at 0, and Pay at 0 is kept, leaving one
                            // entry.
                            operationMenus.remove(i);
                            i = i - 1;
                        }
                    }
                    if (operationMenus.size() > 0) {
                        setSecondToolbar("肥鱼订单详情", "合并操作");
                    } else {
                        setSecondToolbar("肥鱼订单详情", "");
                    }
                } else {
                    setSecondToolbar("肥鱼订单详情", "");
                }
                // One transportType "1" entry in any of the three lists is enough. Each loop stops
                // at its first match, and a true value from an earlier load is kept.
                if (EmptyUtils.isNotEmpty(orderData.valuationTrafficModels)) {
                    for (ValuationTrafficInfoBean item : orderData.valuationTrafficModels) {
                        if (TextUtils.equals("1", item.transportType)) {
                            hasTraffic = true;
                            break;
                        }
                    }
                }
                if (EmptyUtils.isNotEmpty(orderData.transportModels)) {
                    for (IncludeTrafficInfoBean item : orderData.transportModels) {
                        if (TextUtils.equals("1", item.transportType)) {
                            hasTraffic = true;
                            break;
                        }
                    }
                }
                if (EmptyUtils.isNotEmpty(orderData.airTicketFlights)) {
                    for (TrafficOrderInfoBean item : orderData.airTicketFlights) {
                        if (TextUtils.equals("1", item.transportType)) {
                            hasTraffic = true;
                            break;
                        }
                    }
                }

                // The header and settlement rows share one buyer amount, chosen by account type.
                // Supplier accounts (ACCOUNT_TYPE_2) use amountSupplier. isFeiyuZhangyuStore
                // orders add the procedures fee. All others use tolAmountBuyer.
                String amountBuyer;
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    amountBuyer = TextUtils.isEmpty(orderData.amountSupplier) ? "0" : orderData.amountSupplier;
                    amountBuyer = CommonUtils.formatTwoDecimals(amountBuyer);
                } else if (orderData.isFeiyuZhangyuStore()) {
                    // Here the amount is computed as a double, getTolAmountBuyer() plus the
                    // settlement's procedures fee when settlementInfo exists. For example, 100.5
                    // and 2.0 give 102.5, which concatenation turns into the string "102.5" before
                    // formatTwoDecimals.
                    double total = orderData.getTolAmountBuyer();
                    if (EmptyUtils.isNotEmpty(orderData.settlementInfo)) {
                        total += orderData.settlementInfo.getProceduresFee();
                    }
                    amountBuyer = CommonUtils.formatTwoDecimals(total + "");
                }else {
                    // An empty server amount becomes "0" before formatting, in this branch and in
                    // the supplier branch.
                    amountBuyer = TextUtils.isEmpty(orderData.tolAmountBuyer) ? "0" : orderData.tolAmountBuyer;
                    amountBuyer = CommonUtils.formatTwoDecimals(amountBuyer);
                }

                // The header row is taken from clone() of the detail and then given its row type
                // and the computed amount. That same object is handed to the adapter as its order
                // detail.
                final SkOrderDetailBean headerRow = (SkOrderDetailBean) orderData.clone();

                // Supplier accounts get the supplier header row type; every other account gets the
                // buyer one.
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    headerRow.item_type = DestinationOrderType.TOUR_ROUTE_DES_SUPPLIER.getIntValue();
                } else {
                    headerRow.item_type = DestinationOrderType.TOUR_ROUTE_DES.getIntValue();
                }
                headerRow.amountBuyer = amountBuyer;
                items.add(headerRow);
                if (adapter != null) {
                    adapter.setOrderDetail(headerRow);
                }

                // 出游人信息
                if (!TextUtils.isEmpty(orderData.touristLinkMan)
                        || !TextUtils.isEmpty(orderData.touristLinkPhone)
                        || EmptyUtils.isNotEmpty(orderData.tourists)) {
                    // The tourist block is added when any of contact name, contact phone or
                    // tourist list is present. It carries all three fields even if some are empty.
                    TouristTitleBean titleBean2 = new TouristTitleBean(DestinationOrderType.TOURIST_INFO_DES.getIntValue());
                    titleBean2.list = orderData.tourists;
                    titleBean2.linkMan = orderData.touristLinkMan;
                    titleBean2.linkPhone = orderData.touristLinkPhone;
                    items.add(titleBean2);
                }
                // 物流信息
                if (orderData.IsCommodity() && (TextUtils.equals("1", orderData.deliveryType) || TextUtils.equals("2", orderData.deliveryType))) {
                    // The delivery row appears only for commodity orders whose deliveryType is "1"
                    // or "2". It copies the delivery and address fields one by one into a fresh
                    // ExpressInfoBean.
                    ExpressInfoBean expressInfoBean = new ExpressInfoBean();
                    expressInfoBean.item_type = DestinationOrderType.EXPRESS_INFO.getIntValue();
                    expressInfoBean.deliveryStatus = orderData.deliveryStatus;
                    expressInfoBean.deliveryType = orderData.deliveryType;
                    expressInfoBean.expressAddress = orderData.expressAddress;
                    expressInfoBean.expressArea = orderData.expressArea;
                    expressInfoBean.expressCompany = orderData.expressCompany;
                    expressInfoBean.expressNumber = orderData.expressNumber;
                    expressInfoBean.mentionAddress = orderData.mentionAddress;
                    items.add(expressInfoBean);
                }
                // 结算信息
                if (!TextUtils.isEmpty(orderData.amountSales)
                        || !TextUtils.isEmpty(orderData.amountSettlement)
                        || !TextUtils.isEmpty(orderData.rakeOff)
                        || EmptyUtils.isNotEmpty(orderData.settlementInfo)) {
                    // The settlement row reuses the server's settlementInfo object (a new one when
                    // it is absent) and writes the display fields onto it, so
                    // orderDetail.settlementInfo carries these extra values after the load.
                    OrderSettleTitleBean settlementInfo = EmptyUtils.isNotEmpty(orderData.settlementInfo) ? orderData.settlementInfo : new OrderSettleTitleBean(DestinationOrderType.SETTLE_INFO_DES.getIntValue());
                    settlementInfo.item_type = DestinationOrderType.SETTLE_INFO_DES.getIntValue();

                    settlementInfo.amountSales = orderData.amountSales;
                    settlementInfo.rakeOff = orderData.rakeOff;
                    settlementInfo.amountSettlement = orderData.amountSettlement;
                    settlementInfo.amountBuyer = amountBuyer;
                    settlementInfo.commissionAmountOfColonelFans = orderData.commissionAmountOfColonelFans;
                    settlementInfo.commissionAmountOfStore = orderData.commissionAmountOfStore;
                    settlementInfo._tradeChargeRateAmount = orderData.tradeChargeRateAmount;
                    // The loop counts flights with transportType "2" and trainTicketType "2". The
                    // two fees come from the last such flight, while ticket quantities are summed.
                    // For example, matching flights with ticketQty "2" and "3" give ticketQty 5
                    // and ticketPostCount 2.
                    int ticketPostCount = 0;
                    int ticketQty = 0;
                    String mailingFee = "";
                    String procedureFee = "";
                    if (EmptyUtils.isNotEmpty(orderData.airTicketFlights)) {
                        for (TrafficOrderInfoBean flight : orderData.airTicketFlights) {
                            if (TextUtils.equals("2", flight.transportType) && TextUtils.equals("2", flight.trainTicketType)) {
                                ticketPostCount++;
                                mailingFee = TextUtils.isEmpty(flight.mailingFee) ? "" : flight.mailingFee;
                                procedureFee = TextUtils.isEmpty(flight.procedureFee) ? "" : flight.procedureFee;
                                // A missing or non-numeric ticketQty throws NumberFormatException,
                                // since Integer.parseInt rejects null too. It is printed, and the
                                // flight still counts toward ticketPostCount but adds nothing to
                                // ticketQty.
                                try {
                                    ticketQty = ticketQty + Integer.parseInt(flight.ticketQty);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Both fees stay "" when no flight matches. Both counts are stored as strings,
                    // "0" in that case.
                    settlementInfo.__mailingFee = mailingFee;
                    settlementInfo.__procedureFee = procedureFee;
                    settlementInfo.__ticketQty = "" + ticketQty;
                    settlementInfo.__ticketPostQty = "" + ticketPostCount;
                    items.add(settlementInfo);
                }
                // 代填下单信息
                if (EmptyUtils.isNotEmpty(orderData.artificialFillOrders)) {
                    // Rows for filled-in orders appear only when artificialFillOrders is
                    // non-empty.
                    ArtificialOrderData artificialOrderData = new ArtificialOrderData();
                    artificialOrderData.item_type = DestinationOrderType.ARTIFICIAL_SUPPLEMENT.getIntValue();
                    artificialOrderData.dataList = orderData.artificialFillOrders;
                    items.add(artificialOrderData);
                }

                // Non-supplier accounts get the fixed rule, pickup and reminder rows plus the
                // optional addition and invoice rows, then the bottom bar. Supplier accounts get
                // only the remark row and no bottom-bar work.
                if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    // The rule and addition rows carry only their row type; no order data is
                    // attached to them here.
                    items.add(new ItemData(DestinationOrderType.BACK_UPDATE_RULE.getIntValue()));
                    if (EmptyUtils.isNotEmpty(orderData.routeAdditions)) {
                        items.add(new ItemData(DestinationOrderType.ADDITIONAL_ITEM.getIntValue()));
                    }
                    if (EmptyUtils.isNotEmpty(orderData.touristOrderInvoice)) {
                        ReceiptInfoBean receiptInfoBean = orderData.touristOrderInvoice;
                        // The invoice bean from the detail is reused as a row by stamping its
                        // item_type onto it.
                        receiptInfoBean.item_type = DestinationOrderType.RECEIPT_POSTINFO.getIntValue();
                        items.add(receiptInfoBean);
                    }
                    DesPickServiceData desPickServiceData = new DesPickServiceData();
                    desPickServiceData.item_type = DestinationOrderType.DES_PICKUP_SERVICE.getIntValue();
                    desPickServiceData.lineGuid = orderData.routeGuid;
                    desPickServiceData.groupGuid = orderData.scheduleGuid;
                    items.add(desPickServiceData);
                    // An empty recommendRoute is shown as "暂无".
                    items.add(new ItemData(DestinationOrderType.FRIENDLY_REMINDER.getIntValue(), TextUtils.isEmpty(orderData.recommendRoute) ? "暂无" : orderData.recommendRoute));
                    // There are three ways to finish. A routeType "2" order with a transactor
                    // phone shows that contact at once. Otherwise, when no chat info has been
                    // found yet and checkPermission() is false, loadUdeskInfo takes over. Every
                    // remaining case shows the contact layout at once.
                    if (TextUtils.equals("2", orderData.routeType) && !TextUtils.isEmpty(orderData.transactorPhone)) {
                        setupContactLayout((SkOrderDetailBean) orderData.clone());
                        adapter.notifyDataSetChanged();
                        dismissLoadingView();
                    } else if (!udeskReady && !UserSession.INSTANCE.checkPermission()) {
                        // There is no notify or dismiss here: the rows are drawn and the loading
                        // view closed only when the udesk request chain reaches its onFinish.
                        loadUdeskInfo(orderData.destinationGuid, orderData.subDestinationGuid);
                    } else {
                        setupContactLayout((SkOrderDetailBean) orderData.clone());
                        adapter.notifyDataSetChanged();
                        dismissLoadingView();
                    }
                } else {
                    // The supplier view ends with the tourist remark, or "暂无" when it is empty.
                    items.add(new ItemData(DestinationOrderType.SUPPLIER_TOURIST_REMARK.getIntValue(), TextUtils.isEmpty(orderData.touristRemark) ? "暂无" : orderData.touristRemark));
                    adapter.notifyDataSetChanged();
                    dismissLoadingAndEmptyView();
                }
                // The adapter timer runs only when checkPermission() is false. onResume restarts
                // it under the same rule.
                if (!UserSession.INSTANCE.checkPermission()) {
                    if (adapter != null) {
                        adapter.startTimer();
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // The server message becomes the empty view's prompt, and its retry button calls
                // loadOrderDetail again.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    //设置底部联系人布局
    private void setupContactLayout(SkOrderDetailBean orderData) {
        // Fills the bottom bar with one contact and a dial button; supplier accounts get the bar
        // hidden. If the chosen phone formats to empty, the method returns after the bar was
        // cleared, leaving the bar empty.
        final LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        // Clearing first lets a reload replace the previous contact view rather than stack a
        // second one.
        bottomLayout.removeAllViews();
        View contactLayout = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_contact_layout, null);
        TextView contactNameText = (TextView) contactLayout.findViewById(R.id.jt_contact_name_text);
        TextView contactPhoneText = (TextView) contactLayout.findViewById(R.id.jt_contact_phone_text);
        ImageButton call_btn = (ImageButton) contactLayout.findViewById(R.id.call_btn);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            // Distributor accounts show the inviter from UserSession. Only the first number of the
            // inviter's phone string is kept by formatPhone, and that value is both shown and
            // dialled.
            final String phoneStr = formatPhone(UserSession.INSTANCE.getInvitePhone());
            if (TextUtils.isEmpty(phoneStr)) {
                return;
            }
            contactNameText.setText(UserSession.INSTANCE.getInviteName());
            contactPhoneText.setText(phoneStr);
            call_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!TextUtils.isEmpty(phoneStr)) {
                        try {
                            // Any exception thrown while dialling is printed and the tap ends
                            // there.
                            PhoneUtils.dial(getContext(), phoneStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            String nameStr = "";
            String phoneSource = "";
            if (TextUtils.equals("2", orderData.routeType) && !TextUtils.isEmpty(orderData.transactorPhone)) {
                nameStr = TextUtils.isEmpty(orderData.transactorName) ? "" : orderData.transactorName;
                phoneSource = TextUtils.isEmpty(orderData.transactorPhone) ? "" : orderData.transactorPhone;
            } else {
                nameStr = TextUtils.isEmpty(orderData.contactName) ? "" : orderData.contactName;
                phoneSource = TextUtils.isEmpty(orderData.contactPhone) ? "" : orderData.contactPhone;
            }
            final String phoneStr = formatPhone(phoneSource);
            if (TextUtils.isEmpty(phoneStr)) {
                return;
            }
            contactNameText.setText(nameStr);
            // The label shows the raw phoneSource, but dialling uses phoneStr, which holds only
            // its first number. For example, "123/456" is displayed in full and dials "123".
            contactPhoneText.setText(phoneSource);
            call_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!TextUtils.isEmpty(phoneStr)) {
                        try {
                            PhoneUtils.dial(getContext(), phoneStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        bottomLayout.addView(contactLayout);
    }

    //设置在线客服与机票客服
    private void showOnlineService() {
        // Builds up to two bottom-bar entries, the line entry (online_service) and the air-ticket
        // entry (airticket_service). Each entry either dials contactPhone or opens a chat page
        // built from a getUdeskInfo reply. It is called only from the udesk request callbacks,
        // after orderDetail is set.
        final LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.removeAllViews();
        View contactLayout = LayoutInflater.from(getContext()).inflate(R.layout.order_online_service_layout, null);
        LinearLayout onlineServiceLayout = (LinearLayout) contactLayout.findViewById(R.id.online_service);
        LinearLayout airticketServiceLayout = (LinearLayout) contactLayout.findViewById(R.id.airticket_service);
        ImageView airticketServiceImg = (ImageView) contactLayout.findViewById(R.id.airticket_service_image);
        ImageView phoneImage = (ImageView) contactLayout.findViewById(R.id.air_service_phone_image);
        TextView serviceName = (TextView) contactLayout.findViewById(R.id.air_service_text);
        TextView servicePhone = (TextView) contactLayout.findViewById(R.id.air_service_phone_text);
        ImageView serviceImage = (ImageView) contactLayout.findViewById(R.id.line_service_image);
        ImageView servicePhoneImage = (ImageView) contactLayout.findViewById(R.id.online_service_phone_image);
        TextView serviceNameText = (TextView) contactLayout.findViewById(R.id.service_name_text);
        TextView servicePhoneText = (TextView) contactLayout.findViewById(R.id.service_phone_text);

        // First half: the detail has neither valuationTrafficModels nor referenceTrafficInfo.
        // Inside it, isJicai, cusContactType "1" and routeType "2" choose the line entry, and the
        // air-ticket entry depends on ticketUdeskInfo.
        if (!EmptyUtils.isNotEmpty(orderDetail.valuationTrafficModels) && !EmptyUtils.isNotEmpty(orderDetail.referenceTrafficInfo)) {
            if (isJicai) {
                // For isJicai with transportModels and a routeType other than "2": a
                // cusContactType "1" contact with a phone is dialled. Failing that, the chat page
                // is offered if udeskInfo exists. Otherwise the entry is hidden.
                if (EmptyUtils.isNotEmpty(orderDetail.transportModels) && !TextUtils.equals("2", orderDetail.routeType)) {
                    if (TextUtils.equals("1",orderDetail.cusContactType) && !TextUtils.isEmpty(contactPhone)) {
                        serviceImage.setImageResource(R.drawable.order_jdcontact);
                        serviceNameText.setText(contactName);
                        servicePhoneText.setText(contactPhone);
                        onlineServiceLayout.setVisibility(View.VISIBLE);
                        servicePhoneImage.setVisibility(View.VISIBLE);
                        onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // A tap that isDoubleClick() reports is dropped, so a quick second
                                // tap starts no second dial.
                                if (!CommonUtils.isDoubleClick()) {
                                    try {
                                        PhoneUtils.dial(getContext(), contactPhone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }else if(udeskInfo != null){
                        onlineServiceLayout.setVisibility(View.VISIBLE);
                        onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                if (!CommonUtils.isDoubleClick()) {
                                    // The seven reply fields become a query string appended with
                                    // "&", so udeskInfo.url is expected to already carry a query
                                    // part. sign_str is sent under the key "signature".
                                    HashMap<String, String> data = new HashMap<>();
                                    data.put("c_name", udeskInfo.c_name);
                                    data.put("c_phone", udeskInfo.c_phone);
                                    data.put("c_company", udeskInfo.c_company);
                                    data.put("nonce", udeskInfo.nonce);
                                    data.put("timestamp", udeskInfo.timestamp);
                                    data.put("web_token", udeskInfo.web_token);
                                    data.put("signature", udeskInfo.sign_str);

                                    String queryParams = CommonUtils.buildQueryString(data);
                                    NativeRouter.open(udeskInfo.url + "&" + queryParams, getContext());
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }else {
                        onlineServiceLayout.setVisibility(View.GONE);
                    }
                } else if (EmptyUtils.isNotEmpty(contactPhone) && TextUtils.equals("1", orderDetail.cusContactType) && !TextUtils.equals("2", orderDetail.routeType)) {
                    // For isJicai without transportModels, or with routeType "2", the same
                    // dial-then-chat order applies. Each case here also requires routeType other
                    // than "2", so routeType "2" hides the entry.
                    serviceImage.setImageResource(R.drawable.order_jdcontact);
                    serviceNameText.setText(contactName);
                    servicePhoneText.setText(contactPhone);
                    onlineServiceLayout.setVisibility(View.VISIBLE);
                    servicePhoneImage.setVisibility(View.VISIBLE);
                    onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!CommonUtils.isDoubleClick()) {
                                try {
                                    PhoneUtils.dial(getContext(), contactPhone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (udeskInfo != null && !TextUtils.equals("2", orderDetail.routeType)) {
                    onlineServiceLayout.setVisibility(View.VISIBLE);
                    onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!CommonUtils.isDoubleClick()) {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("c_name", udeskInfo.c_name);
                                data.put("c_phone", udeskInfo.c_phone);
                                data.put("c_company", udeskInfo.c_company);
                                data.put("nonce", udeskInfo.nonce);
                                data.put("timestamp", udeskInfo.timestamp);
                                data.put("web_token", udeskInfo.web_token);
                                data.put("signature", udeskInfo.sign_str);

                                String queryParams = CommonUtils.buildQueryString(data);
                                NativeRouter.open(udeskInfo.url + "&" + queryParams, getContext());
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    onlineServiceLayout.setVisibility(View.GONE);
                }
            } else {
                // For orders that are not isJicai, only a dial entry labelled "线路客服" is shown, and
                // only when contactPhone is set and routeType is not "2".
                if (EmptyUtils.isNotEmpty(contactPhone) && !TextUtils.equals("2", orderDetail.routeType)) {
                    onlineServiceLayout.setVisibility(View.VISIBLE);
                    serviceImage.setImageResource(R.drawable.order_jdcontact);
                    serviceNameText.setText("线路客服");
                    servicePhoneText.setText(contactPhone);
                    servicePhoneImage.setVisibility(View.VISIBLE);
                    onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!CommonUtils.isDoubleClick()) {
                                try {
                                    PhoneUtils.dial(getContext(), contactPhone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    onlineServiceLayout.setVisibility(View.GONE);
                }
            }
            // The air-ticket chat entry needs both ticketUdeskInfo and hasTraffic; otherwise it is
            // hidden.
            if (ticketUdeskInfo != null && hasTraffic) {
                airticketServiceLayout.setVisibility(View.VISIBLE);
                airticketServiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!CommonUtils.isDoubleClick()) {
                            HashMap<String, String> data = new HashMap<>();
                            data.put("c_name", ticketUdeskInfo.c_name);
                            data.put("c_phone", ticketUdeskInfo.c_phone);
                            data.put("c_company", ticketUdeskInfo.c_company);
                            data.put("nonce", ticketUdeskInfo.nonce);
                            data.put("timestamp", ticketUdeskInfo.timestamp);
                            data.put("web_token", ticketUdeskInfo.web_token);
                            data.put("signature", ticketUdeskInfo.sign_str);

                            String queryParams = CommonUtils.buildQueryString(data);
                            NativeRouter.open(ticketUdeskInfo.url + "&" + queryParams, getContext());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                airticketServiceLayout.setVisibility(View.GONE);
            }
        } else {
            // Second half, where valuation or reference traffic is present. For isJicai, the line
            // entry dials a cusContactType "1" contact whose routeType is not "2", or else falls
            // back to chat without a routeType test.
            if (isJicai) {
                if (EmptyUtils.isNotEmpty(contactPhone) && TextUtils.equals("1", orderDetail.cusContactType) && !TextUtils.equals("2", orderDetail.routeType)) {

                    serviceImage.setImageResource(R.drawable.order_jdcontact);
                    serviceNameText.setText(contactName);
                    servicePhoneText.setText(contactPhone);
                    onlineServiceLayout.setVisibility(View.VISIBLE);
                    servicePhoneImage.setVisibility(View.VISIBLE);
                    onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!CommonUtils.isDoubleClick()) {
                                try {
                                    PhoneUtils.dial(getContext(), contactPhone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (udeskInfo != null) {
                    onlineServiceLayout.setVisibility(View.VISIBLE);
                    onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!CommonUtils.isDoubleClick()) {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("c_name", udeskInfo.c_name);
                                data.put("c_phone", udeskInfo.c_phone);
                                data.put("c_company", udeskInfo.c_company);
                                data.put("nonce", udeskInfo.nonce);
                                data.put("timestamp", udeskInfo.timestamp);
                                data.put("web_token", udeskInfo.web_token);
                                data.put("signature", udeskInfo.sign_str);

                                String queryParams = CommonUtils.buildQueryString(data);
                                NativeRouter.open(udeskInfo.url + "&" + queryParams, getContext());
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    onlineServiceLayout.setVisibility(View.GONE);
                }
                // The air-ticket entry here dials contactPhone under the label "机票客服" whenever the
                // contact type is not "1".
                if (EmptyUtils.isNotEmpty(contactPhone) && !TextUtils.equals("1", orderDetail.cusContactType)) {
                    airticketServiceLayout.setVisibility(View.VISIBLE);

                    airticketServiceImg.setImageResource(R.drawable.order_jdcontact);
                    serviceName.setText("机票客服");
                    servicePhone.setText(contactPhone);
                    phoneImage.setVisibility(View.VISIBLE);
                    airticketServiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!CommonUtils.isDoubleClick()) {
                                try {
                                    PhoneUtils.dial(getContext(), contactPhone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    airticketServiceLayout.setVisibility(View.GONE);
                }
            } else {
                // Orders that are not isJicai get at most the dial entry with contactName. The
                // air-ticket entry is hidden in both outcomes.
                if (EmptyUtils.isNotEmpty(contactPhone) && !TextUtils.equals("2", orderDetail.routeType)) {
                    serviceImage.setImageResource(R.drawable.order_jdcontact);
                    serviceNameText.setText(contactName);
                    servicePhoneText.setText(contactPhone);
                    onlineServiceLayout.setVisibility(View.VISIBLE);
                    airticketServiceLayout.setVisibility(View.GONE);
                    servicePhoneImage.setVisibility(View.VISIBLE);
                    onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!CommonUtils.isDoubleClick()) {
                                try {
                                    PhoneUtils.dial(getContext(), contactPhone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    onlineServiceLayout.setVisibility(View.GONE);
                    airticketServiceLayout.setVisibility(View.GONE);
                }
            }
        }
        // The inflated view is attached only if at least one entry ended visible; otherwise the
        // bar stays cleared.
        if (onlineServiceLayout.getVisibility() == View.VISIBLE || airticketServiceLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.addView(contactLayout);
        }
    }

    /**
     * First step of the bottom-bar chain started by handleDetail. It requests chat info for the
     * order's destination and sub-destination. onFinish then either requests the air-ticket chat
     * info or draws the rows and the service bar.
     */
    private void loadUdeskInfo(String destinationGuid, String subDestinationGuid) {
        trafficSelector.getUdeskInfo(TAG, destinationGuid, subDestinationGuid, "5", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                UdeskInfoBean infoBean = (UdeskInfoBean) data;
                handleUdesk(infoBean);
            }

            private void handleUdesk(UdeskInfoBean infoBean) {
                if (infoBean.isUdesk()) {
                    // Setting udeskReady here makes later reloads skip this request and use
                    // setupContactLayout instead.
                    udeskReady = true;
                    udeskInfo = infoBean;
                }
            }

            // A failed request is ignored, so udeskInfo keeps its previous value, which is null on
            // a first load.
            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
                // The second request runs only when the detail has traffic but neither
                // valuationTrafficModels nor referenceTrafficInfo, the half of showOnlineService
                // that can show the air-ticket chat. Otherwise the rows are drawn and loading
                // dismissed here. Without a phone or chat info, no service bar is built.
                if (hasTraffic && EmptyUtils.isEmpty(orderDetail.valuationTrafficModels) && TextUtils.isEmpty(orderDetail.referenceTrafficInfo)) {
                    loadTicketUdeskInfo();
                } else {
                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                    if (!TextUtils.isEmpty(contactPhone) || udeskInfo != null) {
                        showOnlineService();
                    }
                }
            }
        });
    }

    /**
     * Optional second step. It fetches chat info with empty destination guids and stores it in
     * ticketUdeskInfo. onFinish then draws the rows, dismisses loading and builds the service bar
     * if any of the three contact sources exists.
     */
    private void loadTicketUdeskInfo() {
        trafficSelector.getUdeskInfo(TAG, "", "", "7", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                UdeskInfoBean infoBean = (UdeskInfoBean) data;
                handleUdesk(infoBean);
            }

            private void handleUdesk(UdeskInfoBean infoBean) {
                if (infoBean.isUdesk()) {
                    // This also sets udeskReady, so a usable reply here alone is enough to skip
                    // the chain on the next reload.
                    udeskReady = true;
                    ticketUdeskInfo = infoBean;
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                dismissLoadingView();
                if (!TextUtils.isEmpty(contactPhone) || udeskInfo != null || ticketUdeskInfo != null) {
                    showOnlineService();
                }
            }
        });
    }

    //构造订单所用实体类
    private void buildOrderBean(final SkOrderDetailBean orderData) {
        // Copies the fields the menu actions need from the detail into a new SkOrderBean; the
        // source field orderStateName feeds orderStatusName. Both lists on the result are new
        // ArrayLists and are never null.
        orderBean = new SkOrderBean();
        orderBean.guid = orderData.guid;
        orderBean.lineGuid = orderData.lineGuid;
        orderBean.name = orderData.name;
        orderBean.orderCode = orderData.orderCode;
        orderBean.amountSettlement = orderData.amountSettlement;
        orderBean.rakeOff = orderData.rakeOff;
        orderBean.orderStatus = orderData.orderStatus;
        orderBean.orderStatusName = orderData.orderStateName;
        orderBean.linkMan = orderData.linkMan;
        orderBean.linkPhone = orderData.linkPhone;
        orderBean.departureDate = orderData.departureDate;
        orderBean.createDate = orderData.createDate;
        orderBean.lineImgURL = orderData.lineImgURL;
        orderBean.buyerName = orderData.buyerName;
        orderBean.runwayFeeReceivable = orderData.runwayFeeReceivable;
        orderBean.productType = orderData.productType;
        orderBean.amountSales = orderData.amountSales;
        orderBean.routeGuid = orderData.routeGuid;
        orderBean.routeCode = orderData.routeCode;
        orderBean.scheduleCode = orderData.scheduleCode;
        orderBean.scheduleGuid = orderData.scheduleGuid;
        orderBean.aIsOrderEvaluate = orderData.aIsOrderEvaluate;
        // The flights are added into a fresh list, so adding to or removing from orderBean's list
        // leaves the detail's list as it was.
        orderBean.airTicketFlight_Items = new ArrayList<>();
        if (orderData.airTicketFlights != null) {
            orderBean.airTicketFlight_Items.addAll(orderData.airTicketFlights);
        }
        ArrayList<TouristCountBean> touristCountBeans = new ArrayList<>();
        if (orderData.settlementInfo != null && orderData.settlementInfo.touristsPrice != null) {
            // priceType maps to touristsType and priceTypeName maps to typeName. With no
            // settlementInfo or no prices, the list stays empty.
            for (OrderTouristPriceBean item : orderData.settlementInfo.touristsPrice) {
                TouristCountBean touristCountBean = new TouristCountBean();
                touristCountBean.count = item.count;
                touristCountBean.priceGuid = item.priceGuid;
                touristCountBean.touristsType = item.priceType;
                touristCountBean.typeName = item.priceTypeName;
                touristCountBeans.add(touristCountBean);
            }
        }
        orderBean.tourists_Items = touristCountBeans;
    }

    //按分隔符拆分后取第一个号码
    private String formatPhone(String phoneSource) {
        // Splits on any run of whitespace, commas, periods, hyphens, dashes, enumeration commas or
        // slashes, in ASCII and full-width forms, and returns the first piece. For example, "
        // 123，456 " becomes " 123 456 ", then "123 456" after trim, then "123" after split. Null
        // or empty input is returned unchanged.
        String phoneStr = phoneSource;
        if (!TextUtils.isEmpty(phoneSource)) {
            Pattern p = Pattern.compile("[\\s,，.。\\-—、/\\\\]+");
            Matcher m = p.matcher(phoneSource);
            phoneStr = m.replaceAll(" ");
            phoneStr = phoneStr.trim();
            String[] phoneArray = phoneStr.split(" ");
            if (phoneArray.length > 0) {
                phoneStr = phoneArray[0];
            }
        }
        return phoneStr;
    }

    //显示操作选单,传入订单Id订单Code与操作列表
    public void showOperationMenu(String orderId, String orderCode, List<HandleBean> operationList) {
        // Replaces any open menu with a new OrderHandleBoardDialog for this order. It relies on
        // orderDetail being loaded, which holds whenever the toolbar passes a non-empty
        // operationMenus.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
        // The first entry with code "OrderPayment" is renamed "确认支付" when the detail asks for it,
        // and the loop stops there. The rename stays on the shared HandleBean until the next
        // reload replaces the list.
        for (HandleBean bean : operationList) {
            if (TextUtils.equals("OrderPayment", bean.code)) {
                if (orderDetail.isNeedChangeOnLinePayName()) {
                    bean.name = "确认支付";
                }
                break;
            }
        }
        dialog = OrderHandleBoardDialog.newInstance(getContext(), operationList, "sk");
        dialog.setOrderGuid(orderId);
        dialog.setOrderCode(orderCode);
        dialog.setProductType("2");
        dialog.showForActivity(getActivity());
    }

    /**
     * Cancels the order, first asking to cancel a pending payment when checkFacePayUnpaid reports
     * one. The payment-pending path runs cancelFacePayTrade then cancelRouteOrder. The other path
     * is a plain confirm followed by cancelRouteOrder. Both reload on success.
     */
    public void checkPaymentAndCancel(final String guid) {
        showDialog();
        orderApi.checkFacePayUnpaid(TAG, guid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((Boolean) data);
            }

            // The progress dialog opened above is closed by this callback's onFinish before the
            // user answers. Each confirmed branch opens its own.
            private void handleResult(Boolean unpaid) {
                if (unpaid) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    CharSequence message = "当前订单正在支付中，是否取消支付？";
                    builder.setMessage(message);
                    builder.setNegativeButton("否", null);
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            orderApi.cancelFacePayTrade(TAG, guid, new RequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    handleCancelled((Boolean) data);
                                }

                                // The order cancel is sent once the payment cancel reports
                                // success, with an empty orderCode argument.
                                private void handleCancelled(Boolean cancelled) {
                                    orderApi.cancelRouteOrder(TAG, guid, "", new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            handleDone((Boolean) data);
                                        }

                                        private void handleDone(Boolean done) {
                                            showToast("操作成功");
                                            setResult(RESULT_OK);
                                            loadOrderDetail();
                                        }

                                        @Override
                                        public void onFailure(RequestError error) {
                                            showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                                        }

                                        @Override
                                        public void onFinish() {
                                            dismissDialog();
                                        }
                                    });
                                }

                                // This callback has no onFinish, so its failure path closes the
                                // progress itself, while the success path leaves that to
                                // cancelRouteOrder's onFinish.
                                @Override
                                public void onFailure(RequestError error) {
                                    showToast(error.getMessage());
                                    dismissDialog();
                                }
                            });
                        }
                    });
                    builder.show();
                } else {
                    // When no payment is pending, a plain confirmation leads straight to
                    // cancelRouteOrder.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    CharSequence message = "您确定取消此订单吗";
                    builder.setMessage(message);
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            orderApi.cancelRouteOrder(TAG, guid, "", new RequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    handleDone((Boolean) data);
                                }

                                private void handleDone(Boolean done) {
                                    showToast("操作成功");
                                    setResult(RESULT_OK);
                                    loadOrderDetail();
                                }

                                @Override
                                public void onFailure(RequestError error) {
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

            @Override
            public void onFailure(RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    //确认订单弹窗
    public void confirmOrderDialog(final String guid, String orderCode) {
        // After confirmation, checkRouteOnlinePay gates the flow. Success goes on to
        // submitRoutePayment and a reload; failure opens the web payment page instead.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String codestr = TextUtils.isEmpty(orderCode) ? "" : orderCode;
        CharSequence message = "您确定要确认此编号为" + codestr + "的订单吗？";
        builder.setMessage(message);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                // The check's callback has no onFinish, so the progress is closed by
                // submitRoutePayment's onFinish or by the check's onFailure.
                orderApi.checkRouteOnlinePay(TAG, guid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Boolean) data);
                    }

                    private void handleResult(Boolean result) {
                        orderApi.submitRoutePayment(TAG, guid, new RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                handleDone((Boolean) data);
                            }

                            private void handleDone(Boolean done) {
                                showToast("操作成功");
                                setResult(RESULT_OK);
                                loadOrderDetail();
                            }

                            @Override
                            public void onFailure(RequestError error) {
                                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                            }

                            @Override
                            public void onFinish() {
                                dismissDialog();
                            }
                        });
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // 校验失败时转到网页支付
                        HashMap<String, String> data = new HashMap<>();
                        // The page address is AppConstants.shareBaseUrl plus a fixed path, with
                        // "Guid" and a fixed "type" value in the query.
                        data.put("Guid", guid);
                        data.put("type", "10");
                        NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(data), getActivity());
                        dismissDialog();
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * Asks with the confirm-order wording, then sends confirmSignUpObp for the guid. On success it
     * shows a toast, sets RESULT_OK and reloads.
     */
    public void cancelOrderDialog(final String guid, String orderCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String codestr = TextUtils.isEmpty(orderCode) ? "" : orderCode;
        CharSequence message = "您确定要确认此编号为" + codestr + "的订单吗？";
        builder.setMessage(message);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.confirmSignUpObp(TAG, guid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleDone((Boolean) data);
                    }

                    private void handleDone(Boolean done) {
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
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

    /**
     * Sends cancelApplyWithdrawObp at once, with no confirmation dialog, and reloads on success.
     */
    public void deleteOrder(String guid) {
        showDialog();
        orderApi.cancelApplyWithdrawObp(TAG, guid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleDone((Boolean) data);
            }

            private void handleDone(Boolean done) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Follows the confirm, request and reload pattern shared by the following actions, here with
     * cancelAirTicket and an empty third argument. Failures show the server message, or "操作失败"
     * when it is empty.
     */
    public void cancelOrderAction(final String guid, String orderCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.cancelAirTicket(TAG, guid, "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleDone((Boolean) data);
                    }

                    private void handleDone(Boolean done) {
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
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

    /**
     * Same pattern as cancelOrderAction, but it sends cancelTrainTicket.
     */
    public void cancelOrderConfirm(final String guid, String orderCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.cancelTrainTicket(TAG, guid, "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleDone((Boolean) data);
                    }

                    private void handleDone(Boolean done) {
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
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

    /**
     * Same pattern with confirmAirTicket. The prompt embeds orderCode, or nothing when it is
     * empty.
     */
    public void confirmOrderAction(final String guid, String orderCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        CharSequence message = "您确定要确认此编号为" + (TextUtils.isEmpty(orderCode) ? "" : orderCode) + "的订单吗？";
        builder.setMessage(message);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.confirmAirTicket(TAG, guid, "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleDone((Boolean) data);
                    }

                    private void handleDone(Boolean done) {
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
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

    /**
     * Same pattern with confirmTrainTicket and the confirm wording.
     */
    public void confirmOrderPayment(final String guid, String orderCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        CharSequence message = "您确定要确认此编号为" + (TextUtils.isEmpty(orderCode) ? "" : orderCode) + "的订单吗？";
        builder.setMessage(message);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.confirmTrainTicket(TAG, guid, "",
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                handleDone((Boolean) data);
                            }

                            private void handleDone(Boolean done) {
                                showToast("操作成功");
                                setResult(RESULT_OK);
                                loadOrderDetail();
                            }

                            @Override
                            public void onFailure(RequestError error) {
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

    /**
     * Same pattern with deleteAirTicket and the delete wording.
     */
    public void deleteOrderDialog(final String guid, String orderCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        CharSequence message = "您确定要删除此编号为" + (TextUtils.isEmpty(orderCode) ? "" : orderCode) + "的订单吗？";
        builder.setMessage(message);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.deleteAirTicket(TAG, guid, "",
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                handleDone((Boolean) data);
                            }

                            private void handleDone(Boolean done) {
                                showToast("操作成功");
                                setResult(RESULT_OK);
                                loadOrderDetail();
                            }

                            @Override
                            public void onFailure(RequestError error) {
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

    /**
     * Same pattern with deleteTrainTicket and the delete wording.
     */
    public void deleteOrderAction(final String guid, String orderCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        CharSequence message = "您确定要删除此编号为" + (TextUtils.isEmpty(orderCode) ? "" : orderCode) + "的订单吗？";
        builder.setMessage(message);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.deleteTrainTicket(TAG, guid, "",
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                handleDone((Boolean) data);
                            }

                            private void handleDone(Boolean done) {
                                showToast("操作成功");
                                setResult(RESULT_OK);
                                loadOrderDetail();
                            }

                            @Override
                            public void onFailure(RequestError error) {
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

    //显示购票方式弹窗
    public void showBuyTrafficDialog() {
        // Maps the chosen booking type to a picker. Type 0 opens the one-way picker with
        // trafficType 4 and roundtripType "1", type 1 the same picker with trafficType 5 and "2",
        // type 2 the big-traffic picker with trafficType 0 and "3". Other values start nothing.
        BookingTypeDialog bookingDialog = BookingTypeDialog.newInstance();
        bookingDialog.show(getSupportFragmentManager(), TAG);
        bookingDialog.setListener(new BookingTypeDialog.OnBookingTypeListener() {
            @Override
            public void onBookingTypeSelected(int bookType) {
                // Types 0 and 1 use request code 1000 and type 2 uses 2000, so onActivityResult
                // can tell the one-way picker from the big-traffic picker.
                if (bookType == 0) {
                    Intent intent = new Intent(getContext(), BuyOneWayTrafficActivity.class);
                    intent.putExtra("groupGuid", orderDetail.scheduleGuid);
                    intent.putExtra("trafficType", 4);
                    intent.putExtra("routeOrderGuid", orderDetail.guid);
                    // roundtripType is set before starting the picker because onActivityResult
                    // needs it for the fill-order screen and, for "2", to move the picked leg into
                    // the return slot.
                    roundtripType = "1";
                    startActivityForResult(intent, 1000);
                } else if (bookType == 1) {
                    Intent intent = new Intent(getContext(), BuyOneWayTrafficActivity.class);
                    intent.putExtra("groupGuid", orderDetail.scheduleGuid);
                    intent.putExtra("trafficType", 5);
                    intent.putExtra("routeOrderGuid", orderDetail.guid);
                    roundtripType = "2";
                    startActivityForResult(intent, 1000);
                } else if (bookType == 2) {
                    Intent intent = new Intent(getContext(), BuyBigTrafficActivity.class);
                    intent.putExtra("groupGuid", orderDetail.scheduleGuid);
                    intent.putExtra("trafficType", 0);
                    intent.putExtra("routeOrderGuid", orderDetail.guid);
                    roundtripType = "3";
                    startActivityForResult(intent, 2000);
                }
            }
        });
    }

    /**
     * Guid of the item whose certification image is being picked. It is kept between
     * pickCertificationImage and the picker or crop result.
     */
    String imagePath;

    /**
     * Opens the picker for a single image. The result arrives through onPhotosSelected(...).
     */
    public void pickCertificationImage(String guid) {
        // The guid is stored before the picker opens because onPhotosSelected receives only file
        // paths.
        imagePath = guid;
        PhotoPickerFragment pickerFragment = new PhotoPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", 1);
        bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
        pickerFragment.setArguments(bundle);
        pickerFragment.show(getSupportFragmentManager(), "train_certification");
    }

    /**
     * Uploads the given files under the guid in imagePath, and does nothing if no guid was stored.
     * Success shows only a toast and does not reload the detail.
     */
    private void uploadCertification(List<File> list) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        showDialog();
        orderApi.uploadCertification(TAG, imagePath, list, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((Boolean) data);
            }

            private void handleResult(Boolean result) {
                showToast("上传成功");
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

    /**
     * Needs orderBean with flights. It picks flights with ticketProp "1" that are isWaitingSeat()
     * and opens BindingTouristActivity with request 300, whose RESULT_OK reloads. If no flight
     * matches, the screen still opens with an empty list.
     */
    public void startBindingTourist() {
        if (orderBean != null && EmptyUtils.isNotEmpty(orderBean.airTicketFlight_Items)) {
            ArrayList<TrafficOrderInfoBean> data = new ArrayList<>();
            for (TrafficOrderInfoBean orderInfoBean : orderBean.airTicketFlight_Items) {
                if (TextUtils.equals("1", orderInfoBean.ticketProp) && orderInfoBean.isWaitingSeat()) {
                    data.add(orderInfoBean);
                }
            }
            Intent intent = new Intent(getContext(), BindingTouristActivity.class);
            intent.putExtra("roundtripType", "3");
            intent.putExtra("routeOrderGuid", orderBean.guid);
            intent.putExtra("list", data);
            startActivityForResult(intent, 300);
        }
    }

    /**
     * For both account types, this sends cancelRouteOrder with the given orderCode and reloads on
     * success.
     */
    @Override
    public void onRefuse2(String guid, String orderCode, String type) {
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            showDialog();
            orderApi.cancelRouteOrder(TAG, guid, orderCode, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleDone((Boolean) data);
                }

                private void handleDone(Boolean done) {
                    showToast("操作成功");
                    setResult(RESULT_OK);
                    loadOrderDetail();
                }

                @Override
                public void onFailure(RequestError error) {
                    showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                }

                @Override
                public void onFinish() {
                    dismissDialog();
                }
            });
        } else {
            showDialog();
            orderApi.cancelRouteOrder(TAG, guid, orderCode, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleDone((Boolean) data);
                }

                private void handleDone(Boolean done) {
                    showToast("操作成功");
                    setResult(RESULT_OK);
                    loadOrderDetail();
                }

                @Override
                public void onFailure(RequestError error) {
                    showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                }

                @Override
                public void onFinish() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Requires orderBean, so it must come after the menu has been opened once. If
     * checkFacePayUnpaid reports an unpaid payment, the user may cancel it first, and answering
     * "否" ends the flow. Otherwise, or after the cancel succeeds, UpdateOrderActivity opens with
     * request 100, whose RESULT_OK reloads.
     */
    public void startUpdateOrder() {
        showDialog();
        orderApi.checkFacePayUnpaid(TAG, orderBean.guid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((Boolean) data);
            }

            private void handleResult(Boolean unpaid) {
                if (unpaid) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    CharSequence message = "当前订单正在支付中，是否取消支付？";
                    builder.setMessage(message);
                    builder.setNegativeButton("否", null);
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            orderApi.cancelFacePayTrade(TAG, orderBean.guid, new RequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    handleDone((Boolean) data);
                                }

                                private void handleDone(Boolean done) {
                                    Intent intent = new Intent(getContext(), UpdateOrderActivity.class);
                                    intent.putExtra("guid", orderBean.guid);
                                    startActivityForResult(intent, 100);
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
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(getContext(), UpdateOrderActivity.class);
                    intent.putExtra("guid", orderBean.guid);
                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Opens the comment screen with the order, route and schedule identifiers from orderBean,
     * under request 200. It does nothing before orderBean is built.
     */
    public void startOrderComment() {
        if (orderBean != null) {
            Intent intent = new Intent(getContext(), OrderCommentActivity.class);
            intent.putExtra("orderName", orderBean.name);
            intent.putExtra("orderCode", orderBean.orderCode);
            intent.putExtra("orderGuid", orderBean.guid);
            intent.putExtra("routeCode", orderBean.routeCode);
            intent.putExtra("routeGuid", orderBean.routeGuid);
            intent.putExtra("scheduleCode", orderBean.scheduleCode);
            intent.putExtra("scheduleGuid", orderBean.scheduleGuid);
            intent.putExtra("isEvaluate", orderBean.isOrderEvaluate());
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Sends confirmRouteSignUp for the order and reloads on success. onAgree calls it for the
     * "SignUpConfirm" type.
     */
    public void applyRefund(String guid, String orderCode) {
        showDialog();
        orderApi.confirmRouteSignUp(TAG, guid, orderCode, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleDone((Boolean) data);
            }

            private void handleDone(Boolean done) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Only the first path is used, and the picked file is uploaded as is through
     * uploadCertification. Any exception while building the list is printed, and nothing is
     * uploaded then.
     */
    @Override
    public void onPhotosSelected(int type, List<String> list, int photoPickerType) {
        if (EmptyUtils.isNotEmpty(list) && EmptyUtils.isNotEmpty(list.get(0))) {
            try {
                File file = new File(list.get(0));
                if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == photoPickerType) {
                    File cropFile = new File(CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/crop.jpg");
                }
                List<File> array = new ArrayList<>();
                array.add(file);
                uploadCertification(array);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAgree(String guid, String orderCode, String type) {
        // Only "SignUpConfirm" answers are handled; other types are ignored. Agree goes to
        // applyRefund, and refuse below goes to checkPaymentAndCancel.
        if (TextUtils.equals(type, "SignUpConfirm")) {
            applyRefund(guid, orderCode);
        }
    }

    @Override
    public void onRefuse(String guid, String orderCode, String type) {
        if (TextUtils.equals(type, "SignUpConfirm")) {
            checkPaymentAndCancel(guid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branch order matters here. The last branch catches any other RESULT_OK and reloads, so
        // specific request codes must be tested above it. A RESULT_OK for 1000 or 2000 without
        // TicketData enters its branch and does nothing, not even a reload.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000) {
            if (data != null && EmptyUtils.isNotEmpty(data.getSerializableExtra("data")) && data.getSerializableExtra("data") instanceof TicketData) {
                TicketData ticketData = (TicketData) data.getSerializableExtra("data");
                // This branch needs orderDetail loaded and also orderBean built, since
                // scheduleGuid is read from orderBean below.
                if (TextUtils.isEmpty(roundtripType) || TextUtils.isEmpty(orderDetail.guid) || EmptyUtils.isEmpty(ticketData)) {
                    return;
                }
                // For roundtripType "2", the one-way picker filled the go fields. They are moved
                // to the back fields and cleared, so the fill-order screen sees only a return leg.
                // For example, goData X becomes backData X with goData null.
                if (TextUtils.equals("2", roundtripType)) {
                    ticketData.backData = ticketData.goData;
                    ticketData.backSeatData = ticketData.goSeatData;
                    ticketData.goData = null;
                    ticketData.goSeatData = null;
                }
                Intent intent = new Intent(getContext(), BuyTrafficFillOrderActivity.class);
                intent.putExtra("data", ticketData);
                intent.putExtra("routeOrderGuid", orderDetail.guid);
                intent.putExtra("roundtripType", roundtripType);
                intent.putExtra("groupGuid", orderBean.scheduleGuid);
                startActivity(intent);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2000) {
            if (data != null && EmptyUtils.isNotEmpty(data.getSerializableExtra("data")) && data.getSerializableExtra("data") instanceof TicketData) {
                TicketData ticketData = (TicketData) data.getSerializableExtra("data");
                // The big-traffic picker also returns selectedTicketData, which is forwarded
                // unchanged. The guid check here reads orderBean.guid.
                TicketData selectedTicketData = (TicketData) data.getSerializableExtra("selectedTicketData");
                if (TextUtils.isEmpty(roundtripType) || TextUtils.isEmpty(orderBean.guid) || EmptyUtils.isEmpty(ticketData)) {
                    return;
                }
                Intent intent = new Intent(getContext(), BuyTrafficFillOrderActivity.class);
                intent.putExtra("data", ticketData);
                intent.putExtra("routeOrderGuid", orderDetail.guid);
                intent.putExtra("roundtripType", roundtripType);
                intent.putExtra("selectedTicketData", selectedTicketData);
                intent.putExtra("groupGuid", orderBean.scheduleGuid);
                startActivity(intent);
            }
        } else if (resultCode == RESULT_OK && (requestCode == 100 || requestCode == 200 || requestCode == 300)) {
            // The update (100), comment (200) and binding (300) screens all mark this screen
            // changed and reload.
            setResult(RESULT_OK);
            loadOrderDetail();
        } else if (resultCode == RESULT_OK && requestCode == 69) {
            // Request 69 is read as a UCrop result. The cropped file is uploaded like a picked
            // photo, under the same imagePath guid.
            Uri uri = UCrop.getOutput(data);
            if (uri != null) {
                File avatarFile = new File(uri.getPath());
                List<File> array = new ArrayList<>();
                array.add(avatarFile);
                if (EmptyUtils.isNotEmpty(array)) {
                    uploadCertification(array);
                }
            } else {
                showToast("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop.RESULT_ERROR is tested regardless of requestCode, and its error message is
            // shown as a toast.
            showToast("" + UCrop.getError(data).getMessage());
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadOrderDetail();
        }
    }

    /**
     * Restarts the adapter timer under the same checkPermission() rule as handleDetail. onPause
     * and onDestroy stop it, so it does not keep running while the screen is hidden or gone.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (!UserSession.INSTANCE.checkPermission()) {
            if (adapter != null) {
                adapter.startTimer();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopTimer();
        }
    }

    /**
     * This and the following lifecycle overrides only report to the NBS monitoring classes around
     * the super call.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onSubmit(String date, String orderNo, String code) {
    }
}
