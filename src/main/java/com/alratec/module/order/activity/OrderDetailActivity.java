/*
 * Shows one order's detail as a list of typed rows and runs the order actions picked from a
 * toolbar menu. loadOrderDetail reads the "id" extra and fetches the detail. It then rebuilds
 * itemList in a fixed order, filters operationMenus and sets the toolbar action text. Next it
 * either requests Udesk info, which may add an online-service bar, or adds a contact bar, and then
 * refreshes the adapter. Tapping the toolbar action opens OrderHandleBoardDialog and fills
 * orderBean from orderDetail. The public action methods and the dialog listener callbacks call
 * OrderApi; each success sets RESULT_OK and reloads the detail, so rows and menus always come back
 * from the server.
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
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.adapter.SkOrderDetailAdapter;
import com.alratec.module.order.adapter.SkOrderDetailAdapter.SkOrderDetailType;
import com.alratec.module.order.bean.ArtificialOrderData;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.OrderDetailTitleBean;
import com.alratec.module.order.bean.OrderOperaterInfoContentBean;
import com.alratec.module.order.bean.OrderOperaterInfoTitleBean;
import com.alratec.module.order.bean.OrderSettlePriceBean;
import com.alratec.module.order.bean.OrderSettleTitleBean;
import com.alratec.module.order.bean.OrderStatusBean;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.ReceiptInfoBean;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.TouristCountBean;
import com.alratec.module.order.bean.TouristTitleBean;
import com.alratec.module.order.dialog.BackConfirmDialog;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.order.dialog.SignUpConfirmDialog;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.UdeskInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订单详情页面
 */
@NBSInstrumented
public class OrderDetailActivity extends BaseActivity
        implements BackConfirmDialog.OnBackConfirmListener, SignUpConfirmDialog.OnSignUpConfirmListener {

    public NBSTraceUnit traceUnit;
    private RecyclerView recyclerView;
    private SkOrderDetailAdapter adapter;
    /**
     * Rows shown by the list; this same list object is passed to the adapter's constructor, so
     * loadOrderDetail clears and refills it in place and then calls notifyDataSetChanged rather
     * than assigning a new list.
     */
    private List<ItemData> itemList = new ArrayList<>();
    private OrderApi orderService = new OrderApi();
    /**
     * Becomes true after the first successful Udesk info request, whatever its isUdesk flag says;
     * from then on reloads skip the request and leave the bottom bar as it was.
     */
    private boolean udeskLoaded;
    private UdeskInfoBean udeskInfo;
    private TicketApi udeskRequest = new TicketApi();
    private EmptyView statusView;
    /**
     * Re-read from the "id" extra at the start of every load, so each reload fetches the same
     * order; orderCode is taken from the last successful result.
     */
    private String orderId;
    private String orderCode;
    /**
     * Stays "0" until the first detail arrives, then holds the result's productType.
     */
    public String productType = "0";
    /**
     * Last successfully loaded detail; null until the first request succeeds, and read by
     * fillOrderBean and getOrderDetail.
     */
    private SkOrderDetailBean orderDetail;
    /**
     * Built by fillOrderBean each time the toolbar action is tapped; openOrderEdit reads
     * orderBean.guid from it, so that method needs at least one tap beforehand.
     */
    public SkOrderBean orderBean;

    public SkOrderDetailBean getOrderDetail() {
        return orderDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the NetworkBench trace for this method; exitMethod at the end of onCreate closes
        // it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_tourist_order_detail_activity);
        // The toolbar starts with no action text; the click listener acts only once operationMenus
        // is non-empty, which happens only inside a successful load.
        setSecondToolbar("散客订单详情", "").setOnTitleItemClickListener((v, pos) -> {
            if (EmptyUtils.isNotEmpty(operationMenus)) {
                showHandleDialog(orderId, orderCode, operationMenus);
                // Safe ordering by construction: operationMenus is non-empty only after onSuccess
                // has also set orderDetail, so the bean passed here is never the initial null.
                // orderBean is rebuilt from the current detail on every tap.
                fillOrderBean(orderDetail);
            }
        });
        // initViews has to run before loadOrderDetail because the request callbacks use adapter
        // and statusView.
        initViews();
        loadOrderDetail();
        NBSTraceEngine.exitMethod();
    }


    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, false);
        adapter = new SkOrderDetailAdapter(itemList);
        recyclerView.setAdapter(adapter);
        // With no item animator, each full refresh redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        // Error view shown by the request's onFailure; its refresh button reruns loadOrderDetail
        // with the same "id" extra.
        statusView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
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


    private void loadOrderDetail() {
        // A still-open action dialog is closed before reloading, so it cannot keep offering menus
        // built from the previous detail.
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }

        orderId = getStringExtra("id");
        showLoadingView();
        // On success the row list is rebuilt from scratch; on failure the current rows stay and
        // statusView is shown with the error text.
        orderService.getSkOrderDetail(TAG, "1", orderId, false, new RequestCallback<SkOrderDetailBean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull SkOrderDetailBean result) {
                // Clearing first keeps reloads from appending a second copy of every row.
                itemList.clear();
                final SkOrderDetailBean rb = result;
                orderDetail = result;
                productType = rb.productType;

                orderCode = rb.orderCode;
                //装配数据
                //操作列表
                operationMenus = rb.operationMenus;

                //外部要求隐藏操作时不显示订单处理
                boolean hidefoperaion = TextUtils.equals(getStringExtra("hiddenOpration"), "1");

                // Menus count only when there are some and the "hiddenOpration" extra is not "1".
                // operationMenus is the result's own list, so the removals below change
                // rb.operationMenus as well. The toolbar gets the action text only if some entry
                // survives the filter.
                if (EmptyUtils.isNotEmpty(operationMenus) && !hidefoperaion) {
                    //更过操作函数-需要过滤一些
                    for (int i = 0; i < operationMenus.size(); i++) {
                        // After a removal, i-- keeps the index on the element that shifted into
                        // place. Example: [View, OrderDetail, Cancel]. At i=0 View is removed, i
                        // goes to -1 and then 0, OrderDetail now at 0 is removed, then Cancel at 0
                        // is kept, leaving [Cancel].
                        if (TextUtils.equals("View", operationMenus.get(i).getCode()) || TextUtils.equals("OrderDetail", operationMenus.get(i).getCode())) {
                            operationMenus.remove(i);
                            i--;
                        }
                    }
                    // The action text is shown only if at least one menu remains after filtering.
                    if (operationMenus.size() > 0) {
                        //显示操作
                        setSecondToolbar("散客订单详情", "订单处理");
                    } else {
                        setSecondToolbar("散客订单详情", "");
                    }
                } else {
                    setSecondToolbar("散客订单详情", "");
                }

                // The status row appears only when the result carries status bar data.
                if (EmptyUtils.isNotEmpty(result.orderStatusBar)) {
                    OrderStatusBean bean = new OrderStatusBean(SkOrderDetailType.ORDER_STATE.getIntValue());
                    bean.orderStatus = result.orderStatus;
                    bean.orderStatusBar = result.orderStatusBar;
                    itemList.add(bean);
                }
                //行程数据
                final SkOrderDetailBean line = (SkOrderDetailBean) rb.clone();
                // The route row is the clone() of the whole detail, re-tagged as TOUR_ROUTE. This
                // same object is handed to adapter.setOrderDetail further down.
                line.item_type = SkOrderDetailType.TOUR_ROUTE.getIntValue();
                itemList.add(line);

                //游客标题
                if (!TextUtils.isEmpty(rb.linkMan) || !TextUtils.isEmpty(rb.linkPhone) ||
                        EmptyUtils.isNotEmpty(rb.tourists)) {
                    // Added when there is a contact person, a contact phone or any tourist; the
                    // row carries all three.
                    TouristTitleBean titleBean = new TouristTitleBean(SkOrderDetailType.TOURIST_TITLE.getIntValue());
                    titleBean.list = rb.tourists;
                    titleBean.linkMan = rb.linkMan;
                    titleBean.linkPhone = rb.linkPhone;
                    itemList.add(titleBean);
                }

                // The settlement title and price rows appear together only if at least one amount
                // field or settlementInfo is present; otherwise neither is added.
                if (!TextUtils.isEmpty(rb.amountSales) || !TextUtils.isEmpty(rb.amountSettlement)
                        || !TextUtils.isEmpty(rb.rakeOff) || EmptyUtils.isNotEmpty(rb.settlementInfo)
                        || !TextUtils.isEmpty(rb.commissionAmountOfStore) || !TextUtils.isEmpty(rb.commissionAmountOfColonelFans)) {
                    //结算标题
                    OrderSettleTitleBean settleBean = rb.settlementInfo != null ? rb.settlementInfo
                            : new OrderSettleTitleBean(SkOrderDetailType.SETTLE_TITLE.getIntValue());
                    // The settlement object from the result (a new one when it is absent) is used
                    // directly as the title row, with the extra fee fields copied onto it.
                    settleBean.item_type = SkOrderDetailType.SETTLE_TITLE.getIntValue();
                    // These three fee values come from the top level of the result, not from
                    // settlementInfo.
                    settleBean.runwayFee = rb.runwayFeeReceivable;
                    settleBean._tradeChargeRateAmount = rb.tradeChargeRateAmount;
                    settleBean._serviceFee = rb.serviceFee;
                    itemList.add(settleBean);

                    //结算信息
                    OrderSettlePriceBean priceBean = new OrderSettlePriceBean(SkOrderDetailType.SETTLE_PRICE.getIntValue());
                    priceBean.amountSales = rb.amountSales;
                    priceBean.rakeOff = rb.rakeOff;
                    priceBean.amountSettlement = rb.amountSettlement;
                    priceBean.commissionAmountOfStore = rb.commissionAmountOfStore;
                    priceBean.commissionAmountOfColonelFans = rb.commissionAmountOfColonelFans;
                    priceBean.isZhangyuOrder = rb.isSkZhangyuStore();
                    // Read from settleBean, so it comes from the result's settlementInfo when that
                    // exists and from a freshly built bean otherwise.
                    priceBean.proceduresFee = settleBean.proceduresFee;
                    priceBean.amountSupplier = rb.amountSupplier;
                    priceBean.isInstantReceivePay = rb.isInstantReceivePay;
                    priceBean.supplierIncome = rb.supplierIncome;
                    priceBean.buyerPayAmount = rb.buyerPayAmount;
                    itemList.add(priceBean);
                }

                //发票邮寄信息
                if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    // The invoice mailing row is shown only to accounts whose type is not
                    // ACCOUNT_TYPE_2 and only when the result has touristOrderInvoice. That object
                    // itself is re-tagged and added.
                    if (EmptyUtils.isNotEmpty(rb.touristOrderInvoice)) {
                        ReceiptInfoBean _infoBean = rb.touristOrderInvoice;
                        _infoBean.item_type = SkOrderDetailType.RECEIPT_POSTINFO.getIntValue();
                        itemList.add(_infoBean);
                    }
                }

                //人工补需求单
                if (EmptyUtils.isNotEmpty(rb.artificialFillOrders)) {
                    // All manual supplement orders are wrapped into one row holding the whole
                    // list.
                    ArtificialOrderData _orderData = new ArtificialOrderData();
                    _orderData.item_type = SkOrderDetailType.ARTIFICIAL_SUPPLEMENT.getIntValue();
                    _orderData.dataList = rb.artificialFillOrders;
                    itemList.add(_orderData);
                }

                //经办人信息
                OrderOperaterInfoTitleBean _infoBean = new OrderOperaterInfoTitleBean();
                // The operator row is always added, even when operatorName and operatorPhone are
                // empty, as is the buyer-remark row after it. A successful load therefore never
                // leaves the list empty.
                _infoBean.item_type = SkOrderDetailType.HANDLE_PERSON_INFO_TITLE.getIntValue();
                _infoBean.contentBean = new OrderOperaterInfoContentBean();
                _infoBean.contentBean.operatorName = rb.operatorName;
                _infoBean.contentBean.operatorPhone = rb.operatorPhone;
                itemList.add(_infoBean);
                //特殊需求
                itemList.add(new OrderDetailTitleBean(SkOrderDetailType.SPECIAL_TITLE.getIntValue(), rb.buyerRemark));
                // The adapter receives the same route clone that sits in the list.
                if (adapter != null) {
                    adapter.setOrderDetail(line);
                }
                // For Udesk orders the first load defers the adapter refresh and loading dismissal
                // to loadUdeskInfo's onFinish. Later loads refresh at once and keep the existing
                // bottom bar. Non-Udesk orders get the contact bar built from another clone before
                // refreshing.
                if (rb.IsUdesk()) {
                    if (!udeskLoaded)
                        loadUdeskInfo(rb.destinationGuid, rb.subDestinationGuid, rb.lineType,
                                rb.subLineType);
                    else {
                        adapter.notifyDataSetChanged();
                        dismissLoadingView();
                    }
                } else {
                    // The contact bar is built from a further clone() of the detail rather than
                    // from rb or line.
                    final SkOrderDetailBean ticket = (SkOrderDetailBean) rb.clone();
                    addContactLayout(ticket);
                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                }
                // The adapter timer runs only while checkPermission() is false; onResume applies
                // the same rule and onPause and onDestroy stop it.
                if (!UserSession.INSTANCE.checkPermission() && adapter != null) {
                    adapter.startTimer();
                }
            }


            @Override
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
                // The error text is put on statusView before it is shown; its refresh button
                // retries the load.
                statusView.setPrompt(error.getMessage());
                showEmptyView(statusView);
            }
        });
    }


    /**
     * Accounts of type ACCOUNT_TYPE_2 get the bottom bar hidden. Others get it cleared and
     * refilled with a contact view. If extractPhone yields nothing, the method returns before
     * addView, so the bar stays empty with no name shown.
     */
    private void addContactLayout(SkOrderDetailBean orderDetail) {
        final LinearLayout bottomLayout = findViewById(R.id.bottom_layout);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.removeAllViews();
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_contact_layout, null);
            String contactTitle = orderDetail.contactName;
            TextView tvName = view.findViewById(R.id.jt_contact_name_text);
            final TextView tvPhone = view.findViewById(R.id.jt_contact_phone_text);
            ImageButton callButton = view.findViewById(R.id.call_btn);
            tvName.setText(contactTitle);
            // Only the first number of the contact phone text is shown and dialled; see
            // extractPhone.
            final String phone = extractPhone(orderDetail.contactPhone);
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            tvPhone.setText(phone);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (!TextUtils.isEmpty(phone)) {
                        try {
                            // Any exception from dialling is printed and the tap otherwise does
                            // nothing.
                            PhoneUtils.dial(OrderDetailActivity.this.getContext(), phone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
            bottomLayout.addView(view);
        }
    }

    /**
     * Follows the same account rule as addContactLayout. It replaces whatever the bottom bar held
     * with the online-service view and hides that view's airticket_service button.
     */
    private void addOnlineServiceLayout() {
        final LinearLayout bottomLayout =  findViewById(R.id.bottom_layout);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.removeAllViews();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.order_online_service_layout,
                    null);
            // The tap does nothing while udeskInfo is null or when CommonUtils.isDoubleClick()
            // reports a repeated tap.
            view.findViewById(R.id.online_service).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (udeskInfo != null && !CommonUtils.isDoubleClick()) {
                        HashMap<String, Object> parameters = new HashMap<>();
                        parameters.put("c_name", udeskInfo.c_name);
                        parameters.put("c_phone", udeskInfo.c_phone);
                        parameters.put("c_company", udeskInfo.c_company);
                        parameters.put("nonce", udeskInfo.nonce);
                        parameters.put("timestamp", udeskInfo.timestamp);
                        parameters.put("web_token", udeskInfo.web_token);
                        parameters.put("signature", udeskInfo.sign_str);
                        // The parameters are joined with "&", so udeskInfo.url is expected to
                        // already carry a query string. The signature key takes its value from
                        // sign_str.
                        String url = udeskInfo.url + "&" + CommonUtils.buildQueryString(parameters);
                        NativeRouter.open(url, getContext());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            view.findViewById(R.id.airticket_service).setVisibility(View.GONE);
            bottomLayout.addView(view);
        }
    }

    /**
     * The request type is "4" whenever the sub-type is "2", and lineType otherwise. Example:
     * lineType "1" with sub-type "2" sends "4", while lineType "1" with sub-type "0" sends "1".
     * The caller passes the detail's subLineType as orderSubType.
     */
    private void loadUdeskInfo(String destinationGuid, String subDestinationGuid, String lineType, String orderSubType) {
        String type;
        if (TextUtils.equals("2", orderSubType)) {
            type = "4";
        } else {
            type = lineType;
        }
        udeskRequest.getUdeskInfo(TAG, destinationGuid, subDestinationGuid, type, new RequestCallback<UdeskInfoBean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull UdeskInfoBean result) {
                // Loaded state is recorded before the flag check, so an answer with isUdesk
                // neither "1" nor "true" still stops later requests and adds no bar.
                udeskLoaded = true;
                udeskInfo = result;
                if (TextUtils.equals("1", udeskInfo.isUdesk) || TextUtils.equals("true", udeskInfo.isUdesk)) {
                    addOnlineServiceLayout();
                }
            }

            @Override
            public void onFinish() {
                // Runs the adapter refresh and loading dismissal that loadOrderDetail left to this
                // request in its Udesk branch.
                adapter.notifyDataSetChanged();
                dismissLoadingView();
            }

            @Override
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
            }
        });
    }

    /**
     * Copies the fields the order actions need into a SkOrderBean. It needs a loaded orderDetail;
     * when settlementInfo and its touristsPrice are present, each price row becomes one tourist
     * count entry.
     */
    private void fillOrderBean(SkOrderDetailBean bean) {
        // A new bean replaces any earlier one; orderStatusName is taken from the detail's
        // orderStateName.
        orderBean = new SkOrderBean();
        orderBean.guid = bean.guid;
        orderBean.lineGuid = bean.lineGuid;
        orderBean.name = bean.name;
        orderBean.orderCode = bean.orderCode;
        orderBean.amountSettlement = bean.amountSettlement;
        orderBean.rakeOff = bean.rakeOff;
        orderBean.orderStatus = bean.orderStatus;
        orderBean.orderStatusName = bean.orderStateName;
        orderBean.linkMan = bean.linkMan;
        orderBean.linkPhone = bean.linkPhone;
        orderBean.departureDate = bean.departureDate;
        orderBean.createDate = bean.createDate;
        orderBean.lineImgURL = bean.lineImgURL;
        orderBean.buyerName = bean.buyerName;
        orderBean.runwayFeeReceivable = bean.runwayFeeReceivable;
        orderBean.productType = bean.productType;
        orderBean.amountSales = bean.amountSales;
        // The list starts empty, so tourists_Items is an empty list rather than null when
        // settlementInfo or its touristsPrice is missing. Example: two price rows give two entries
        // with the same count, priceGuid, type and type name.
        ArrayList<TouristCountBean> countBeans = new ArrayList<>();
        if (bean.settlementInfo != null && bean.settlementInfo.touristsPrice != null) {
            for (OrderTouristPriceBean touristPriceBean : bean.settlementInfo.touristsPrice) {
                TouristCountBean touristCountBean = new TouristCountBean();
                touristCountBean.count = touristPriceBean.count;
                touristCountBean.priceGuid = touristPriceBean.priceGuid;
                touristCountBean.touristsType = touristPriceBean.priceType;
                touristCountBean.typeName = touristPriceBean.priceTypeName;
                countBeans.add(touristCountBean);
            }
        }
        orderBean.tourists_Items = countBeans;
    }

    /**
     * Null or empty input is returned unchanged. Otherwise each run of separators becomes one
     * space, the text is trimmed and the first piece is kept. Example: "12345678，87654321" becomes
     * "12345678 87654321" and yields "12345678"; " ,123" yields "123".
     */
    private String extractPhone(String originPhone) {
        if (!TextUtils.isEmpty(originPhone)) {
            // Separators are whitespace, ASCII and full-width commas and periods, hyphen, em dash,
            // the ideographic comma, slash and backslash; a hyphenated number is therefore cut at
            // its hyphen.
            Pattern p = Pattern.compile("[\\s,，.。\\-—、/\\\\]+");
            Matcher m = p.matcher(originPhone);
            originPhone = m.replaceAll(" ").trim();
            String phones[] = originPhone.split(" ");
            if (phones.length > 0) {
                originPhone = phones[0];
            }
        }
        return originPhone;
    }


    /**
     * Set from each successful load and filtered there; null before the first load, and read by
     * the toolbar listener.
     */
    public List<HandleBean> operationMenus;
    /**
     * Kept so loadOrderDetail can dismiss it before a reload.
     */
    private OrderHandleBoardDialog operationDialog;

    /**
     * A new dialog is created on every call with the given menus and the fixed "sk" marker.
     */
    public void showHandleDialog(String orderGuid, String orderCode, List<HandleBean> menus) {
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), menus, "sk");
        operationDialog.setOrderGuid(orderGuid);
        operationDialog.setOrderCode(orderCode);
        // The product type sent to the dialog is always "1", not the productType field.
        operationDialog.setProductType("1");
        operationDialog.showForActivity(getActivity());
    }

    /**
     * 判断订单是否支付中，必要时取消支付后打开订单编辑页
     */
    public void openOrderEdit() {
        // A progress dialog covers the unpaid-payment check; the outer onFinish dismisses it once
        // the check answers, even while the question dialog is still open. orderBean must already
        // be filled, since its guid is read here and in the callbacks.
        showDialog();
        orderService.checkFacePayUnpaid(TAG, orderBean.guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                boolean unpaid = result;
                if (unpaid) {
                    // If a payment is pending, the user is asked whether to cancel it. The edit
                    // page opens only after cancelFacePayTrade succeeds; on failure only a toast
                    // with the error appears.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(OrderDetailActivity.this.getContext());
                    builder.setMessage("当前订单正在支付中，是否取消支付？");
                    // Choosing "否" closes the question and leaves both the payment and the order
                    // untouched.
                    builder.setNegativeButton("否", null);
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            orderService.cancelFacePayTrade(TAG, orderBean.guid, new RequestCallback<Boolean>() {
                                @Override
                                public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                                    // The edit URL is shareBaseUrl plus the LineOrderEdit page,
                                    // with hidden_WebHeader=1, operate=1 and the order guid in the
                                    // query.
                                    MyParams myParams = new MyParams();
                                    myParams.put("hidden_WebHeader", "1");
                                    myParams.put("operate", "1");
                                    myParams.put("orderGuid", orderBean.guid);
                                    NativeRouter.open(AppConstants.shareBaseUrl + "Order/FIT/LineOrderEdit.aspx?" + CommonUtils.buildQueryString(myParams),
                                            OrderDetailActivity.this.getContext());
                                }

                                @Override
                                public void onFailure(@android.support.annotation.NonNull RequestError error) {
                                    OrderDetailActivity.this.showToast(error.getMessage());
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
                    // With no pending payment the edit page opens at once with the same
                    // parameters.
                    MyParams myParams = new MyParams();
                    myParams.put("hidden_WebHeader", "1");
                    myParams.put("operate", "1");
                    myParams.put("orderGuid", orderBean.guid);
                    NativeRouter.open(AppConstants.shareBaseUrl + "Order/FIT/LineOrderEdit.aspx?" + CommonUtils.buildQueryString(myParams),
                            OrderDetailActivity.this.getContext());
                }
            }

            // Falls back to "操作失败" when the error carries no message; the same rule is used by the
            // other actions below.
            @Override
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
                OrderDetailActivity.this.showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * 确认后取消订单
     *
     * @param orderGuid 订单guid
     */
    public void confirmCancelOrder(final String orderGuid) {
        // Asks first, then cancels through cancelOrderOsp with an empty reason code; choosing "取消"
        // does nothing.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                // Shared pattern for every action: the progress dialog is shown before the request
                // and dismissed in onFinish.
                orderService.cancelOrderOsp(TAG, orderGuid, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                        // setResult(RESULT_OK) marks the order as changed for whoever opened this
                        // screen, and loadOrderDetail redraws rows and menus from the server.
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(@android.support.annotation.NonNull RequestError error) {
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
     * 取消订单，若订单支付中需先取消支付
     *
     * @param orderId 订单guid
     */
    public void cancelUnpaidOrder(final String orderId) {
        // Cancels through cancelOrderObp. If a payment is pending, the user first confirms
        // cancelling it and the order cancel is chained after a successful payment cancel;
        // otherwise the user confirms the order cancel directly.
        showDialog();
        orderService.checkFacePayUnpaid(TAG, orderId, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                boolean unpaid = result;
                if (unpaid) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(OrderDetailActivity.this.getContext());
                    builder.setMessage("当前订单正在支付中，是否取消支付？");
                    builder.setNegativeButton("否", null);
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            orderService.cancelFacePayTrade(TAG, orderId, new RequestCallback<Boolean>() {
                                @Override
                                public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                                    // The order cancel starts only after the payment cancel
                                    // succeeded. If the order cancel then fails, the payment stays
                                    // cancelled.
                                    orderService.cancelOrderObp(TAG, orderId, "", new RequestCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                                            showToast("操作成功");
                                            setResult(RESULT_OK);
                                            loadOrderDetail();
                                        }

                                        @Override
                                        public void onFailure(@android.support.annotation.NonNull RequestError error) {
                                            showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                                        }

                                        @Override
                                        public void onFinish() {
                                            dismissDialog();
                                        }
                                    });
                                }

                                // This callback has no onFinish. The progress dialog is closed by
                                // the chained request's onFinish after success, or right here
                                // after a failure.
                                @Override
                                public void onFailure(@android.support.annotation.NonNull RequestError error) {
                                    showToast(error.getMessage());
                                    dismissDialog();
                                }
                            });
                        }
                    });
                    builder.show();
                } else {
                    // No payment pending: a plain confirmation, then cancelOrderObp with an empty
                    // reason code.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(OrderDetailActivity.this.getContext());
                    builder.setMessage("您确定取消此订单吗");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            orderService.cancelOrderObp(TAG, orderId, "", new RequestCallback<Boolean>() {
                                @Override
                                public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                                    showToast("操作成功");
                                    setResult(RESULT_OK);
                                    loadOrderDetail();
                                }

                                @Override
                                public void onFailure(@android.support.annotation.NonNull RequestError error) {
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
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });

    }

    /**
     * @param orderGuid 订单guid
     * @param orderCode 订单编号
     */
    public void confirmOrder(final String orderGuid, String orderCode) {
        // Asks for confirmation, naming the order code or nothing when it is empty, then sends
        // confirmSignUpObp.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("您确定要确认此编号为" + (TextUtils.isEmpty(orderCode) ? "" : orderCode) + "的订单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.confirmSignUpObp(TAG, orderGuid, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(@android.support.annotation.NonNull RequestError error) {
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
     * @param orderGuid 订单guid
     */
    public void completeOrder(final String orderGuid) {
        // Sends cancelApplyWithdrawObp for the order at once, with no confirmation prompt.
        showDialog();
        orderService.cancelApplyWithdrawObp(TAG, orderGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * @param orderGuid 订单guid
     * @param opinion   确认信息
     */
    public void performOrderAction(String orderGuid, String opinion) {
        // Sends confirmSignUpOsp with the user's text as the opinion and no further prompt;
        // reached from onSubmit for the "SignUpConfirm" tag.
        showDialog();
        orderService.confirmSignUpOsp(TAG, orderGuid, opinion, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * @param orderGuid 订单guid
     * @param opinion   确认信息
     */
    public void signOrder(String orderGuid, String opinion) {
        // Sends confirmBackOsp with the user's text; reached from onSubmit for the "BackConfirm"
        // tag.
        showDialog();
        orderService.confirmBackOsp(TAG, orderGuid, opinion, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * @param orderGuid 订单guid
     */
    public void confirmReschedule(final String orderGuid, final String guid) {
        // Asks "是否计调确认？" first and sends confirmPlanOsp with both the order guid and the second
        // guid only on "确定".
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("是否计调确认？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.confirmPlanOsp(TAG, orderGuid, guid, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(@android.support.annotation.NonNull RequestError error) {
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
     * @param orderGuid 订单guid
     */
    public void finishOrder(String orderGuid) {
        // Sends cancelApplyWithdrawOsp at once, the Osp counterpart of completeOrder.
        showDialog();
        orderService.cancelApplyWithdrawOsp(TAG, orderGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * @param orderGuid 订单guid
     */
    public void removeOrder(String orderGuid) {
        // Sends confirmBill for the order at once, with no confirmation prompt.
        showDialog();
        orderService.confirmBill(TAG, orderGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(@android.support.annotation.NonNull RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }


    @Override
    public void onSubmit(String orderGuid, String content, String tag) {
        if (TextUtils.equals(tag, "SignUpConfirm")) {
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2))
                performOrderAction(orderGuid, content);
        } else if (TextUtils.equals(tag, "BackConfirm")) {
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2))
                signOrder(orderGuid, content);
        }
    }

    @Override
    public void onRefuse2(String orderGuid, String code, String opinion) {
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            showDialog();
            orderService.cancelOrderOsp(TAG, orderGuid, code, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                    showToast("操作成功");
                    setResult(RESULT_OK);
                    loadOrderDetail();
                }

                @Override
                public void onFailure(@android.support.annotation.NonNull RequestError error) {
                    showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                }

                @Override
                public void onFinish() {
                    dismissDialog();
                }
            });
        } else {
            showDialog();
            orderService.cancelOrderObp(TAG, orderGuid, code, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(@android.support.annotation.NonNull Boolean result) {
                    showToast("操作成功");
                    setResult(RESULT_OK);
                    loadOrderDetail();
                }

                @Override
                public void onFailure(@android.support.annotation.NonNull RequestError error) {
                    showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                }

                @Override
                public void onFinish() {
                    dismissDialog();
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code returning RESULT_OK is passed on to this screen's caller and triggers a
        // reload.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadOrderDetail();
        }
    }

    @Override
    protected void onResume() {
        // Matches the start rule in loadOrderDetail, so the timer resumes after the screen comes
        // back while checkPermission() is false.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (!UserSession.INSTANCE.checkPermission() && adapter != null) {
            adapter.startTimer();
        }
    }

    @Override
    protected void onPause() {
        // The timer is stopped whenever the screen leaves the foreground; onDestroy stops it again
        // as a final guard.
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
     * Each lifecycle override from here on only adds the NetworkBench agent's hook around the
     * super call.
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
