/*
 * Shows one order's details so the current account can confirm or refuse the signup, optionally
 * attaching amount adjustment rows. onCreate reads the order id and productType from the intent,
 * wires the buttons and loads the detail through OrderApi; on success the result is stored in
 * orderDetail and bindOrderDetail fills the page, on failure an EmptyView offers a reload. Each
 * adjustment row is an inflated view tagged with a SupplierOrderConfirmBuchaData that its text
 * watchers keep in step with the inputs. Confirming reads those tags in layout order, validates
 * them against orderDetail's amount and posts everything with confirmSignUpByType; refusing asks
 * first, then calls one of two cancel endpoints chosen by productType.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.SupplierOrderConfirmBuchaData;
import com.alratec.module.order.OrderApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名确认
 * */
public class SupplierSignupConfirmActivity extends BaseActivity {
    /**
     * One API object serves the detail load, both cancel calls and the confirm call; every request
     * passes TAG.
     */
    private OrderApi orderApi = new OrderApi();
    private EmptyView emptyView;
    /**
     * Read once from the intent extra "id"; the refuse and confirm buttons do nothing while it is
     * empty.
     */
    private String orderId;
    /**
     * Compared only against "1": that value selects the adjustment labels and prompts, which store
     * flag shows the logo and adjustment section, and which cancel endpoint is used. It is also
     * passed unchanged to the detail and confirm requests.
     */
    private String productType;
    /**
     * Holds the adjustment rows; submitBuchaAdjustments recovers each row's data from the child
     * view's tag, so the rows' order here is the order of the submitted list.
     */
    private LinearLayout buchaListLayout;
    /**
     * Null until the first load succeeds and replaced on every successful reload; the dial click,
     * bindOrderDetail and submitBuchaAdjustments all read it.
     */
    private SkOrderDetailBean orderDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_supplier_signup_confirm_activity);
        // 设置标题
        setSecondToolbar("报名确认");

        orderId = getStringExtra("id");
        productType = getStringExtra("productType");
        // initViews must run before loadOrderDetail because the load's failure callback uses
        // emptyView.
        initViews();

        // 加载订单详情
        loadOrderDetail();
    }

    private void initViews() {
        // 出错界面
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetail();
            }
        });

        buchaListLayout = (LinearLayout) findViewByIdEfficient(R.id.bucha_list_layout);
        // 经办人
        findViewByIdEfficient(R.id.jbr_text).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The detail may not have loaded yet, or may carry no phone, so the dial request
                // is skipped rather than made with a missing number.
                if (CommonUtils.isDoubleClick()
                        || EmptyUtils.isEmpty(orderDetail)
                        || TextUtils.isEmpty(orderDetail.operatorPhone)) {
                    return;
                }
                // Any exception from starting the dialer is only printed, so a failed dial leaves
                // the screen unchanged.
                try {
                    PhoneUtils.dial(getContext(), orderDetail.operatorPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 拒绝
        findViewByIdEfficient(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick() || TextUtils.isEmpty(orderId)) {
                    return;
                }
                // The id is passed explicitly to the dialog, whose confirm action uses it for the
                // cancel request.
                showRefuseDialog(orderId);
            }
        });
        // 确认报名
        findViewByIdEfficient(R.id.confirm_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (CommonUtils.isDoubleClick() || TextUtils.isEmpty(orderId)) {
                    return;
                }
                // 提交
                submitBuchaAdjustments();
            }
        });

        // 先清空
        buchaListLayout.removeAllViews();
        // 新增补差项/或者成本调整项
        findViewByIdEfficient(R.id.add_bucha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // The row's data object is created here and owned by the row view through its tag;
                // the watchers in createBuchaView write into this same instance.
                SupplierOrderConfirmBuchaData data = new SupplierOrderConfirmBuchaData();
                // New rows start with an empty amount, so a row the user never edits is skipped
                // on submit, and a row with only a description is reported as incomplete.
                data.Amount = "";
                data.SupplierAmount = "";
                buchaListLayout.addView(createBuchaView(data, buchaListLayout));
            }
        });
    }

    /**
     * Builds one adjustment row bound to the given data object; edits in the two inputs update
     * that object directly, and the remove button detaches the row from group.
     */
    private View createBuchaView(final SupplierOrderConfirmBuchaData bucha, final ViewGroup group){
        // Inflated without a parent, so the row gets default layout params when addView attaches
        // it.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.order_supplier_signup_confirm_bucha_item_layout, null);

        final TextView titleText = (TextView)view.findViewById(R.id.bucha_title_text);
        final EditText priceEdt = (EditText)view.findViewById(R.id.input_price_edt);
        final EditText remarkEdt = (EditText)view.findViewById(R.id.remark_edt);
        // 设置显示
        if (TextUtils.equals("1", productType)) {
            titleText.setText("补差金额：");
            remarkEdt.setHint("请输入补差调整说明");
        } else {
            titleText.setText("调整金额：");
            remarkEdt.setHint("请输入成本调整说明");
        }

        priceEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The amount is trimmed and a trailing decimal point dropped, so typing "12."
                // stores "12"; whitespace-only input trims to "" and counts as an empty amount.
                if (!TextUtils.isEmpty(priceEdt.getText().toString())) {
                    String amount = priceEdt.getText().toString().trim();
                    if (amount.endsWith(".")) {
                        amount = amount.substring(0, amount.length() - 1);
                    }
                    // Amount and SupplierAmount always receive the same value, so the row never
                    // holds two different figures.
                    bucha.Amount = amount;
                    bucha.SupplierAmount = amount;
                } else {
                    bucha.Amount = "";
                    bucha.SupplierAmount = "";
                }
            }
        });

        remarkEdt.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // A remark made only of spaces is non-empty text but trims to "", so it is stored
                // as an empty Subject and the row is later treated as having no description.
                if (!TextUtils.isEmpty(remarkEdt.getText().toString())) {
                    bucha.Subject = remarkEdt.getText().toString().trim();
                } else {
                    bucha.Subject = "";
                }
            }
        });

        // 删除
        view.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the view also drops the data tagged on it, so the next submit no longer
                // sees this row.
                group.removeView(view);
            }
        });

        // The tag is the only link from the row view back to its data; submitBuchaAdjustments
        // depends on it.
        view.setTag(bucha);
        return view;
    }

    /**
     * Copies the loaded orderDetail into the page's texts and visibilities; it returns without
     * touching the views if no detail is held.
     */
    private void bindOrderDetail(){
        if (EmptyUtils.isEmpty(orderDetail)) {
            return;
        }

        // 门市标识
        if (TextUtils.equals("1", productType)) {
            if (orderDetail.isSkZhangyuStore()) {
                setVisibility(R.id.zhangyu_logo, View.VISIBLE);
            } else {
                setVisibility(R.id.zhangyu_logo, View.GONE);
            }
        } else {
            if (orderDetail.isFeiyuZhangyuStore()) {
                setVisibility(R.id.zhangyu_logo, View.VISIBLE);
            } else {
                setVisibility(R.id.zhangyu_logo, View.GONE);
            }
        }

        // 订单号
        setText(R.id.order_code_text, "订单号：" + (!TextUtils.isEmpty(orderDetail.orderCode) ? orderDetail.orderCode : ""));
        // 订单时间
        setText(R.id.order_time_text, !TextUtils.isEmpty(orderDetail.createDate) ? orderDetail.createDate : "");
        // 标题
        setText(R.id.title_text, !TextUtils.isEmpty(orderDetail.name) ? orderDetail.name : "");
        // 线路编号
        setText(R.id.route_code_text, "线路编号：" + orderDetail.getLineCode(productType));
        // 出发日期
        String route_code = "";
        if (!TextUtils.isEmpty(orderDetail.departureDate)) {
            route_code = orderDetail.departureDate;
        }
        // Only the first ten characters are shown, which drops any time part of a timestamp in the
        // form yyyy-MM-dd HH:mm.
        if (route_code.length() > 10) {
            route_code = route_code.substring(0, 10);
        }
        setText(R.id.departure_date_text, "出发日期：" + route_code);

        // 报名人数
        if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo) && EmptyUtils.isNotEmpty(orderDetail.settlementInfo.touristsPrice)) {
            int adultCount = 0, childCount = 0, oldPeopleCount = 0;
            for (OrderTouristPriceBean data : orderDetail.settlementInfo.touristsPrice){
                if (!TextUtils.isEmpty(data.count) && TextUtils.equals("1", data.priceType)) {
                    // A count that does not parse is only logged, so that entry adds 0 and the
                    // other entries still count.
                    try {
                        adultCount += Integer.parseInt(data.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if(!TextUtils.isEmpty(data.count) && TextUtils.equals("2", data.priceType)){
                    try {
                        childCount += Integer.parseInt(data.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if(!TextUtils.isEmpty(data.count) && TextUtils.equals("3", data.priceType)){
                    try {
                        oldPeopleCount += Integer.parseInt(data.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            String personNumber = "";
            //兼容商品订单
            if (orderDetail.IsCommodity()){
                personNumber = personNumber + (adultCount+childCount+oldPeopleCount);
                setText(R.id.person_count_text, "数量：");
            }else {
                if (adultCount > 0) {
                    personNumber = personNumber + "成人"+ adultCount + "人，";
                }
                if (childCount > 0) {
                    personNumber = personNumber + "儿童"+childCount + "人，";
                }
                // When all three groups are present the elderly part moves to a new line to keep
                // the text short per line.
                if (oldPeopleCount > 0 && adultCount > 0 && childCount > 0) {
                    personNumber = personNumber + "\n老人"+oldPeopleCount + " 人，";
                } else if (oldPeopleCount > 0) {
                    personNumber = personNumber + "老人"+oldPeopleCount + "人，";
                }
                // Each part ends with a full-width comma, so the last character is cut: adults 2
                // and children 1 give "成人2人，儿童1人". If every count is 0 the string stays empty.
                if (personNumber.length() > 0) {
                    personNumber = personNumber.substring(0, personNumber.length()-1);
                }
                setText(R.id.person_count_text, "人数：");
            }
            setText(R.id.person_count_value, personNumber);
        } else {
            // Without a price list the value shows 0, with the person unit only for non-commodity
            // orders.
            if (orderDetail.IsCommodity()) {
                setText(R.id.person_count_text, "数量：");
                setText(R.id.person_count_value, 0 + "");
            } else {
                setText(R.id.person_count_text, "人数：");
                setText(R.id.person_count_value, 0 + "人");
            }

        }

        // 订单状态
        String orderstatus = "";
        if (!TextUtils.isEmpty(orderDetail.orderStateName)) {
            orderstatus = orderDetail.orderStateName;
        }
        setText(R.id.pay_status_text, orderstatus);
        // 团队编号
        setText(R.id.tcbh_text, "团队编号：" + orderDetail.getGroupCode(productType));
        // 成团地点;
        String ctdd_value = "";
        // Builds "city date(time)": the date is the first ten characters, and the time is
        // characters 11 to 16 of a value at least 16 long, e.g. "08:30". A time of "00:00" or a
        // shorter value shows "(任意时段)" instead.
        if (!TextUtils.isEmpty(orderDetail.intoGroupCityName)) {
            ctdd_value += (orderDetail.intoGroupCityName + " ");
        }
        if (!TextUtils.isEmpty(orderDetail.departureDate)) {
            if (orderDetail.departureDate.length() >= 10) {
                ctdd_value += (orderDetail.departureDate.substring(0, 10));
            }
            if (orderDetail.departureDate.length() >= 16 ) {
                String depatureTime = orderDetail.departureDate.substring(11, 16);
                if (!TextUtils.equals("00:00", depatureTime)) {
                    ctdd_value += "(" + depatureTime + ")";
                } else {
                    ctdd_value += "(任意时段)";
                }
            } else {
                ctdd_value += "(任意时段)";
            }
        }

        // 离团地点
        String ltdd_value = "";
        // Same formatting as the group start place, applied to the leave city and returnDate.
        if (!TextUtils.isEmpty(orderDetail.outGroupCityName)) {
            ltdd_value += (orderDetail.outGroupCityName + " ");
        }
        if (!TextUtils.isEmpty(orderDetail.returnDate)) {
            if (orderDetail.returnDate.length() >= 10) {
                ltdd_value += (orderDetail.returnDate.substring(0, 10));
            }
            if (orderDetail.returnDate.length() >= 16 ) {
                String returnTime = orderDetail.returnDate.substring(11, 16);
                if (!TextUtils.equals("00:00", returnTime)) {
                    ltdd_value += "(" + returnTime + ")";
                } else {
                    ltdd_value += "(任意时段)";
                }
            } else {
                ltdd_value += "(任意时段)";
            }
        }
        //成团地点
        setText(R.id.ctdd_text, "成团地点：" + ctdd_value);
        // 离团地点
        setText(R.id.ltdd_text, "离团地点：" + ltdd_value);

        // 购买方
        setText(R.id.buyer_name_text, "分销商：" + (!TextUtils.isEmpty(orderDetail.buyerName) ? orderDetail.buyerName : ""));

        // 经办人
        String operator = "";
        // Name and phone are joined with a space; either may be missing, and the label is shown
        // even when both are.
        if (!TextUtils.isEmpty(orderDetail.operatorName)) {
            operator += orderDetail.operatorName + " ";
        }
        if (!TextUtils.isEmpty(orderDetail.operatorPhone)) {
            operator += orderDetail.operatorPhone;
        }
        setText(R.id.jbr_text, "经办人：" + operator);

        // 经办人
        TextView jbrTextView = (TextView) findViewByIdEfficient(R.id.jbr_text);
        // The call icon appears whenever any operator text exists, but the click handler still
        // needs operatorPhone, so a name-only operator shows the icon without dialing.
        if (!TextUtils.isEmpty(operator)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_call);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            jbrTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            jbrTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // 采购商留言
        setText(R.id.th_remark_text, !TextUtils.isEmpty(orderDetail.buyerRemark) ? orderDetail.buyerRemark : "无");
        // 游客留言
        setText(R.id.yk_remark_text, !TextUtils.isEmpty(orderDetail.touristRemark) ? orderDetail.touristRemark : "无");

        // 结算总价
        String totalAmount;
        // Accounts of type ACCOUNT_TYPE_2 see amountSupplier, others amountSettlement;
        // submitBuchaAdjustments makes the same choice, so the shown total is the base of the
        // positivity check. A missing amount shows "0".
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            // 供应商
            totalAmount = !TextUtils.isEmpty(orderDetail.amountSupplier) ? CommonUtils.formatTwoDecimals(orderDetail.amountSupplier) : "0";
        } else {
            totalAmount = !TextUtils.isEmpty(orderDetail.amountSettlement) ? CommonUtils.formatTwoDecimals(orderDetail.amountSettlement) : "0";
        }
        setText(R.id.total_price_amount_text, totalAmount);

        // With productType "1" the place lines are hidden and adjustments depend on
        // isSkZhangyuStore. Otherwise, routeType "1" hides buyer and operator, shows the buyer
        // remark and never offers adjustments; other route types offer them only when
        // isFeiyuZhangyuStore.
        if (TextUtils.equals("1", productType)) {
            // 成团地点：
            setVisibility(R.id.ctdd_text, View.GONE);
            // 离团地点：
            setVisibility(R.id.ltdd_text, View.GONE);
            // 购买方
            setVisibility(R.id.buyer_name_text, View.VISIBLE);
            // 经办人
            setVisibility(R.id.jbr_text, View.VISIBLE);
            // 采购商留言
            setVisibility(R.id.th_remark_layout, View.GONE);

            if (orderDetail.isSkZhangyuStore()) {
                // 分销商补差
                setText(R.id.adjust_title_text, "补差调整");
                setText(R.id.add_bucha, "新增补差项");
                setVisibility(R.id.adjustments_outer_layout, View.VISIBLE);
                // 显示提醒
                setVisibility(R.id.adjustments_reminder_text, View.VISIBLE);
            } else {
                setVisibility(R.id.adjustments_outer_layout, View.GONE);
                // 隐藏提醒
                setVisibility(R.id.adjustments_reminder_text, View.GONE);
            }
        } else {
            if (TextUtils.equals("1", orderDetail.routeType)) {
                // 购买方
                setVisibility(R.id.buyer_name_text, View.GONE);
                // 经办人
                setVisibility(R.id.jbr_text, View.GONE);
                // 采购商留言
                setVisibility(R.id.th_remark_layout, View.VISIBLE);
                // 分销商补差
                setVisibility(R.id.adjustments_outer_layout, View.GONE);
                // 隐藏提醒
                setVisibility(R.id.adjustments_reminder_text, View.GONE);
            } else {
                // 购买方
                setVisibility(R.id.buyer_name_text, View.VISIBLE);
                // 经办人
                setVisibility(R.id.jbr_text, View.VISIBLE);
                // 采购商留言
                setVisibility(R.id.th_remark_layout, View.GONE);

                if (orderDetail.isFeiyuZhangyuStore()) {
                    // 成本调整
                    setText(R.id.adjust_title_text, "成本调整");
                    setText(R.id.add_bucha, "新增调整项");
                    setVisibility(R.id.adjustments_outer_layout, View.VISIBLE);
                    // 显示提醒
                    setVisibility(R.id.adjustments_reminder_text, View.VISIBLE);
                } else {
                    setVisibility(R.id.adjustments_outer_layout, View.GONE);
                    // 隐藏提醒
                    setVisibility(R.id.adjustments_reminder_text, View.GONE);
                }
            }
            // 成团地点：
            setVisibility(R.id.ctdd_text, View.VISIBLE);
            // 离团地点：
            setVisibility(R.id.ltdd_text, View.VISIBLE);
        }
    }

    // 加载订单详情
    private void loadOrderDetail(){
        // The loading view covers the page until one of the callbacks replaces it.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        orderApi.getSkOrderDetail(TAG, productType, orderId, false, new RequestCallback(){
            @Override
            public void onSuccess(Object result) {
                // The result is assumed to be a SkOrderDetailBean; binding runs before the content
                // is made visible.
                orderDetail = (SkOrderDetailBean) result;
                bindOrderDetail();
                setVisibility(R.id.scrollview, View.VISIBLE);
                setVisibility(R.id.bottom_layout, View.VISIBLE);
                // 隐藏状态显示
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the content and bottom buttons are hidden and the error message is
                // shown in the retry view.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
                setVisibility(R.id.scrollview, View.GONE);
                setVisibility(R.id.bottom_layout, View.GONE);
            }
        });
    }

    //显示拒绝dialog
    private void showRefuseDialog(final String orderId) {
        // Asks for confirmation before cancelling; dismissing with the negative button does
        // nothing.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        // 确定
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A progress dialog covers the request and is dismissed in onFinish for both the
                // success and failure paths.
                showDialog();
                // productType "1" cancels through cancelOrderOsp, any other value through
                // cancelRouteOrder; both send an empty string as the third argument.
                if (TextUtils.equals("1", productType)) {
                    orderApi.cancelOrderOsp(TAG, orderId, "", new RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            showToast("操作成功");
                            // RESULT_OK is set before closing so the launching screen receives it.
                            setResult(RESULT_OK);

                            // 返回
                            viewBack();
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            // A server message is preferred; the generic failure text is used only
                            // when it is empty, and the screen stays open.
                            showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
                        }

                        @Override
                        public void onFinish() {
                            dismissDialog();
                        }
                    });
                } else {
                    orderApi.cancelRouteOrder(TAG, orderId, "", new RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            showToast("操作成功");
                            setResult(RESULT_OK);

                            // 返回
                            viewBack();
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
            }
        });
        builder.show();
    }

    // 提交补差或者成本调整
    private void submitBuchaAdjustments() {
        // Collects every complete adjustment row, sums their amounts, checks that the resulting
        // total stays positive and only then sends the confirmation.
        List<SupplierOrderConfirmBuchaData> list = new ArrayList<SupplierOrderConfirmBuchaData>();
        double buchaAmount = 0;
        for (int i = 0; i< buchaListLayout.getChildCount(); i++) {
            View view = buchaListLayout.getChildAt(i);
            SupplierOrderConfirmBuchaData bucha = (SupplierOrderConfirmBuchaData) view.getTag();
            if (EmptyUtils.isNotEmpty(bucha)) {
                // A row with exactly one of amount and description filled aborts the whole submit
                // with a toast, so nothing is sent until every row is complete or blank.
                if (TextUtils.isEmpty(bucha.Amount) && !TextUtils.isEmpty(bucha.Subject)
                        || !TextUtils.isEmpty(bucha.Amount) && TextUtils.isEmpty(bucha.Subject)) {
                    // 调整说明和金额不完整
                    if (TextUtils.equals("1", productType)) {
                        showToast("补差调整说明和金额必须完整");
                    } else {
                        showToast("成本调整说明和金额必须完整");
                    }
                    return;
                }

                // Rows with neither field filled are skipped, so untouched new rows do not reach
                // the server.
                if(TextUtils.isEmpty(bucha.Amount) && TextUtils.isEmpty(bucha.Subject)) {
                    continue;
                }
            }

            // The running sum uses each row's getAmount; signed amounts lower or raise the total.
            buchaAmount += bucha.getAmount();
            list.add(bucha);
        }

        // 计算结算总价，是否大于0,
        double totalAmount;
        // The base amount follows the same account type rule as the displayed total.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            // 供应商
            totalAmount = orderDetail.getAmountSupplier() + buchaAmount;
        } else {
            totalAmount = orderDetail.getAmountSettlement() + buchaAmount;
        }
        // The check includes zero: a base of 100 with adjustments totalling -100 gives 0 and is
        // rejected, as is -120 giving -20.
        if (totalAmount <= 0) {
            showToast("结算金额必须大于零");
            return;
        }

        // 备注
        String advice = ((TextView)findViewByIdEfficient(R.id.advice_edt)).getText().toString().trim();
         // 修改时间
        String modifyDate = "";
        // The detail's modifyDate is sent along, or an empty string when the detail has none.
        if (!TextUtils.isEmpty(orderDetail.modifyDate)) {
            modifyDate = orderDetail.modifyDate;
        }

        showDialog();
        // The list contains only complete rows in layout order; a blank list is sent when every
        // row was skipped or none were added.
        orderApi.confirmSignUpByType(TAG, productType, orderId, advice, modifyDate, list, new RequestCallback(){

            @Override
            public void onSuccess(Object result) {
                showToast("操作成功");
                setResult(RESULT_OK);

                // 返回
                viewBack();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the toast shows the server message or a generic text, and the rows
                // stay on screen for another try.
                showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }
}
