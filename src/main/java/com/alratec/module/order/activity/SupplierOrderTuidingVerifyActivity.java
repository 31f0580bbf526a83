/*
 * Shows a supplier's review screen for a withdrawal request on one order and sends the supplier's
 * refuse or confirm decision to the server through OrderApi. onCreate reads the order id and
 * productType from the intent, wires the views, then loadOrderData fetches the audit info and
 * bindOrderInfo fills the header, the tourist list and the penalty controls. For productType "1"
 * there is a single amount field (priceEdit), checked against amountSettlement, plus a refundType
 * picked on the radio group. For productType "2" there is one editable row per tourist, whose
 * SupplierTuidingTouristBean is kept as the row's view tag. submitRefuse and submitConfirm read
 * this shared state, and on success they set RESULT_OK and leave the screen.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.support.annotation.Dimension;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.SupplierTuidingBaseInfo;
import com.alratec.module.order.bean.SupplierTuidingTouristBean;
import com.alratec.module.order.bean.TouristWithdrawItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商端订单-退订审核
 */
public class SupplierOrderTuidingVerifyActivity extends BaseActivity {
    private OrderApi orderApi = new OrderApi();
    private String orderId;
    private String productType;
    private EmptyView emptyView;
    /**
     * Filled by loadOrderData and null until then, so the toolbar click listener set in onCreate
     * does nothing before the first successful load.
     */
    private String routeGuid;

    private LinearLayout touristListLayout;

    private EditText priceEdit;
    /**
     * Upper bound for the amount typed in priceEdit for productType "1". It is taken from the
     * loaded info and stays 0 until the load succeeds.
     */
    private double amountSettlement = 0;
    /**
     * Sent as the refund type for productType "1". It is "2" only while radio tab2 is checked and
     * "1" for any other check, which is also the default.
     */
    private String refundType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_supplier_tuiding_verify_activity);
        orderId = getStringExtra("id");
        productType = getStringExtra("productType");
        // Only productType "2" gets a clickable toolbar item, which opens a native route page for
        // routeGuid. Its label is set later in loadOrderData, once routeGuid is known.
        if (TextUtils.equals("2", productType)) {
            setSecondToolbar("退订审核", "").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                @Override
                public void onTitleItemClick(View v, int position) {
                    if (!TextUtils.isEmpty(routeGuid)) {
                        NativeRouter.open("native://tour/?act=desBackRule&routeGuid=" + routeGuid, getContext());
                    }
                }
            });
        } else {
            setSecondToolbar("退订审核");
        }
        // Views must be wired before loadOrderData runs, because its callbacks use emptyView and
        // bindOrderInfo uses touristListLayout and priceEdit.
        initViews();
        loadOrderData();
    }

    private void initViews() {
        // The empty view's refresh repeats the whole load; this is the way to recover after a
        // failed fetch.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderData();
            }
        });
        touristListLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_list_layout);
        priceEdit = (EditText) findViewByIdEfficient(R.id.cfd_input_price_edt);
        ((RadioGroup) findViewByIdEfficient(R.id.radio_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.tab2) {
                    refundType = "2";
                } else {
                    refundType = "1";
                }
            }
        });
        findViewByIdEfficient(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid second tap is dropped so the refusal is not submitted twice.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                submitRefuse();
            }
        });
        findViewByIdEfficient(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                submitConfirm();
            }
        });
    }

    /**
     * Fills every section from one loaded info object; the branches on productType and on the info
     * flags decide which sections and controls are shown.
     */
    private void bindOrderInfo(SupplierTuidingBaseInfo orderInfo) {
        // A null or empty info leaves every view as the layout defined it.
        if (EmptyUtils.isEmpty(orderInfo)) {
            return;
        }

        if (orderInfo.IsZhangyuOrder(productType)) {
            setVisibility(R.id.zhangyu_logo, View.VISIBLE);
        } else {
            setVisibility(R.id.zhangyu_logo, View.GONE);
        }
        setText(R.id.order_code_text, "订单号：" + (!TextUtils.isEmpty(orderInfo.code) ? orderInfo.code : ""));
        setText(R.id.order_time_text, !TextUtils.isEmpty(orderInfo.createDate) ? orderInfo.createDate : "");
        setText(R.id.title_text, !TextUtils.isEmpty(orderInfo.name) ? orderInfo.name : "");
        setText(R.id.route_code_text, "线路编号：" + (!TextUtils.isEmpty(orderInfo.routeCode) ? orderInfo.routeCode : ""));
        setText(R.id.departure_date_text, "出发日期：" + (!TextUtils.isEmpty(orderInfo.departureDate) ? orderInfo.departureDate : ""));

        // Counts only priceType "1" and "2" tourists for the summary; tourists with any other
        // priceType still get a row below.
        if (EmptyUtils.isNotEmpty(orderInfo.tourists)) {
            int chengrenNum = 0;
            int ergeNum = 0;
            for (SupplierTuidingTouristBean gb : orderInfo.tourists) {
                if (TextUtils.equals("1", gb.priceType)) {
                    chengrenNum++;
                }
                if (TextUtils.equals("2", gb.priceType)) {
                    ergeNum++;
                }
            }
            String personDesc = "";
            if (orderInfo.IsCommodity()) {
                // Int addition runs before the string concatenation, so 2 adults and 1 child give
                // "3", not "21".
                personDesc = chengrenNum + ergeNum + "";
            } else {
                if (chengrenNum > 0) {
                    personDesc += "成人" + chengrenNum + "人，";
                }
                if (ergeNum > 0) {
                    personDesc += "儿童" + ergeNum + "人，";
                }
                // Drops the trailing full-width comma, so 2 adults and 1 child give "成人2人，儿童1人".
                // If both counts are 0 the text stays empty.
                if (personDesc.length() > 0) {
                    personDesc = personDesc.substring(0, personDesc.length() - 1);
                }
            }
            if (orderInfo.IsCommodity()) {
                setText(R.id.person_count_text, "数量：");
            } else {
                setText(R.id.person_count_text, "人数：");
            }
            setText(R.id.person_count_value, personDesc);

            // Cleared first so that binding again does not append duplicate rows. Only productType
            // "1" and "2" add rows; any other type leaves the list empty.
            touristListLayout.removeAllViews();
            for (final SupplierTuidingTouristBean bean : orderInfo.tourists) {
                if (TextUtils.equals("1", productType)) {
                    touristListLayout.addView(createContactView(bean));
                } else if (TextUtils.equals("2", productType)) {
                    touristListLayout.addView(createWyjTouristView(bean));
                }
            }

            final ImageView arrowImage = (ImageView) findViewByIdEfficient(R.id.icon_arrow);
            // The tag records whether the list is expanded, and each click flips it while swapping
            // the arrow and the list visibility. Starting from false, the first click shows the
            // list with the up arrow.
            arrowImage.setTag(false);
            arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    boolean tag = (Boolean) arrowImage.getTag();
                    if (tag) {
                        arrowImage.setImageResource(R.drawable.icon_arrow_down_lightgray);
                        touristListLayout.setVisibility(View.GONE);
                    } else {
                        arrowImage.setImageResource(R.drawable.icon_arrow_up_lightgray);
                        touristListLayout.setVisibility(View.VISIBLE);
                    }
                    arrowImage.setTag(!tag);
                }
            });
            setVisibility(R.id.tourists_outter_layout, View.VISIBLE);
        } else {
            if (orderInfo.IsCommodity()) {
                setText(R.id.person_count_text, "数量：");
                setText(R.id.person_count_value, "0");
            } else {
                setText(R.id.person_count_text, "人数：");
                setText(R.id.person_count_value, "0人");
            }
            setVisibility(R.id.tourists_outter_layout, View.GONE);
        }

        setText(R.id.pay_status_text, !TextUtils.isEmpty(orderInfo.orderStateName) ? orderInfo.orderStateName : "");

        // Reset to 0 here; updateTotalWyj rewrites it as penalties are typed into the rows.
        setText(R.id.total_wyj_text, "0");
        // productType "1" hides the per-tourist total and shows the single amount section;
        // productType "2" does the reverse.
        if (TextUtils.equals("1", productType)) {
            setVisibility(R.id.total_wyj_layout, View.GONE);
            setVisibility(R.id.cfd_tkyx_layout, View.VISIBLE);

            // For an order where IsZhangyuOrder is true, tab2 is hidden and priceEdit stays
            // editable. Otherwise tab2 and editing are both allowed only when
            // IsOrderBillCreateFlag is true.
            if (orderInfo.IsZhangyuOrder(productType)) {
                setVisibility(R.id.tab2, View.GONE);
                priceEdit.setEnabled(true);
            } else {
                if (!orderInfo.IsOrderBillCreateFlag()) {
                    setVisibility(R.id.tab2, View.GONE);
                    priceEdit.setEnabled(false);
                } else {
                    setVisibility(R.id.tab2, View.VISIBLE);
                    priceEdit.setEnabled(true);
                }
            }
        } else if (TextUtils.equals("2", productType)) {
            setVisibility(R.id.total_wyj_layout, View.VISIBLE);
            setVisibility(R.id.cfd_tkyx_layout, View.GONE);
        }
    }

    /**
     * Read-only row showing only the name and phone, used for productType "1". It has no tag and
     * no input.
     */
    private View createContactView(SupplierTuidingTouristBean contactBean) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_tuiding_tourist_item_layout, null);
        TextView contactMan = (TextView) convertView.findViewById(R.id.contact_man_text);
        TextView contactPhone = (TextView) convertView.findViewById(R.id.contact_phone_text);

        contactMan.setText(!TextUtils.isEmpty(contactBean.name) ? contactBean.name : "");
        contactPhone.setText(!TextUtils.isEmpty(contactBean.phone) ? contactBean.phone : "");
        return convertView;
    }

    /**
     * Builds one per-tourist row for productType "2". The bean is stored as the view tag so that
     * updateTotalWyj and submitConfirm can read each row's typed amount back from
     * touristListLayout.
     */
    private View createWyjTouristView(final SupplierTuidingTouristBean bean) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_supplier_tuiding_tourist_wyj_item_layout, null);
        TextView nameText = (TextView) convertView.findViewById(R.id.tourist_name_text);
        TextView typeText = (TextView) convertView.findViewById(R.id.tourist_type_text);
        TextView wyjText = (TextView) convertView.findViewById(R.id.ckwyj_text);
        final EditText inputEdit = (EditText) convertView.findViewById(R.id.input_price_edt);

        nameText.setText("出游人：" + (!TextUtils.isEmpty(bean.name) ? bean.name : ""));
        typeText.setText("类型：" + (!TextUtils.isEmpty(bean.priceTypeName) ? bean.priceTypeName : "") +
                (!TextUtils.isEmpty(bean.buyerPrice) ? "¥" + bean.buyerPrice : ""));
        wyjText.setText("参考违约金：" + (!TextUtils.isEmpty(bean.buyerLossfee) ? "¥" + bean.buyerLossfee : ""));
        // The hint is set with its own 15dp size through setHintWithSize.
        setHintWithSize(inputEdit, "点击输入违约金", 15);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A trailing dot is stripped before storing, so "12." is kept as "12". Clearing
                // the field stores null, which submitConfirm treats as no penalty for that
                // tourist.
                if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                    String input = inputEdit.getText().toString();
                    if (input.endsWith(".")) {
                        input = input.substring(0, input.length() - 1);
                    }
                    bean._inputAmount = input;
                } else {
                    bean._inputAmount = null;
                }
                // Every edit recomputes the total over all rows, not just this one.
                updateTotalWyj();
            }
        });

        convertView.setTag(bean);
        return convertView;
    }

    private void updateTotalWyj() {
        // Sums getInputAmount over every row's tag, so rows holding "100" and "50.5" show 150.5.
        // Each child must carry a SupplierTuidingTouristBean tag; only createWyjTouristView rows
        // set one, and only their watchers call this method.
        if (touristListLayout.getChildCount() > 0) {
            double totalWyj = 0;
            for (int i = 0; i < touristListLayout.getChildCount(); i++) {
                View convertView = touristListLayout.getChildAt(i);
                SupplierTuidingTouristBean tag = (SupplierTuidingTouristBean) convertView.getTag();
                totalWyj += tag.getInputAmount();
            }
            setText(R.id.total_wyj_text, totalWyj + "");
        }
    }

    /**
     * Shows the loading view, then either reveals the filled form or shows the empty view with the
     * server's message.
     */
    private void loadOrderData() {
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        orderApi.getSupplierWithdrawAuditInfo(TAG, productType, orderId, new RequestCallback<SupplierTuidingBaseInfo>() {
            @Override
            public void onSuccess(SupplierTuidingBaseInfo orderInfo) {
                // routeGuid is saved before the toolbar is reset, because the toolbar label and
                // the click listener set in onCreate both depend on it.
                routeGuid = !TextUtils.isEmpty(orderInfo.routeGuid) ? orderInfo.routeGuid : "";
                // Stored for the bound check in submitConfirm.
                amountSettlement = orderInfo.getAmountSettlement();

                if (TextUtils.equals("2", productType) && !TextUtils.isEmpty(routeGuid)) {
                    setSecondToolbar("退订审核", "退订规则");
                } else {
                    setSecondToolbar("退订审核", "");
                }
                // The content and bottom buttons appear only after binding, so the form is never
                // shown unfilled.
                bindOrderInfo(orderInfo);
                setVisibility(R.id.scrollview, View.VISIBLE);
                setVisibility(R.id.bottom_layout, View.VISIBLE);
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError e) {
                // On failure the form and buttons are hidden, so no decision can be submitted
                // without loaded data.
                emptyView.setPrompt(e.getMessage());
                showEmptyView(emptyView);
                setVisibility(R.id.scrollview, View.GONE);
                setVisibility(R.id.bottom_layout, View.GONE);
            }
        });
    }

    /**
     * The refusal needs no amount validation; only the trimmed remark is read, and an empty remark
     * is still sent.
     */
    private void submitRefuse() {
        String remark = ((TextView) findViewByIdEfficient(R.id.tuiding_remark_edt)).getText().toString().trim();

        // The progress dialog opened here is closed in each callback's onFinish.
        showDialog();
        // productType "1" refuses through auditWithdrawOsp with an empty amount and a false flag;
        // every other type uses rejectRouteWithdraw with the remark only.
        if (TextUtils.equals("1", productType)) {
            orderApi.auditWithdrawOsp(TAG, orderId, refundType, "", remark, false, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    showToast("操作成功");
                    // RESULT_OK tells the calling screen that the order changed before this one
                    // closes.
                    setResult(RESULT_OK);
                    viewBack();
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
        } else {
            orderApi.rejectRouteWithdraw(TAG, orderId, remark, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    showToast("操作成功");
                    setResult(RESULT_OK);
                    viewBack();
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
    }

    /**
     * Validates the typed penalties for the current productType and sends the confirmation. It
     * returns early with a toast on the first amount that is out of bounds.
     */
    private void submitConfirm() {
        String remark = ((TextView) findViewByIdEfficient(R.id.tuiding_remark_edt)).getText().toString().trim();
        if (TextUtils.equals("1", productType)) {
            // An empty field is sent as "0". Otherwise a trailing dot is stripped and the number
            // is checked against amountSettlement, so 300 against a settlement of 250 shows a
            // toast and sends nothing.
            String cfdPrice = priceEdit.getText().toString();
            if (!TextUtils.isEmpty(cfdPrice)) {
                if (cfdPrice.endsWith(".")) {
                    cfdPrice = cfdPrice.substring(0, cfdPrice.length() - 1);
                }
                double inputAmount = 0.0;
                // A parse failure is logged and leaves inputAmount at 0 for the bound check.
                try {
                    inputAmount = Double.parseDouble(cfdPrice);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (inputAmount > amountSettlement) {
                    showToast("违约金必须大于等于0并且小于等于订单金额");
                    return;
                }
            } else {
                cfdPrice = "0";
            }
            // The dialog opens only after validation, so an early return never leaves it showing.
            showDialog();
            // Same endpoint as the refusal, but with the validated amount, the chosen refundType
            // and a true flag.
            orderApi.auditWithdrawOsp(TAG, orderId, refundType, cfdPrice, remark, true, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    showToast("操作成功");
                    setResult(RESULT_OK);
                    viewBack();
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
        } else {
            // One item per tourist row, built in row order from the tags set in
            // createWyjTouristView.
            List<TouristWithdrawItemBean> withdrawItemList = new ArrayList<TouristWithdrawItemBean>();
            if (touristListLayout.getChildCount() > 0) {
                for (int i = 0; i < touristListLayout.getChildCount(); i++) {
                    View convertView = touristListLayout.getChildAt(i);
                    SupplierTuidingTouristBean tag = (SupplierTuidingTouristBean) convertView.getTag();
                    String referenceLossfee = "0";
                    // A row with no typed amount is sent with BuyerLossfee "0". Otherwise the
                    // value is compared with that tourist's getBuyerPrice, and the first row above
                    // it aborts the whole submit before any request.
                    if (!TextUtils.isEmpty(tag._inputAmount)) {
                        if (tag.getInputAmount() > tag.getBuyerPrice()) {
                            showToast("每位游客违约金必须大于等于0且小于等于游客价格");
                            return;
                        }
                        // Sent as the string form of getInputAmount, not as the raw typed text.
                        referenceLossfee = tag.getInputAmount() + "";
                    }
                    TouristWithdrawItemBean cargoItem = new TouristWithdrawItemBean();
                    cargoItem.TouristGuid = tag.guid;
                    cargoItem.BuyerLossfee = referenceLossfee;
                    withdrawItemList.add(cargoItem);
                }
            }
            // Reached only when every row passed its check; an empty tourist list sends an empty
            // item list.
            showDialog();
            orderApi.auditRouteWithdraw(TAG, orderId, remark, withdrawItemList, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    showToast("操作成功");
                    setResult(RESULT_OK);
                    viewBack();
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
    }

    /**
     * Applies hintText as the hint with an AbsoluteSizeSpan in dip units across its whole length,
     * so 15 gives a 15dp hint whatever the size of the typed text. An empty or null hintText
     * leaves the existing hint unchanged.
     */
    public static void setHintWithSize(final EditText editText, final String hintText, @Dimension int intSize) {
        if (!TextUtils.isEmpty(hintText)) {
            //新建一个可以添加属性的文本对象
            SpannableString ss = new SpannableString(hintText);
            //新建一个属性对象,设置文字的大小
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(intSize, true);
            //附加属性到文本
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置hint
            editText.setHint(new SpannedString(ss));
        }
    }
}
