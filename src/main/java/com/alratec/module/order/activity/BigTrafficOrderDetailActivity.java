/*
 * Shows the detail of a flight or train order as a RecyclerView list, with the order type taken
 * from the trafficType extra, and lets the user act on the order. onCreate reads the trafficType,
 * id and routeOrderGuid extras, builds the views and calls loadOrderDetail. Its success callback
 * rebuilds itemList in a fixed order: ticket info, tourists, settlement, mailing address and a
 * rule row. For flights it first fetches udesk service info, then refreshes the adapter and adds a
 * bottom service bar. Public dialog methods send cancel, confirm or delete requests, then reload
 * or leave and report back through a router callback; certification photos arrive from the picker
 * or a UCrop result and are uploaded against orderId.
 */
package com.alratec.module.order.activity;

import android.app.Activity;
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
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter.TrafficOrderDetailAdapter;
import com.alratec.module.order.adapter.TrafficOrderDetailAdapter.ItemType;
import com.alratec.module.order.bean.OrderSettleTitleBean;
import com.alratec.module.order.bean.TouristTitleBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.order.bean.TrainMailPaperBillInfo;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

/**
 * Implements PhotoPickerCallback so the picker fragment opened by showCertificationPhotoPicker
 * hands its selected paths back to onPhotosSelected.
 */
@NBSInstrumented
public class BigTrafficOrderDetailActivity extends BaseActivity implements PhotoPickerFragment.PhotoPickerCallback {

    /**
     * Set in loadOrderDetail only when the response has a paper-ticket model with at least one
     * non-empty consignee or address field. The MAIL_TICKET_ADDRESS row holds nothing but its item
     * type, so this public field is where that row's data lives.
     */
    public  TrainMailPaperBillInfo mailPaperBillInfo;  //报销凭证地址的信息
    /**
     * Read from the trafficType extra. "1" and "2" pick the flight and train titles in onCreate,
     * and only "1" leads to the udesk lookup and the service bar.
     */
    private String trafficType;
    /**
     * Comes from the "id" extra and is used by the detail request and by certification uploads;
     * the dialog methods take their own orderId parameter instead.
     */
    private String orderId;
    private RecyclerView recyclerView;
    /**
     * The adapter is built with this instance and is only told to notify, so the list is cleared
     * and refilled in place rather than replaced.
     */
    private List<ItemData> itemList = new ArrayList<>();
    private TrafficOrderDetailAdapter adapter;
    /**
     * Holds the last successful response itself, not the clone shown in the list; it stays null
     * until the first load succeeds, and getOrderInfo returns it as is.
     */
    private TrafficOrderInfoBean orderInfo;
    private String routeOrderGuid;

    /**
     * 启用UDESK在线服务
     */
    private boolean udeskEnabled;
    /**
     * Stays null unless a udesk response reports isUdesk(); the service entry is added only when
     * it is set.
     */
    private UdeskInfoBean udeskInfo;

    public TrafficOrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    /**
     * Request helpers shared by every network call on this screen; each call passes TAG as its
     * first argument.
     */
    private OrderApi orderService = new OrderApi();
    private TicketApi ticketService = new TicketApi();
    /**
     * Empty-state view shown when the detail request fails; its refresh click runs loadOrderDetail
     * again.
     */
    private EmptyView promptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by exitMethod at the end, so all
        // setup below falls inside the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_tourist_order_detail_activity);
        // Each missing extra defaults to "", which then goes to the detail request unchanged.
        trafficType = getStringExtra("trafficType", "");
        orderId = getStringExtra("id", "");
        routeOrderGuid = getStringExtra("routeOrderGuid","");
        // Any trafficType other than "1" or "2", including the "" default, gets the generic title.
        if (TextUtils.equals("1", trafficType)) {
            setSecondToolbar("机票订单详情");
        } else if (TextUtils.equals("2", trafficType)) {
            setSecondToolbar("火车票订单详情");
        } else {
            setSecondToolbar("订单详情");
        }
        // initViews must run before loadOrderDetail, because the request callbacks use adapter and
        // promptView.
        initViews();
        showLoadingView();
        loadOrderDetail();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, false);
        // The adapter shares itemList, so later changes to the list only need
        // notifyDataSetChanged.
        adapter = new TrafficOrderDetailAdapter(itemList);
        recyclerView.setAdapter(adapter);
        // Retrying from the empty view repeats the whole detail load, including its own loading
        // view.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loadOrderDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Requests the detail with trafficType, orderId and routeOrderGuid. On success it rebuilds
     * itemList and either refreshes at once or leaves the refresh to loadUdeskInfo. On failure it
     * replaces the list with promptView showing the error message. The cancel and confirm dialogs
     * also call it after a successful action.
     */
    private void loadOrderDetail() {
        showLoadingView();
        orderService.getTrafficOrderDetail(TAG, trafficType, orderId,routeOrderGuid, new RequestCallback<TrafficOrderInfoBean>() {
            @Override
            public void onSuccess(TrafficOrderInfoBean data) {
                // Keeps the raw response in the field before anything else, so the transport
                // checks below can read it through BigTrafficOrderDetailActivity.this.
                orderInfo = data;
                itemList.clear();
                // The ticket-info row is built from data.clone() with its item_type set to
                // TRAFFIC_TICKET_INFO_ITEM. This local name hides the orderInfo field.
                TrafficOrderInfoBean orderInfo = (TrafficOrderInfoBean) data.clone();
                orderInfo.item_type = ItemType.TRAFFIC_TICKET_INFO_ITEM.getIntValue();
                itemList.add(orderInfo);
                //出行人信息
                if (!TextUtils.isEmpty(data.touristLinkMan) || !TextUtils.isEmpty(data.touristLinkPhone) || EmptyUtils.isNotEmpty(data.touristModels)) {
                    TouristTitleBean touristInfo = new TouristTitleBean(ItemType.TOURIST_INFO.getIntValue());
                    touristInfo.list = data.touristModels;
                    touristInfo.linkMan = data.touristLinkMan;
                    touristInfo.linkPhone = data.touristLinkPhone;
                    itemList.add(touristInfo);
                }
                //结算信息
                if (!TextUtils.isEmpty(data.actualPayable) || EmptyUtils.isNotEmpty(data.actualReceivable)) {
                    OrderSettleTitleBean settleInfo = new OrderSettleTitleBean(ItemType.SETTLE_INFO.getIntValue());
                    settleInfo.airTicketInsurancePrice =data.ticketInsurancePrice ;
                    settleInfo.airticketprice=data.airTicketSettlementInfos;
                    settleInfo.trainTicketPrice=data.trainTicketSettlementInfos;
                    settleInfo.amountSales = data.actualPayable;
                    settleInfo.amountBuyer = data.actualReceivable;
                    settleInfo.discountAmount=data.discountAmount;

                    // Only when both transportType and trainTicketType are "2" are the mailing
                    // fee, procedure fee and ticket count copied. A null or empty value becomes
                    // "", so the row never holds null for these three.
                    if (TextUtils.equals("2",BigTrafficOrderDetailActivity.this.orderInfo.transportType) && TextUtils.equals("2",BigTrafficOrderDetailActivity.this.orderInfo.trainTicketType)) {
                        String mail ="";
                        String procedureFee ="";
                        String buyNum="";
                        if(!TextUtils.isEmpty(data.mailingFee)){
                            mail =data.mailingFee;
                        }
                        if(!TextUtils.isEmpty(data.procedureFee)){
                            procedureFee =data.procedureFee;
                        }
                        if(!TextUtils.isEmpty(data.ticketQty)){
                            buyNum =data.ticketQty;
                        }
                        settleInfo.__mailingFee =mail;
                        settleInfo.__procedureFee =procedureFee;
                        settleInfo.__ticketQty =buyNum;
                    }
                    itemList.add(settleInfo);
                }

                //是否要加邮寄地址
                if (EmptyUtils.isNotEmpty(data.paperTicketModel) && (!TextUtils.isEmpty(data.paperTicketModel.consigneeName) || !TextUtils.isEmpty(data.paperTicketModel.consigneePhone)
                        || !TextUtils.isEmpty(data.paperTicketModel.mailingAddress) || !TextUtils.isEmpty(data.paperTicketModel.mailingCity)
                        || !TextUtils.isEmpty(data.paperTicketModel.mailingPostcode) || !TextUtils.isEmpty(data.paperTicketModel.mailingProvince)
                        || !TextUtils.isEmpty(data.paperTicketModel.mailingRegion))) {
                    mailPaperBillInfo=data.paperTicketModel;
                    itemList.add(new ItemData(ItemType.MAIL_TICKET_ADDRESS.getIntValue()));
                }


                // The rule row is always appended and always comes last.
                itemList.add(new ItemData(ItemType.BACK_UPDATE_RULE.getIntValue()));
                //查询UDESK在线服务信息
                if (!udeskEnabled && TextUtils.equals("1", trafficType)) {
                    loadUdeskInfo();
                } else {
                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                }

                // The local clone, not the field, is handed to the adapter, and startCountDown is
                // called after every successful load.
                if (adapter != null) {
                    adapter.setOrderInfo(orderInfo);
                    adapter.startCountDown();
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Shows the request's message in the empty view; the previous itemList contents
                // are not cleared on failure.
                promptView.setPrompt(e.getMessage());
                showEmptyView(promptView);
            }
        });

    }

    /**
     * Fills bottom_layout with the service bar. For ACCOUNT_TYPE_2 sessions the whole bar is
     * hidden and nothing is added. It is called only from loadUdeskInfo's onFinish once udeskInfo
     * is set.
     */
    private void addServiceView() {
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        // Clears earlier children so that repeated calls do not stack several service bars.
        bottomLayout.removeAllViews();
        View serviceLayout = LayoutInflater.from(getContext()).inflate(R.layout.order_online_service_layout, null);
        LinearLayout onlineService = (LinearLayout) serviceLayout.findViewById(R.id.online_service);
        // The generic online service entry is always hidden here; only the air-ticket entry can
        // appear.
        onlineService.setVisibility(View.GONE);
        LinearLayout airTicketService = (LinearLayout) serviceLayout.findViewById(R.id.airticket_service);
        // Without udeskInfo the air-ticket entry is hidden, leaving an empty bar.
        if (udeskInfo != null) {
            airTicketService.setVisibility(View.VISIBLE);
            airTicketService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The double-click guard keeps a quick second tap from opening the service
                    // page twice.
                    if (!CommonUtils.isDoubleClick()) {
                        HashMap<String, Object> params = new HashMap<>();
                        // Every udesk field is sent under its own key, except sign_str, which goes
                        // as "signature".
                        params.put("c_name", udeskInfo.c_name);
                        params.put("c_phone", udeskInfo.c_phone);
                        params.put("c_company", udeskInfo.c_company);
                        params.put("nonce", udeskInfo.nonce);
                        params.put("timestamp", udeskInfo.timestamp);
                        params.put("web_token", udeskInfo.web_token);
                        params.put("signature", udeskInfo.sign_str);
                        // The query string is joined to udeskInfo.url with "&", so the URL is
                        // expected to already contain a "?" query part.
                        NativeRouter.open(udeskInfo.url + "&" + CommonUtils.buildQueryString(params), getContext());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            airTicketService.setVisibility(View.GONE);
        }
        bottomLayout.addView(serviceLayout);
    }

    /**
     * Asks for udesk info, with "7" as the third argument. onSuccess records the info only when
     * isUdesk() is true, and failures are ignored. onFinish then does the list refresh that
     * loadOrderDetail skipped.
     */
    private void loadUdeskInfo() {
        ticketService.getUdeskInfo(TAG, "", "", "7", new RequestCallback<UdeskInfoBean>() {
            @Override
            public void onSuccess(UdeskInfoBean data) {
                // Once true, udeskEnabled is never reset here, so later reloads of this screen
                // skip the lookup.
                if (data.isUdesk()) {
                    udeskEnabled = true;
                    udeskInfo = data;
                }
            }

            @Override
            public void onFailure(RequestError e) {

            }

            // Refreshing here instead of in onSuccess means the list is shown even when the lookup
            // fails or udesk is off.
            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                dismissLoadingView();
                // The service bar is added only with udesk info and a flight order.
                if (udeskInfo != null && TextUtils.equals(trafficType, "1")) {
                    addServiceView();
                }
            }
        });
    }

    /**
     * Flight cancel dialog. On confirm it shows a progress dialog and calls cancelAirTicket with
     * the given orderId and an empty third argument. Success shows a toast, notifies the router
     * callback and reloads; failure shows the server message or "操作失败"; onFinish hides the
     * progress dialog. orderClassification is not passed on.
     */
    public void showCancelOrderDialog(final String orderId, String orderClassification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.cancelAirTicket(TAG, orderId, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        showToast("操作成功");
                        notifyCallbackResult();
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        showToast(!TextUtils.isEmpty(e.getMessage())? e.getMessage(): "操作失败");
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
     * Same flow as showCancelOrderDialog, but the request goes through cancelTrainTicket.
     */
    public void showCancelTicketDialog(final String orderId, String orderClassification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.cancelTrainTicket(TAG, orderId, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        showToast("操作成功");
                        notifyCallbackResult();
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        showToast(!TextUtils.isEmpty(e.getMessage())? e.getMessage(): "操作失败");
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
     * Flight confirm dialog. A null or empty orderSn is shown as "" in the message rather than as
     * "null". After a successful confirm the detail is reloaded.
     */
    public void showConfirmOrderDialog(final String orderId, String orderSn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定要确认此编号为" + (TextUtils.isEmpty(orderSn) ? "" : orderSn) + "的订单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.confirmAirTicket(TAG, orderId, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        showToast("操作成功");
                        notifyCallbackResult();
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        showToast(!TextUtils.isEmpty(e.getMessage())? e.getMessage(): "操作失败");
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
     * Same flow as showConfirmOrderDialog, but the request goes through confirmTrainTicket.
     */
    public void showConfirmTicketDialog(final String orderId, String orderSn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定要确认此编号为" + (TextUtils.isEmpty(orderSn) ? "" : orderSn) + "的订单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.confirmTrainTicket(TAG, orderId, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        showToast("操作成功");
                        notifyCallbackResult();
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        showToast(!TextUtils.isEmpty(e.getMessage())? e.getMessage(): "操作失败");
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
     * Flight delete dialog. After success it calls viewBack() instead of reloading the detail; the
     * router callback is notified first.
     */
    public void showDeleteOrderDialog(final String orderId, String orderSn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定要删除此编号为" + (TextUtils.isEmpty(orderSn) ? "" : orderSn) + "的订单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.deleteAirTicket(TAG, orderId, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        showToast("操作成功");
                        notifyCallbackResult();
                        viewBack();
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        showToast(!TextUtils.isEmpty(e.getMessage())? e.getMessage(): "操作失败");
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
     * Same flow as showDeleteOrderDialog, but the request goes through deleteTrainTicket.
     */
    public void showDeleteTicketDialog(final String orderId, String orderSn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定要删除此编号为" + (TextUtils.isEmpty(orderSn) ? "" : orderSn) + "的订单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.deleteTrainTicket(TAG, orderId, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        showToast("操作成功");
                        notifyCallbackResult();
                        viewBack();
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        showToast(!TextUtils.isEmpty(e.getMessage())? e.getMessage(): "操作失败");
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
     * Opens the photo picker as a dialog fragment; the chosen path comes back through
     * onPhotosSelected and is uploaded.
     */
    public void showCertificationPhotoPicker() {
        PhotoPickerFragment photoPickerFragment = new PhotoPickerFragment();
        Bundle arguments = new Bundle();
        // Only one photo is picked, and the result arrives through onPhotosSelected(...) below.
        arguments.putInt("count", 1);
        // The GENERAL type is passed in; onPhotosSelected also compares the returned type with
        // ALBUM.
        arguments.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
        photoPickerFragment.setArguments(arguments);
        photoPickerFragment.show(getSupportFragmentManager(), "train_certification");
    }

    /**
     * Uploads against the orderId field from the intent, not a dialog parameter. Success only
     * shows a toast and does not reload the detail.
     */
    private void uploadCertification(List<File> images) {
        showDialog();
        orderService.uploadCertification(TAG, orderId, images, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                showToast("上传成功");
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
     * Looks up the router callback registered under the "callBackId" extra and calls onBack with
     * this activity. It does nothing if the extra is empty or no callback is registered.
     */
    private void notifyCallbackResult() {
        String callbackId = getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callbackId)) {
            NativeRouter.RouteCallback callback = NativeRouter.getCallback(callbackId);
            if (callback != null) {
                HashMap<String, Object> params = new HashMap<>();
                // The same delete_result value of "1" is sent after cancel, confirm and delete
                // alike.
                params.put("delete_result", "1");
                callback.onBack(params, BigTrafficOrderDetailActivity.this);
            }
        }
    }

    /**
     * Returns the first word of s after separators are collapsed. Null or empty input is returned
     * unchanged. For example "北京，朝阳区" becomes "北京 朝阳区" and gives "北京", and ",,," collapses to ""
     * and gives "".
     */
    private String extractFirstToken(String s) {
        if (!TextUtils.isEmpty(s)) {
            // Each run of whitespace, ASCII or full-width commas and periods, hyphens, em dashes,
            // enumeration commas, slashes or backslashes becomes one space, and the ends are
            // trimmed.
            String normalized = Pattern.compile("[\\s,，.。\\-—、/\\\\]+")
                    .matcher(s).replaceAll(" ").trim();
            String[] tokens = normalized.split(" ");
            // split on a string gives at least one element, so tokens[0] is taken whenever this
            // line is reached.
            return tokens.length > 0 ? tokens[0] : normalized;
        }
        return s;
    }

    @Override
    public void onPhotosSelected(int requestCode, List<String> photos, int photoPickerType) {
        // Only the first path is used, and both the list and that path must be non-empty, or
        // nothing happens.
        if (EmptyUtils.isNotEmpty(photos) && EmptyUtils.isNotEmpty(photos.get(0))) {
            try {
                File file = new File(photos.get(0));
                if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == photoPickerType) {
                    String cachePath = CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES);
                    new File(cachePath + "/crop.jpg");
                }
                List<File> imgs = new ArrayList<>();
                // The picked file is wrapped in a one-element list because uploadCertification
                // takes a list.
                imgs.add(file);
                uploadCertification(imgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片裁剪返回
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                File file = new File(resultUri.getPath());
                List<File> imgs = new ArrayList<>();
                imgs.add(file);
                if (EmptyUtils.isNotEmpty(imgs)) {
                    uploadCertification(imgs);
                }
            } else {
                // A RESULT_OK crop with no output Uri shows "裁剪失败" instead of uploading.
                showToast("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            // Appending "" turns the message into a String; a null message shows up as "null".
            showToast(cropError.getMessage()+"");
        }
    }

    @Override
    protected void onResume() {
        // Restarts the adapter countdown when the screen returns to the foreground, pairing with
        // the stop in onPause.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (adapter != null) {
            adapter.startCountDown();
        }
    }

    @Override
    protected void onPause() {
        // Stops the countdown while the screen is not visible.
        super.onPause();
        if (adapter != null) {
            adapter.stopCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown again on destroy, in case the activity ends without the matching
        // onPause stop having run.
        super.onDestroy();
        if (adapter != null) {
            adapter.stopCountDown();
        }
    }

    public NBSTraceUnit traceUnit;

    /**
     * The lifecycle overrides from here on only report each event to the NBS agent around the
     * matching super call.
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
}
