/*
 * Shows a board of order actions as a four-column grid of icons and turns the tapped action code
 * into the matching navigation or host-activity call. newInstance stores the host activity, the
 * order type and the action list. The caller then fills in the order details through the setters
 * before showForActivity puts the dialog on screen. When the view is created, the actions become
 * grid items whose icons getActionIcon picks from the order type, the action code and, for "sk"
 * orders, the account type. A tap passes the same code to handleAction, which opens a native
 * screen, a web page through NativeRouter, a nested dialog, a network request or a method on the
 * host activity, and then the board is dismissed. The remaining methods set window alpha and
 * measure the screen.
 */
package com.alratec.module.order.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.ApplyForGroupQuitActivity;
import com.alratec.module.order.activity.BaoTuanOrderDetailActivity;
import com.alratec.module.order.activity.BaoTuanOrderListActivity;
import com.alratec.module.order.activity.BuchaConfirmActivity;
import com.alratec.module.order.activity.DestinationOrderDetailActivity;
import com.alratec.module.order.activity.DestinationOrderListActivity;
import com.alratec.module.order.activity.GroupInlandOrderDetailActivity;
import com.alratec.module.order.activity.GroupInlandOrderDetailFxsActivity;
import com.alratec.module.order.activity.GroupInlandRequestSheetDetailActivity;
import com.alratec.module.order.activity.GroupOrderDetailActivity;
import com.alratec.module.order.activity.OrderDetailActivity;
import com.alratec.module.order.activity.PayOnlineActivity;
import com.alratec.module.order.activity.QuotationActivity;
import com.alratec.module.order.activity.SelfRunInputFinishActivity;
import com.alratec.module.order.activity.SelfRunOrderDetailActivity;
import com.alratec.module.order.activity.SelfRunOrderListActivity;
import com.alratec.module.order.activity.SelfRunUnsubscribeVerifyActivity;
import com.alratec.module.order.activity.SettlementDetailActicity;
import com.alratec.module.order.activity.SkOrderListActivity;
import com.alratec.module.order.activity.SkSignUpConfirmationActivity;
import com.alratec.module.order.activity.SubmitGroupQuitActivity;
import com.alratec.module.order.activity.SupplierCfdOrderWithdrawGroupActivity;
import com.alratec.module.order.activity.SupplierDesOrderDetailActivity;
import com.alratec.module.order.activity.SupplierDestinationOrderListActivity;
import com.alratec.module.order.activity.SupplierFillDeliveryInfoActivity;
import com.alratec.module.order.activity.SupplierOrderTuidingVerifyActivity;
import com.alratec.module.order.activity.SupplierSignupConfirmActivity;
import com.alratec.module.order.activity.TouristOrderActivity;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.activity.TuiDingVerifyActivity;
import com.alratec.module.order.activity.VisaOrderConfirmationActivity;
import com.alratec.module.order.activity.VisaOrderDetailActivity;
import com.alratec.module.order.activity.VisaOrderListActivity;
import com.alratec.module.order.adapter2.OrderPlatformViewHolder;
import com.alratec.module.order.bean.DestinationOrderOperateType;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.LineOrderApplyWithdrawInfoBean;
import com.alratec.module.order.bean.LineOrderWithdrawAudiInfoBean;
import com.alratec.module.order.bean.OrderHandleBoardItem;
import com.alratec.module.order.bean.SelfRunOrderOperateType;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单操作面板对话框
 */
@NBSInstrumented
public class OrderHandleBoardDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Fragment tag used by showForActivity when calling show(); the nested dialogs opened from
     * handleAction use their own tags such as "Withdraw", "MentionConfirmation" or "BargainPrice".
     */
    private static final String TAG = "OrderHandleBoardDialog";
    /**
     * Actions to show, each giving a display name and the code that both getActionIcon and
     * handleAction match on. newInstance assigns it only when the given list is non-empty, so it
     * holds either that list or null.
     */
    private List<HandleBean> handleBeans;
    /**
     * Selects the branch in both getActionIcon and handleAction; the literals matched are "sk",
     * "tourist", "visa", "group", "quotation", "groupInland", "bill_settle", "baotuan" and
     * "ziying". Any other value, null included, matches none of them, so every item falls back to
     * the detail icon and a tap does nothing beyond closing the board.
     */
    private String orderType;
    /**
     * Order id sent to the targets under "id", "guid", "Guid", "OrderGuid" or "wapOrderGuid"
     * depending on the branch, so a change here has to keep the key each branch uses.
     */
    private String orderGuid;
    /**
     * Order code passed along with the id by several branches; the "quotation" branch uses it as
     * the quotation id, and the supplier pickup confirmation hands it to
     * SupplierZitiConfirmDialog.
     */
    private String orderCode;
    /**
     * Forwarded unchanged to the detail screens under the extra key "hiddenOpration", which is
     * spelled that way in every put in handleAction.
     */
    private String hiddenOperation;
    /**
     * Read only by the tourist "BargainPrice" action, which hands it with the order id to
     * TouristPriceModifyDialog.
     */
    private String price;
    /**
     * Compared against "2" in many branches to choose between two target screens or two web pages.
     * In the non-supplier "OrderPayment" path, the value "1" is read from the host's order bean
     * instead of from this field.
     */
    private String productType;
    /**
     * Read only in the tourist detail branch, where "2" together with productType "2" and a
     * passing permission check routes to DestinationOrderDetailActivity.
     */
    private String touristType;
    /**
     * Read only by the tourist "Booking" action, where it helps choose between the native booking
     * route and the web reservation page.
     */
    private boolean isH5Mode;
    private java.io.Serializable data;
    /**
     * Host activity used to start screens and to open NativeRouter links, and whose fragment
     * manager shows the nested dialogs; handleAction casts it to concrete list or detail types.
     * Both newInstance and showForActivity cast their argument to BaseActivity, so the host must
     * extend it or the cast throws ClassCastException.
     */
    private BaseActivity activity;
    /**
     * Created in newInstance and used by the two withdraw-info requests in handleAction, so the
     * dialog has to be built through newInstance for those actions to work.
     */
    private OrderApi orderApi;

    /**
     * Created in onCreate and read by the tourist "Booking" action for two stored booking flags,
     * so that action depends on onCreate having run.
     */
    private SPUtils spUtils;

    public OrderHandleBoardDialog() {
        super();
    }

    public void setOrderGuid(String orderGuid) {
        this.orderGuid = orderGuid;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setHiddenOperation(String hiddenOperation) {
        this.hiddenOperation = hiddenOperation;
    }

    /** The row's order, handed on as "data" to the self-run screens that read it. */
    public void setData(java.io.Serializable data) {
        this.data = data;
    }

    public void setIsH5Mode(boolean h5Mode) {
        isH5Mode = h5Mode;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setTouristType(String touristType) {
        this.touristType = touristType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Records the host, then shows the board under TAG on the host's support fragment manager. It
     * returns without showing when the host is finishing or this fragment is already added, which
     * stops a second call from adding it twice. Any exception from show(), such as the
     * IllegalStateException a fragment commit throws after the host has saved its state, is caught
     * and printed, and the board is then not shown.
     */
    public void showForActivity(FragmentActivity activity) {
        this.activity = (BaseActivity) activity;

        // The activity is assigned before the guard, so even a call that returns early replaces
        // the stored host.
        FragmentManager manager = activity.getSupportFragmentManager();
        if (activity.isFinishing() || isAdded())
            return;
        try {
            show(manager, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the board for one order by creating the OrderApi, storing the host and the order
     * type, and keeping the action list only when it is non-empty. The order fields set later
     * through the setters (id, code, product type and so on) must be in place before a tap,
     * because handleAction reads them at that moment rather than here.
     */
    public static OrderHandleBoardDialog newInstance(Context context, List<HandleBean> handleBeans, String orderType) {

        OrderHandleBoardDialog orderHandleBoardDialog = new OrderHandleBoardDialog();

        orderHandleBoardDialog.orderApi = new OrderApi();

        orderHandleBoardDialog.activity = (BaseActivity) context;
        orderHandleBoardDialog.orderType = orderType;

        if (EmptyUtils.isNotEmpty(handleBeans)) {
            orderHandleBoardDialog.handleBeans = handleBeans;
        }
        // The arguments Bundle is left empty; none of the fields above are put into it, so they
        // exist only on this instance.
        Bundle args = new Bundle();
        orderHandleBoardDialog.setArguments(args);
        return orderHandleBoardDialog;
    }

    /**
     * Inflates the board layout through inflate2 from the base class and creates spUtils, which
     * the tourist booking action reads later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflate2(R.layout.order_handle_board);

        spUtils = new SPUtils(getContext());

        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With no actions the method stops here, before the background tap, the cancel button, the
        // grid layout manager and the adapter are set up, so none of those get listeners or an
        // adapter.
        if (EmptyUtils.isEmpty(handleBeans)) {
            return;
        }

        ((ImageView) findView(R.id.bg_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                OrderHandleBoardDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RecyclerView gridView = (RecyclerView) findView(R.id.gridview);

        // Both the cancel button and the background image close the board with a plain dismiss(),
        // wrapped in the NBS click instrumentation enter and exit calls like the other click
        // handlers in this class.
        View cancelButton = findView(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                OrderHandleBoardDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Converts each action into a grid item in the same order, so grid position i shows
        // handleBeans[i]. The icon comes from getActionIcon with that action's code; for example,
        // code "Cancel" on an "sk" order gets order_icon_qxdd.
        List<OrderHandleBoardItem> itemBeen = new ArrayList<>();
        for (int i = 0; i < handleBeans.size(); i++) {
            OrderHandleBoardItem orderHandleBoardItem = new OrderHandleBoardItem(handleBeans.get(i).getName(),
                    handleBeans.get(i).getCode(),
                    getActionIcon(handleBeans.get(i).getCode()));
            itemBeen.add(orderHandleBoardItem);
        }

        // Four columns: eight actions fill two rows, and five actions fill one row and put a
        // single item on a second row.
        createGridLayout(gridView, 4);

        // EfficientRecyclerAdapter binds each item through OrderPlatformViewHolder into the
        // order_handle_board_item layout.
        EfficientRecyclerAdapter<OrderHandleBoardItem> eAdapter = new EfficientRecyclerAdapter<
                OrderHandleBoardItem>(R.layout.order_handle_board_item,
                OrderPlatformViewHolder.class, itemBeen);

        gridView.setAdapter(eAdapter);

        eAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<OrderHandleBoardItem>() {
            @Override
            public void onItemClick(EfficientAdapter<OrderHandleBoardItem> viewHolder,
                                    View view, OrderHandleBoardItem item, int position) {
                // 防止多次点击
                if (CommonUtils.isDoubleClick()) {
                    // Returning here also keeps the board open, because the dismiss below is
                    // skipped for the dropped tap.
                    return;
                }
                if (item != null) {
                    // The action runs before the board is dismissed. dismissAllowingStateLoss is
                    // used so that closing does not throw if the host has already saved its state,
                    // for example right after handleAction has started another screen.
                    handleAction(item.code);
                    OrderHandleBoardDialog.this.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Attaches a vertical GridLayoutManager with the given span count to the RecyclerView and
     * returns it; the caller does not use the returned manager. It uses the stored activity as
     * context, so newInstance must have set it.
     */
    private GridLayoutManager createGridLayout(RecyclerView rv, int spanCount) {
        GridLayoutManager glm = new GridLayoutManager(activity, spanCount);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        rv.setLayoutManager(glm);
        return glm;
    }

    /**
     * Returns the drawable for one action code, chosen first by orderType and then, for "sk"
     * orders, by whether the account type equals ACCOUNT_TYPE_2. Codes are compared exactly with
     * TextUtils.equals, and any combination not listed falls through to order_icon_ddxq at the
     * end. For example, a "bill_settle" order has no branch here, so both its "View" and
     * "OrderPayment" items show the detail icon.
     */
    private int getActionIcon(String code_name) {

        if (TextUtils.equals("sk", orderType)) {
            // The same account check selects the supplier branch in handleAction, so one "sk" code
            // can map to a different icon per account type. For instance, "WithdrawConfirm" shows
            // order_icon_tdsh here but order_icon_tuituan in the other branch.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                if (TextUtils.equals(code_name, "SignUpConfirm")) { //我要报名确认 order_bmqrd
                    return R.drawable.order_icon_bmqrd;
                } else if (TextUtils.equals(code_name, "Withdraw")) { //order_zjtt
                    return R.drawable.order_icon_zjtt;
                } else if (TextUtils.equals(code_name, "Cancel")) {// 取消订单 order_qxdd
                    return R.drawable.order_icon_qxdd;
                } else if (TextUtils.equals(code_name, "SignUpConfirmation")) { //我要报名确认 order_bmqrd
                    return R.drawable.order_icon_bmqrd;
                } else if (TextUtils.equals(code_name, "DepartureNotice") ||
                        TextUtils.equals(code_name, "DownloadDepartureNotice")) { //出团通知书 order_cttzs
                    return R.drawable.order_icon_cttzs;
                } else if (TextUtils.equals(code_name, "OrderDetail") || TextUtils.equals(code_name, "View")) { //订单详情 order_ddxq
                    return R.drawable.order_icon_ddxq;
                } else if (TextUtils.equals(code_name, "WithdrawAudit") || TextUtils.equals(code_name, "WithdrawConfirm")) { //退团审核 order_tdsh
                    return R.drawable.order_icon_tdsh;
                } else if (TextUtils.equals(code_name, "EnterExpressInfo")) { //填写快递信息 order_fill_expressinfo
                    return R.drawable.order_icon_fill_expressinfo;
                } else if (TextUtils.equals(code_name, "MentionConfirmation")) { //订单自提确认 order_ztqr
                    return R.drawable.order_icon_ztqr;
                }
            } else {
                // Several codes share icons here: both notice codes use order_icon_cttzs, and both
                // payment codes use order_icon_zxzf. The DestinationOrderOperateType entries are
                // compared through value(), so those codes come from that enum rather than from
                // literals.
                if (TextUtils.equals(code_name, "ModifyBaseInfo")) {
                    return R.drawable.order_icon_xgjbxx;
                } else if (TextUtils.equals(code_name, "DownloadDepartureNotice")) {
                    return R.drawable.order_icon_cttzs;
                } else if (TextUtils.equals(code_name, "DepartureNotice")) {
                    return R.drawable.order_icon_cttzs;
                } else if (TextUtils.equals(code_name, "SignUpConfirm")) {
                    return R.drawable.order_icon_bmqrd;
                } else if (TextUtils.equals(code_name, "OrderEdit")) {
                    return R.drawable.order_icon_xgdd;
                } else if (TextUtils.equals(code_name, "Cancel")) {
                    return R.drawable.order_icon_qxdd;
                } else if (TextUtils.equals(code_name, "SignUpConfirmation")) { //我要报名确认 order_bmqrd
                    return R.drawable.order_icon_bmqrd;
                } else if (TextUtils.equals(code_name, "OrderPayment")) {
                    return R.drawable.order_icon_zxzf;
                } else if (TextUtils.equals(code_name, "View") ||
                        TextUtils.equals(code_name, "OrderDetail")) {
                    return R.drawable.order_icon_ddxq;
                } else if (TextUtils.equals(code_name, "WithdrawConfirm")) {
                    return R.drawable.order_icon_tuituan; // 我要退团
                } else if (TextUtils.equals(code_name, "ApplyWithdraw")) {
                    return R.drawable.order_icon_sqtt; // 申请退团
                } else if (TextUtils.equals(code_name, "CancelApplyWithdraw")) {
                    return R.drawable.order_icon_qxttsq; // 取消退团申请
                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.MERGE_ONLINE_PAY.value())) {//合并付款 order_zxzf
                    return R.drawable.order_icon_zxzf;
                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.BOOK_TRANSPORT.value())) {//购买交通 order_gmjt
                    return R.drawable.order_icon_gmjt;
                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.MODIFY.value())) {//修改订单 order_xgdd
                    return R.drawable.order_icon_xgdd;
                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.ORDER_EVALUATE.value())) {//评价 order_qpj
                    return R.drawable.order_icon_qpj;
                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.BIND_TOURIST.value())) {//绑定游客 order_bdyk
                    return R.drawable.order_icon_bdyk;
                } else if (TextUtils.equals(code_name, "TouristWithdrawConfirm")) { //退团审核 order_tdsh
                    return R.drawable.order_icon_tdsh;
                } else if (TextUtils.equals(code_name, "AdjustmentConfirm")) { //补差确认 order_bcqr
                    return R.drawable.order_icon_bcqr;
                }
            }

        } else if (TextUtils.equals("tourist", orderType)) {

            // The tourist handler in handleAction also accepts "CancelOrder", but only "Cancel" is
            // listed here, so a "CancelOrder" item gets the default detail icon.
            if (TextUtils.equals(code_name, "Booking")) {
                return R.drawable.order_icon_ddyd; // 订单预定
            } else if (TextUtils.equals(code_name, "BargainPrice")) {
                return R.drawable.order_icon_bctt; // 议价
            } else if (TextUtils.equals(code_name, "ConfirmPayment")) {
                return R.drawable.order_icon_zxzf; // 确认付款
            } else if (TextUtils.equals(code_name, "OrderPayment")) {
                return R.drawable.order_icon_zxzf; // 在线支付
            } else if (TextUtils.equals(code_name, "Cancel")) {
                return R.drawable.order_icon_qxdd; // 取消订单
            } else if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")
                    || TextUtils.equals(code_name, "ViewOrder")) { //订单详情 order_ddxq
                return R.drawable.order_icon_ddxq;
            }

        } else if (TextUtils.equals("visa", orderType)) {

            if (TextUtils.equals(code_name, "OrderPayment")) {
                return R.drawable.order_icon_zxzf; // 在线支付
            } else if (TextUtils.equals(code_name, "Cancel")) {
                return R.drawable.order_icon_qxdd; // 取消订单
            } else if (TextUtils.equals(code_name, "SignUpConfirmation")) {
                return R.drawable.order_icon_bmqrd; // 我要报名确认
            } else if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) {
                return R.drawable.order_icon_ddxq; // 订单详情
            }

        } else if (TextUtils.equals("group", orderType)) {

            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) {
                return R.drawable.order_icon_ddxq; // 订单详情
            }

        } else if (TextUtils.equals("quotation", orderType)) {

            // Only the quotation type maps "ViewQuotation" to the quotation sheet icon
            // order_icon_bjd.
            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) {
                return R.drawable.order_icon_ddxq; // 订单详情
            } else if (TextUtils.equals(code_name, "ViewQuotation")) {
                return R.drawable.order_icon_bjd; //报价单
            }

        } else if (TextUtils.equals("groupInland", orderType)) {
            // Both payment codes of this type, "CustomOrderOnlinePay" and "MergePay", share the
            // online payment icon.
            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) {
                return R.drawable.order_icon_ddxq; // 订单详情
            } else if (TextUtils.equals(code_name, "Cancel")) {
                return R.drawable.order_icon_qxdd; // 取消订单
            } else if (TextUtils.equals(code_name, "CustomOrderOnlinePay") || TextUtils.equals(code_name, "MergePay")) {
                return R.drawable.order_icon_zxzf; // 在线支付
            }

        } else if (TextUtils.equals("baotuan", orderType)) {
            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) {
                return R.drawable.order_icon_ddxq; // 订单详情
            } else if (TextUtils.equals(code_name, "Cancel")) {
                return R.drawable.order_icon_qxdd; // 取消订单
            } else if (TextUtils.equals(code_name, "CourtOrderOnlinePay")) {
                return R.drawable.order_icon_zxzf; // 在线支付
            }

        } else if (TextUtils.equals("ziying", orderType)) {
            // Apart from the detail pair, self-run codes come from
            // SelfRunOrderOperateType.value(). FINISHDATE reuses the evaluation icon
            // order_icon_qpj, and BACK_VERIFY reuses the edit icon order_icon_xgdd.
            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) {
                return R.drawable.order_icon_ddxq; // 订单详情
            } else if (TextUtils.equals(code_name, SelfRunOrderOperateType.CANCEL_ORDER.value())) {
                return R.drawable.order_icon_qxdd; // 取消订单
            } else if (TextUtils.equals(code_name, SelfRunOrderOperateType.CONFIRM_ORDER.value())) {
                return R.drawable.order_icon_bmqrd; // 确认下单
            } else if (TextUtils.equals(code_name, SelfRunOrderOperateType.FINISHDATE.value())) {
                return R.drawable.order_icon_qpj; // 填写结团时间
            } else if (TextUtils.equals(code_name, SelfRunOrderOperateType.BACK_VERIFY.value())) {
                return R.drawable.order_icon_xgdd; // 退订审核
            }
        }
        // Fallback for unmatched codes and order types; it is the same icon the "View" and
        // "OrderDetail" codes get explicitly.
        return R.drawable.order_icon_ddxq;

    }

    /**
     * Carries out one action code for the current order. It branches on orderType, then for "sk"
     * on the account type, then on the code, in the same structure as getActionIcon. A branch
     * either starts an Intent from the host, opens a URL with NativeRouter, shows a nested
     * DialogFragment on the host's fragment manager, sends a request whose reply picks the next
     * screen, or calls a method on the host cast to its concrete list or detail class. Branches
     * made only of instanceof checks do nothing when the host matches none of the listed classes,
     * and codes that match no branch are ignored.
     */
    public void handleAction(final String code_name) {


        if (TextUtils.equals("sk", orderType)) {

            // Supplier accounts get their own set of codes and targets; the else branch further
            // down handles every other account type for "sk" orders.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {// 供应商
                if (TextUtils.equals(code_name, "SignUpConfirm")) { //我要报名确认 order_bmqrd

                    // Screens started with startActivityForResult use request code 1, so the
                    // host's onActivityResult sees their return. Screens started with plain
                    // startActivity, such as SkSignUpConfirmationActivity below, send nothing back
                    // to the host.
                    Intent intent = new Intent(activity, SupplierSignupConfirmActivity.class);
                    intent.putExtra("id", orderGuid);
                    intent.putExtra("productType", productType);
                    activity.startActivityForResult(intent, 1);

                } else if (TextUtils.equals(code_name, "Withdraw")) { //order_zjtt

                    // With productType "2", TuituanConfirmDialog opens on the host's fragment
                    // manager; other values open SupplierCfdOrderWithdrawGroupActivity with only
                    // the order id.
                    if (TextUtils.equals("2", productType)) {
                        TuituanConfirmDialog.newInstance(orderGuid, orderCode).show(activity.getSupportFragmentManager(), "Withdraw");
                    } else {
                        Intent intent = new Intent(activity, SupplierCfdOrderWithdrawGroupActivity.class);
                        intent.putExtra("id", orderGuid);
                        activity.startActivityForResult(intent, 1);
                    }
                } else if (TextUtils.equals(code_name, "Cancel")) { // 取消订单 order_qxdd

                    // Cancel is delegated to whichever of four host screens is showing, each
                    // through a differently named method; a host that is none of them turns this
                    // into a no-op.
                    if (activity instanceof SkOrderListActivity) {
                        ((SkOrderListActivity) activity).cancelOrder(orderGuid);
                    } else if (activity instanceof OrderDetailActivity) {
                        ((OrderDetailActivity) activity).confirmCancelOrder(orderGuid);
                    } else if (activity instanceof SupplierDestinationOrderListActivity) {
                        ((SupplierDestinationOrderListActivity) activity).showCancelDialog(orderGuid);
                    } else if (activity instanceof SupplierDesOrderDetailActivity) {
                        ((SupplierDesOrderDetailActivity) activity).showCancelConfirm(orderGuid);
                    }
                } else if (TextUtils.equals(code_name, "SignUpConfirmation")) { //我要报名确认 order_bmqrd

                    Intent intent = new Intent(activity, SkSignUpConfirmationActivity.class);
                    intent.putExtra("id", orderGuid);
                    intent.putExtra("productType", productType);
                    activity.startActivity(intent);

                } else if (TextUtils.equals(code_name, "DepartureNotice") ||
                        TextUtils.equals(code_name, "DownloadDepartureNotice")
                        ) { //出团通知书 order_cttzs
                    // Both variants build a query from the order id and the buyer store id and
                    // user id held in UserSession. productType "2" uses the
                    // Route/DepartureNotice.aspx page keyed by "Guid", while other products use
                    // Order/FIT/NoticeGroup.aspx keyed by "OrderGuid".
                    if (TextUtils.equals("2", productType)) {
                        HashMap<String, String> params = new HashMap<>();

                        params.put("hidden_WebHeader", "1");
                        params.put("operate", "2");

                        params.put("Guid", orderGuid);
                        params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());// 当前采购商店铺Guid
                        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());// 当前登录人Guid

                        // The share link is built before "show_share" and "share_url" are added,
                        // so it carries only the five keys above. The opened URL then carries
                        // those five keys plus the two share keys, followed by the MyParams query
                        // after an "&".
                        String shareUrl = AppConstants.shareBaseUrl + "Route/DepartureNotice.aspx?" + CommonUtils.buildQueryString(params);

                        params.put("show_share", "1");
                        params.put("share_url", shareUrl);

                        NativeRouter.open(AppConstants.shareBaseUrl + "Route/DepartureNotice.aspx?" + CommonUtils.buildQueryString(params) + "&" + CommonUtils.buildQueryString(new MyParams()), activity);

                    } else {
                        HashMap<String, String> params = new HashMap<>();

                        params.put("hidden_WebHeader", "1");
                        params.put("operate", "2");

                        params.put("OrderGuid", orderGuid);
                        params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());// 当前采购商店铺Guid
                        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());// 当前登录人Guid

                        String shareUrl = AppConstants.shareBaseUrl + "Order/FIT/NoticeGroup.aspx?" + CommonUtils.buildQueryString(params);

                        params.put("show_share", "1");
                        params.put("share_url", shareUrl);

                        NativeRouter.open(AppConstants.shareBaseUrl + "Order/FIT/NoticeGroup.aspx?" + CommonUtils.buildQueryString(params) + "&" + CommonUtils.buildQueryString(new MyParams()), activity);
                    }
                } else if (TextUtils.equals(code_name, "OrderDetail") || TextUtils.equals(code_name, "View")) { //订单详情 order_ddxq
                    // Detail for productType "2" is SupplierDesOrderDetailActivity, otherwise
                    // OrderDetailActivity; both receive the id and the hidden-operation value but
                    // no order code.
                    if (TextUtils.equals("2", productType)) {
                        Intent intent = new Intent(activity, SupplierDesOrderDetailActivity.class);
                        intent.putExtra("id", orderGuid);
                        intent.putExtra("hiddenOpration", hiddenOperation);
                        activity.startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                        intent.putExtra("id", orderGuid);
                        intent.putExtra("hiddenOpration", hiddenOperation);
                        activity.startActivityForResult(intent, 1);
                    }
                } else if (TextUtils.equals(code_name, "WithdrawAudit") || TextUtils.equals(code_name, "WithdrawConfirm")) { //退团审核 order_tdsh
                    // Both withdraw codes go straight to the same supplier audit screen with the
                    // product type, unlike the non-supplier "WithdrawConfirm" branch, which first
                    // fetches audit info over the network.
                    Intent intent = new Intent(activity, SupplierOrderTuidingVerifyActivity.class);
                    intent.putExtra("id", orderGuid);
                    intent.putExtra("productType", productType);
                    activity.startActivityForResult(intent, 1);

                } else if (TextUtils.equals(code_name, "EnterExpressInfo")) { //填写快递信息 order_fill_expressinfo

                    Intent intent = new Intent(activity, SupplierFillDeliveryInfoActivity.class);
                    intent.putExtra("id", orderGuid);
                    activity.startActivityForResult(intent, 1);

                } else if (TextUtils.equals(code_name, "MentionConfirmation")) { //订单自提确认 order_ztqr

                    // The contact fields stay empty strings when the host is neither supplier
                    // destination screen; otherwise they are read from that host's currentOrder or
                    // skOrder.
                    String linkMan = "";
                    String linkPhone = "";
                    String touristOrderGuid = "";
                    if (activity instanceof SupplierDestinationOrderListActivity) {
                        linkMan = ((SupplierDestinationOrderListActivity) activity).currentOrder.touristLinkMan;
                        linkPhone = ((SupplierDestinationOrderListActivity) activity).currentOrder.touristLinkPhone;
                        touristOrderGuid = ((SupplierDestinationOrderListActivity) activity).currentOrder.touristOrderGuid;
                    } else if (activity instanceof SupplierDesOrderDetailActivity) {
                        linkMan = ((SupplierDesOrderDetailActivity) activity).skOrder.touristLinkMan;
                        linkPhone = ((SupplierDesOrderDetailActivity) activity).skOrder.touristLinkPhone;
                        touristOrderGuid = ((SupplierDesOrderDetailActivity) activity).skOrder.touristOrderGuid;
                    }

                    // The dialog receives the tourist order id read from the host rather than
                    // orderGuid, together with orderCode and the contact name and phone.
                    SupplierZitiConfirmDialog.newInstance(touristOrderGuid, orderCode, linkMan, linkPhone).show(activity.getSupportFragmentManager(), "MentionConfirmation");
                }


            } else {
                // Non-supplier "sk" actions. Several codes share names with the supplier branch
                // but reach different targets; for example, "SignUpConfirm" calls confirmOrder on
                // the host instead of opening SupplierSignupConfirmActivity.
                if (TextUtils.equals(code_name, "ModifyBaseInfo")) {
                    // The base info page opens with the order id and the web header hidden, and
                    // carries no share parameters.
                    MyParams params = new MyParams();

                    params.put("hidden_WebHeader", "1");
                    params.put("operate", "2");
                    params.put("OrderGuid", orderGuid);
                    NativeRouter.open(AppConstants.shareBaseUrl + "Short/reservation/BC_Info.aspx?" + CommonUtils.buildQueryString(params), activity);

                } else if (TextUtils.equals(code_name, "DepartureNotice") ||
                        TextUtils.equals(code_name, "DownloadDepartureNotice")
                        ) {
                    if (TextUtils.equals("2", productType)) {
                        HashMap<String, String> params = new HashMap<>();

                        params.put("hidden_WebHeader", "1");
                        params.put("operate", "2");

                        params.put("Guid", orderGuid);
                        params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());// 当前采购商店铺Guid
                        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());// 当前登录人Guid

                        String shareUrl = AppConstants.shareBaseUrl + "Route/DepartureNotice.aspx?" + CommonUtils.buildQueryString(params);

                        params.put("show_share", "1");
                        params.put("share_url", shareUrl);

                        NativeRouter.open(AppConstants.shareBaseUrl + "Route/DepartureNotice.aspx?" + CommonUtils.buildQueryString(params) + "&" + CommonUtils.buildQueryString(new MyParams()), activity);

                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("hidden_WebHeader", "1");
                        params.put("operate", "2");

                        params.put("OrderGuid", orderGuid);
                        params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());// 当前采购商店铺Guid
                        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());// 当前登录人Guid
                        // The share link is computed inside this put call, before either share key
                        // is in the map, so it holds the same five keys as the share link in the
                        // supplier branch.
                        params.put("share_url", AppConstants.shareBaseUrl + "Order/FIT/NoticeGroup.aspx?" + CommonUtils.buildQueryString(params));
                        params.put("show_share", "1");
                        NativeRouter.open(AppConstants.shareBaseUrl + "Order/FIT/NoticeGroup.aspx?" + CommonUtils.buildQueryString(params) + "&" + CommonUtils.buildQueryString(new MyParams()), activity);
                    }
                } else if (TextUtils.equals(code_name, "SignUpConfirm")) {//我要报名确认 order_bmqrd

                    // This action, and "CancelApplyWithdraw" further down, act only on an
                    // SkOrderListActivity or OrderDetailActivity host.
                    if (activity instanceof SkOrderListActivity) {
                        ((SkOrderListActivity) activity).confirmOrder(orderGuid, orderCode);
                    } else if (activity instanceof OrderDetailActivity) {
                        ((OrderDetailActivity) activity).confirmOrder(orderGuid, orderCode);
                    }
                } else if (TextUtils.equals(code_name, "SignUpConfirmation")) { //我要报名确认 order_bmqrd

                    Intent intent = new Intent(activity, SkSignUpConfirmationActivity.class);
                    intent.putExtra("id", orderGuid);
                    intent.putExtra("productType", productType);
                    activity.startActivity(intent);

                } else if (TextUtils.equals(code_name, "OrderEdit")) { // 修改订单

                    // The list host and the detail host expose different entry points for editing:
                    // loadShippingConditions and openOrderEdit.
                    if (activity instanceof SkOrderListActivity) {
                        ((SkOrderListActivity) activity).loadShippingConditions();
                    } else if (activity instanceof OrderDetailActivity) {
                        ((OrderDetailActivity) activity).openOrderEdit();
                    }

                } else if (TextUtils.equals(code_name, "Cancel")) { // 取消订单
                    // Four hosts can handle a non-supplier cancel, each through its own method; on
                    // the destination detail screen it is checkPaymentAndCancel.
                    if (activity instanceof SkOrderListActivity) {
                        ((SkOrderListActivity) activity).cancelOrderChecked(orderGuid);
                    } else if (activity instanceof OrderDetailActivity) {
                        ((OrderDetailActivity) activity).cancelUnpaidOrder(orderGuid);
                    } else if (activity instanceof DestinationOrderListActivity) {
                        ((DestinationOrderListActivity) activity).cancelOrder(orderGuid);
                    } else if (activity instanceof DestinationOrderDetailActivity) {
                        ((DestinationOrderDetailActivity) activity).checkPaymentAndCancel(orderGuid);
                    }
                } else if (TextUtils.equals(code_name, "OrderPayment")) { // 在线支付
                    // Payment is decided in this order: an SkOrderListActivity host with a current
                    // order, then an OrderDetailActivity host with a loaded order, then
                    // productType "2". In the first two cases, an order bean whose own productType
                    // is "1" opens PayOnlineActivity with that bean, and any other value opens
                    // VFOrderPayment.aspx with "type" "1". If none of the three conditions holds,
                    // for example a list host whose currentOrder is null with productType "1",
                    // nothing happens.
                    if (activity instanceof SkOrderListActivity && ((SkOrderListActivity) activity).currentOrder != null) {

                        if (TextUtils.equals("1", ((SkOrderListActivity) activity).currentOrder.productType)) {
                            Intent intent = new Intent(activity, PayOnlineActivity.class);
                            intent.putExtra("skOrderBean", ((SkOrderListActivity) activity).currentOrder);
                            activity.startActivity(intent);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("Guid", orderGuid);
                            params.put("type", "1");
                            NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(params), activity);
                        }

                    } else if (activity instanceof OrderDetailActivity && ((OrderDetailActivity) activity).orderBean != null) {
                        if (TextUtils.equals("1", ((OrderDetailActivity) activity).orderBean.productType)) {
                            Intent intent = new Intent(activity, PayOnlineActivity.class);
                            intent.putExtra("skOrderBean", ((OrderDetailActivity) activity).orderBean);

                            activity.startActivity(intent);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("Guid", orderGuid);
                            params.put("type", "1");
                            NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(params), activity);
                        }
                    } else if (TextUtils.equals("2", productType)) {

                        // Destination orders whose bean reports isNeedChangeOnLinePayName go
                        // through the host's own flow, payRoute on the list or confirmOrderDialog
                        // on the detail screen. All others, including a host with a null bean,
                        // open VFOrderPayment.aspx with "type" "10".
                        if (activity instanceof DestinationOrderListActivity &&
                                ((DestinationOrderListActivity) activity).selectedOrder != null && ((DestinationOrderListActivity) activity).selectedOrder.isNeedChangeOnLinePayName()) {
                            ((DestinationOrderListActivity) activity).payRoute(orderGuid, orderCode);
                        } else if (activity instanceof DestinationOrderDetailActivity && ((DestinationOrderDetailActivity) activity).orderBean != null && ((DestinationOrderDetailActivity) activity).orderBean.isNeedChangeOnLinePayName()) {
                            ((DestinationOrderDetailActivity) activity).confirmOrderDialog(orderGuid, orderCode);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("Guid", orderGuid);
                            params.put("type", "10");
                            NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(params), activity);
                        }

                    }
                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.MERGE_ONLINE_PAY.value())) { //合并在线付款
                    // Merged payment opens MergeOnlinePay.aspx with "type" "10" and the web header
                    // hidden, and works on any host.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Guid", orderGuid);
                    params.put("type", "10");
                    params.put("hidden_WebHeader", "1");
                    NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/MergeOnlinePay.aspx?" + CommonUtils.buildQueryString(params), activity);

                } else if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) { //订单详情 order_ddxq
                    // Unlike the supplier detail branch, these intents also carry "orderCode";
                    // productType "2" opens DestinationOrderDetailActivity.
                    if (TextUtils.equals("2", productType)) {
                        Intent intent = new Intent(activity, DestinationOrderDetailActivity.class);
                        intent.putExtra("id", orderGuid);
                        intent.putExtra("orderCode", orderCode);
                        intent.putExtra("hiddenOpration", hiddenOperation);
                        activity.startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                        intent.putExtra("id", orderGuid);
                        intent.putExtra("orderCode", orderCode);
                        intent.putExtra("hiddenOpration", hiddenOperation);
                        activity.startActivityForResult(intent, 1);
                    }
                } else if (TextUtils.equals(code_name, "WithdrawConfirm")) { // 我要退团确认 跳转原生页面

                    // Both withdraw branches use the host for the progress dialog, the request tag
                    // activity.TAG and the next screen, so they return early without it.
                    if (activity == null) {
                        return;
                    }

                    // The progress dialog shown here is hidden again in the callback's onFinish.
                    activity.showDialog();

                    orderApi.getWithdrawAuditInfo(activity.TAG, orderGuid, new RequestCallback<LineOrderWithdrawAudiInfoBean>() {
                        @Override
                        public void onSuccess(LineOrderWithdrawAudiInfoBean data) {
                            // The callback reads the dialog's activity field when the reply
                            // arrives rather than a captured local. The board has usually been
                            // dismissed by then, because the item click dismisses it right after
                            // handleAction returns.
                            if (OrderHandleBoardDialog.this.activity != null) {
                                // An empty busOrderInfo opens SubmitGroupQuitActivity with the
                                // loss fee, operate time and remark from the reply. A non-empty
                                // value is shown as the message of a plain alert whose single 确定
                                // button only closes it.
                                if (TextUtils.isEmpty(data.busOrderInfo)) {
                                    Intent intent = new Intent(OrderHandleBoardDialog.this.activity, SubmitGroupQuitActivity.class);
                                    intent.putExtra("id", orderGuid);
                                    intent.putExtra("withdrawLossFee", data.withdrawLossFee);
                                    intent.putExtra("withdrawOperateTime", data.withdrawOperateTime);
                                    intent.putExtra("withdrawRemark", data.withdrawRemark);
                                    OrderHandleBoardDialog.this.activity.startActivityForResult(intent, 1);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderHandleBoardDialog.this.activity);
                                    builder.setMessage(data.busOrderInfo);
                                    builder.setPositiveButton("确定", null);
                                    builder.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            // A failed request shows the error message as a toast on the host.
                            if (OrderHandleBoardDialog.this.activity != null) {
                                OrderHandleBoardDialog.this.activity.showToast(error.getMessage());
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (OrderHandleBoardDialog.this.activity != null) {
                                OrderHandleBoardDialog.this.activity.dismissDialog();
                            }
                        }
                    });

                } else if (TextUtils.equals(code_name, "ApplyWithdraw")) { //申请退团 跳转原生页面

                    if (activity == null) {
                        return;
                    }

                    activity.showDialog();

                    // Same flow as "WithdrawConfirm" but with the apply-withdraw request. On an
                    // empty busOrderInfo, ApplyForGroupQuitActivity receives withdrawLossFee,
                    // withdrawLossFeeShow and withdrawRules from the reply.
                    orderApi.getApplyWithdrawInfo(activity.TAG, orderGuid, new RequestCallback<LineOrderApplyWithdrawInfoBean>() {
                        @Override
                        public void onSuccess(LineOrderApplyWithdrawInfoBean data) {
                            if (OrderHandleBoardDialog.this.activity != null) {
                                if (TextUtils.isEmpty(data.busOrderInfo)) {
                                    Intent intent = new Intent(OrderHandleBoardDialog.this.activity, ApplyForGroupQuitActivity.class);
                                    intent.putExtra("id", orderGuid);
                                    intent.putExtra("withdrawLossFee", data.withdrawLossFee);
                                    intent.putExtra("withdrawLossFeeShow", data.withdrawLossFeeShow);
                                    intent.putExtra("withdrawRules", data.withdrawRules);
                                    OrderHandleBoardDialog.this.activity.startActivityForResult(intent, 1);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderHandleBoardDialog.this.activity);
                                    builder.setMessage(data.busOrderInfo);
                                    builder.setPositiveButton("确定", null);
                                    builder.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            if (OrderHandleBoardDialog.this.activity != null) {
                                OrderHandleBoardDialog.this.activity.showToast(error.getMessage());
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (OrderHandleBoardDialog.this.activity != null) {
                                OrderHandleBoardDialog.this.activity.dismissDialog();
                            }
                        }
                    });

                } else if (TextUtils.equals(code_name, "CancelApplyWithdraw")) { //取消退团申请

                    // Cancelling a withdraw application calls backOrder on the list host and
                    // completeOrder on the detail host.
                    if (activity instanceof SkOrderListActivity) {
                        ((SkOrderListActivity) activity).backOrder(orderGuid);
                    } else if (activity instanceof OrderDetailActivity) {
                        ((OrderDetailActivity) activity).completeOrder(orderGuid);
                    }
                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.BOOK_TRANSPORT.value())) { //购买交通

                    // The four destination operations from here on (transport, modify, evaluate,
                    // bind tourist) each call one method on the list host or a differently named
                    // one on the detail host, and do nothing on other hosts.
                    if (activity instanceof DestinationOrderListActivity) {
                        ((DestinationOrderListActivity) activity).showBookingTypeDialog();
                    } else if (activity instanceof DestinationOrderDetailActivity) {
                        ((DestinationOrderDetailActivity) activity).showBuyTrafficDialog();
                    }
                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.MODIFY.value())) { //修改订单

                    if (activity instanceof DestinationOrderListActivity) {
                        ((DestinationOrderListActivity) activity).openUpdateOrder();
                    } else if (activity instanceof DestinationOrderDetailActivity) {
                        ((DestinationOrderDetailActivity) activity).startUpdateOrder();
                    }

                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.ORDER_EVALUATE.value())) { //评价

                    if (activity instanceof DestinationOrderListActivity) {
                        ((DestinationOrderListActivity) activity).openOrderComment();
                    } else if (activity instanceof DestinationOrderDetailActivity) {
                        ((DestinationOrderDetailActivity) activity).startOrderComment();
                    }

                } else if (TextUtils.equals(code_name, DestinationOrderOperateType.BIND_TOURIST.value())) {//绑定游客

                    if (activity instanceof DestinationOrderListActivity) {
                        ((DestinationOrderListActivity) activity).openBindingTourist();
                    } else if (activity instanceof DestinationOrderDetailActivity) {
                        ((DestinationOrderDetailActivity) activity).startBindingTourist();
                    }

                } else if (TextUtils.equals(code_name, "TouristWithdrawConfirm")) { // 我要退团确认
                    // TuiDingVerifyActivity starts for any host. The "detailBean" extra is added
                    // only when the host is one of the two detail screens, so from a list host the
                    // screen gets just the id and the product type.
                    Intent intent = new Intent(activity, TuiDingVerifyActivity.class);

                    if (activity instanceof OrderDetailActivity) {
                        intent.putExtra("detailBean", ((OrderDetailActivity) activity).getOrderDetail());
                    } else if (activity instanceof DestinationOrderDetailActivity) {
                        intent.putExtra("detailBean", ((DestinationOrderDetailActivity) activity).getOrderDetail());
                    }
                    intent.putExtra("guid", orderGuid);
                    intent.putExtra("productType", productType);
                    activity.startActivityForResult(intent, 1);
                } else if (TextUtils.equals(code_name, "AdjustmentConfirm")) { // 补差确认
                    // Adjustment confirmation passes the id under "guid", not "id", along with the
                    // product type.
                    Intent intent = new Intent(activity, BuchaConfirmActivity.class);
                    intent.putExtra("guid", orderGuid);
                    intent.putExtra("productType", productType);
                    activity.startActivityForResult(intent, 1);
                }
            }

        } else if (TextUtils.equals("tourist", orderType)) { // 游客

            // Booking picks one of two targets. When the stored app flag is true, the native
            // booking route opens and the method returns early. Otherwise H5 mode opens the native
            // route unless the stored H5 flag is true, and every other case opens
            // LineReserve.aspx. For example, isH5Mode true with both flags false opens the native
            // route, while isH5Mode false with the app flag false opens the web page whatever the
            // H5 flag holds.
            if (TextUtils.equals(code_name, "Booking")) {

                if (spUtils.getBoolean("SelectEnvironment_booking_app")) {
                    // The native route carries request code 333 and the product type in its query
                    // string.
                    String url = "native://tour/?act=booking&orderGuid=" + orderGuid + "&requestCode=" + 333 + "&productType=" + productType;
                    NativeRouter.open(url, activity);
                    return;
                }

                if (isH5Mode && !spUtils.getBoolean("SelectEnvironment_booking_h5")) {
                    String url = "native://tour/?act=booking&orderGuid=" + orderGuid + "&requestCode=" + 333 + "&productType=" + productType;
                    NativeRouter.open(url, activity);
                } else {
                    // The web reservation page receives operate "3" and the id under
                    // "wapOrderGuid".
                    MyParams params = new MyParams();
                    params.put("hidden_WebHeader", "1");
                    params.put("operate", "3");
                    params.put("wapOrderGuid", orderGuid);
                    params.put("productType", productType);

                    NativeRouter.open(AppConstants.shareBaseUrl + "Short/reservation/LineReserve.aspx?" + CommonUtils.buildQueryString(params), activity);
                }
            } else if (TextUtils.equals(code_name, "BargainPrice")) {
                TouristPriceModifyDialog.newInstance(orderGuid, price).show(activity.getSupportFragmentManager(), "BargainPrice");
            } else if (TextUtils.equals(code_name, "ConfirmPayment")) {
                // The tourist list and detail hosts name their payment confirmation differently:
                // confirmPayment and confirmPay.
                if (activity instanceof TouristOrderActivity) {
                    ((TouristOrderActivity) activity).confirmPayment(orderGuid);
                } else if (activity instanceof TouristOrderDetailActivity) {
                    ((TouristOrderDetailActivity) activity).confirmPay(orderGuid);
                }
            } else if (TextUtils.equals(code_name, "Cancel") ||
                    TextUtils.equals(code_name, "CancelOrder")) {
                if (activity instanceof TouristOrderActivity) {
                    ((TouristOrderActivity) activity).cancelOrder(orderGuid);
                } else if (activity instanceof TouristOrderDetailActivity) {
                    ((TouristOrderDetailActivity) activity).cancelOrder(orderGuid);
                }
            } else if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")
                    || TextUtils.equals(code_name, "ViewOrder")) { //订单详情
                // All three conditions must hold for the destination detail screen, which then
                // also gets "isTourist" true. For example, productType "2" with touristType "1"
                // still opens TouristOrderDetailActivity.
                if (TextUtils.equals("2", productType) && TextUtils.equals("2", touristType) && UserSession.INSTANCE.checkPermission()) {
                    Intent intent = new Intent(activity, DestinationOrderDetailActivity.class);
                    intent.putExtra("id", orderGuid);
                    intent.putExtra("hiddenOpration", hiddenOperation);
                    intent.putExtra("isTourist", true);
                    activity.startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(activity, TouristOrderDetailActivity.class);
                    intent.putExtra("id", orderGuid);
                    intent.putExtra("hiddenOpration", hiddenOperation);
                    activity.startActivityForResult(intent, 1);
                }
            }

        } else if (TextUtils.equals("visa", orderType)) { //签证
            // Visa payment uses the shared VFOrderPayment.aspx page with "type" "4".
            if (TextUtils.equals(code_name, "OrderPayment")) { // 在线支付

                HashMap<String, String> params = new HashMap<>();
                params.put("Guid", orderGuid);
                params.put("type", "4");
                NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(params), activity);
            } else if (TextUtils.equals(code_name, "Cancel")) { // 取消订单

                // Both visa hosts expose a method named showCancelDialog, but each host type needs
                // its own cast.
                if (activity instanceof VisaOrderListActivity) {
                    ((VisaOrderListActivity) activity).showCancelDialog(orderGuid);
                } else if (activity instanceof VisaOrderDetailActivity) {
                    ((VisaOrderDetailActivity) activity).showCancelDialog(orderGuid);
                }
            } else if (TextUtils.equals(code_name, "SignUpConfirmation")) {// 我要报名确认

                // The visa confirmation screen gets only the id and is started without a result.
                Intent intent = new Intent(activity, VisaOrderConfirmationActivity.class);
                intent.putExtra("id", orderGuid);
                activity.startActivity(intent);

            } else if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) {// 订单详情

                Intent intent = new Intent(activity, VisaOrderDetailActivity.class);
                intent.putExtra("id", orderGuid);
                activity.startActivityForResult(intent, 1);
            }
        } else if (TextUtils.equals("group", orderType)) {

            // Group orders handle only the two detail codes; any other code does nothing.
            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) { //订单详情 order_ddxq

                Intent intent = new Intent(activity, GroupOrderDetailActivity.class);
                intent.putExtra("id", orderGuid);
                activity.startActivity(intent);
            }
        } else if (TextUtils.equals("quotation", orderType)) { //报价

            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) { //详情 order_ddxq

                // Here orderGuid goes under "id" and orderCode under "quotationId", while
                // "ViewQuotation" below sends orderCode alone as "id".
                Intent intent = new Intent(activity, GroupInlandRequestSheetDetailActivity.class);
                intent.putExtra("id", orderGuid);
                intent.putExtra("quotationId", orderCode);
                activity.startActivity(intent);
            } else if (TextUtils.equals(code_name, "ViewQuotation")) {//查看报价单 order_bjd

                Intent intent = new Intent(activity, QuotationActivity.class);
                intent.putExtra("id", orderCode);
                activity.startActivity(intent);
            }
        } else if (TextUtils.equals("groupInland", orderType)) {

            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) { //订单详情 order_ddxq

                Intent intent = new Intent();
                // ACCOUNT_TYPE_2 accounts, the same check as in the "sk" branch, open
                // GroupInlandOrderDetailActivity; other accounts open the Fxs variant. The class
                // is set on an empty Intent before the id is added.
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    intent.setClass(activity, GroupInlandOrderDetailActivity.class);
                } else {
                    intent.setClass(activity, GroupInlandOrderDetailFxsActivity.class);
                }
                intent.putExtra("id", orderGuid);
                activity.startActivity(intent);
            } else if (TextUtils.equals(code_name, "CustomOrderOnlinePay")) { //在线支付 order_zxzf
                // Single and merged payment both send "type" "13"; merged payment opens
                // MergeOnlinePay.aspx instead and hides the web header.
                HashMap<String, String> params = new HashMap<>();
                params.put("Guid", orderGuid);
                params.put("type", "13");
                NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(params), activity);
            } else if (TextUtils.equals(code_name, "MergePay")) { //合并付款 order_zxzf
                HashMap<String, String> params = new HashMap<>();
                params.put("Guid", orderGuid);
                params.put("type", "13");
                params.put("hidden_WebHeader", "1");
                NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/MergeOnlinePay.aspx?" + CommonUtils.buildQueryString(params), activity);
            }
        } else if (TextUtils.equals("bill_settle", orderType)) { //账单支付
            // Bill settlement matches "View" alone, not "OrderDetail", and its payment page takes
            // the id under a lower-case "guid".
            if (TextUtils.equals(code_name, "View")) { //账单详情
                Intent intent = new Intent(activity, SettlementDetailActicity.class);
                intent.putExtra("id", orderGuid);
                activity.startActivity(intent);
            } else if (TextUtils.equals(code_name, "OrderPayment")) { //在线支付
                HashMap<String, String> params = new HashMap<>();
                params.put("guid", orderGuid);
                NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/BillPayment.aspx?" + CommonUtils.buildQueryString(params), activity);
            }

        } else if (TextUtils.equals("baotuan", orderType)) {//包团

            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) { //订单详情 order_ddxq

                Intent intent = new Intent(activity, BaoTuanOrderDetailActivity.class);
                intent.putExtra("id", orderGuid);
                activity.startActivity(intent);
            } else if (TextUtils.equals(code_name, "Cancel")) { //取消订单 order_qxdd
                // Cancel calls cancelOrder on the list host and showCancelConfirm on the detail
                // host.
                if (activity instanceof BaoTuanOrderListActivity) {
                    ((BaoTuanOrderListActivity) activity).cancelOrder(orderGuid);
                } else if (activity instanceof BaoTuanOrderDetailActivity) {
                    ((BaoTuanOrderDetailActivity) activity).showCancelConfirm(orderGuid);
                }
            } else if (TextUtils.equals(code_name, "CourtOrderOnlinePay")) { //在线支付 order_zxzf
                // Court-order payment sends "type" "17" to the shared payment page.
                HashMap<String, String> params = new HashMap<>();
                params.put("Guid", orderGuid);
                params.put("type", "17");
                NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(params), activity);
            }

        } else if (TextUtils.equals("ziying", orderType)) {//自营产品

            if (TextUtils.equals(code_name, "View") || TextUtils.equals(code_name, "OrderDetail")) { //订单详情 order_ddxq

                // Self-run screens take the id under "guid". The detail and unsubscribe-verify
                // screens also receive the Serializable set through setData, which stays null if
                // setData was never called.
                Intent intent = new Intent(activity, SelfRunOrderDetailActivity.class);
                intent.putExtra("guid", orderGuid);
                intent.putExtra("data", data);
                activity.startActivity(intent);
            } else if (TextUtils.equals(code_name, SelfRunOrderOperateType.CANCEL_ORDER.value())) { //取消订单 order_qxdd
                // Cancel and confirm go to the same-named methods on the self-run list or detail
                // host.
                if (activity instanceof SelfRunOrderListActivity) {
                    ((SelfRunOrderListActivity) activity).cancelOrder(orderGuid);
                } else if (activity instanceof SelfRunOrderDetailActivity) {
                    ((SelfRunOrderDetailActivity) activity).cancelOrder(orderGuid);
                }
            } else if (TextUtils.equals(code_name, SelfRunOrderOperateType.CONFIRM_ORDER.value())) { //确认下单
                if (activity instanceof SelfRunOrderListActivity) {
                    ((SelfRunOrderListActivity) activity).confirmOrder(orderGuid, orderCode);
                } else if (activity instanceof SelfRunOrderDetailActivity) {
                    ((SelfRunOrderDetailActivity) activity).confirmOrder(orderGuid, orderCode);
                }
            } else if (TextUtils.equals(code_name, SelfRunOrderOperateType.FINISHDATE.value())) { //填写结团时间 order_qpj
                // The finish-date screen gets only the id and is started without a result.
                Intent intent = new Intent(activity, SelfRunInputFinishActivity.class);
                intent.putExtra("guid", orderGuid);
                activity.startActivity(intent);
            } else if (TextUtils.equals(code_name, SelfRunOrderOperateType.BACK_VERIFY.value())) { //退订审核 order_xgdd
                Intent intent = new Intent(activity, SelfRunUnsubscribeVerifyActivity.class);
                intent.putExtra("guid", orderGuid);
                intent.putExtra("data", data);
                activity.startActivity(intent);
            }

        }
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha 透明度，该值从0到1。
     */
    public void setWindowAlpha(float bgAlpha) {

        // Applies the alpha to the host activity's window, not to this dialog's own window, and
        // sets FLAG_DIM_BEHIND on it. The attributes are written back with setAttributes because
        // changing the fetched LayoutParams alone does not update the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Dismisses the board whatever view triggered it, between the NBS instrumentation enter and
     * exit calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        v.getId();
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returns the size of the strip by which the real display exceeds the usable display. If the
     * real width is larger, the result is (extra width, usable height); otherwise, if the real
     * height is larger, it is (usable width, extra height); with no difference it is (0, 0). For
     * example, a usable 1080x1920 against a real 1080x2040 gives (1080, 120). The width test runs
     * first, so it wins if both differ.
     */
    private Point getExtraScreenSize(Context context) {

        Point mScreenSize = getScreenSize(context);
        Point mRealSize = getRealScreenSize(context);
        if (mScreenSize.x < mRealSize.x) { //虚拟按键在右边
            return new Point(mRealSize.x - mScreenSize.x, mScreenSize.y);
        } else if (mScreenSize.y < mRealSize.y) { //虚拟按键在下面
            return new Point(mScreenSize.x, mRealSize.y - mScreenSize.y);
        } else {
            // Also reached when getRealScreenSize could not measure and returned (0, 0), since
            // neither comparison can then be true.
            return new Point();
        }
    }

    /**
     * 不包括底部虚拟按键
     */
    private Point getScreenSize(Context context) {
        // Reads the default display through the window service of the given context, so it
        // measures the display rather than this dialog's window.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        return outPoint;
    }

    /**
     * Measures the full physical display. From API 17 it uses Display.getRealSize; on API 14 to 16
     * it calls getRawWidth and getRawHeight by reflection; below API 14 the point stays (0, 0).
     */
    private Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point realSize;
        realSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realSize);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A failed reflective lookup or call is printed and leaves the affected field at 0; a
            // width read before a failing height lookup is kept.
            try {
                realSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                realSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        // The returned point is new on every call, so callers may keep or change it freely.
        return realSize;
    }
}
