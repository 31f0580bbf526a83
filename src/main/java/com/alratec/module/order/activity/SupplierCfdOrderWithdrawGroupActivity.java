/*
 * Supplier screen for withdrawing a whole group order directly. loadGroupInfo fetches the group by
 * its id. If the response contains any bus orders, a blocking dialog sends the user back.
 * Otherwise the data is stored in groupInfo and bindGroupInfo fills the order, tourist and
 * operator views. The radio group sets tabType, the price field holds a penalty amount, and the
 * confirm button checks that amount against the supplier amount before calling
 * withdrawOspWithBreach. groupInfo is shared state: it stays null until a load succeeds, and the
 * dial listener, bindGroupInfo and submitWithdraw all read it.
 */
package com.alratec.module.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.SupplierWithdrawGroupBaseInfo;
import com.alratec.module.order.bean.SupplierWithdrawTouristBean;

@NBSInstrumented
public class SupplierCfdOrderWithdrawGroupActivity extends BaseActivity {

    /**
     * Read from the "id" extra. The confirm click does nothing while it is empty.
     */
    private String groupId;
    private EmptyView promptView;
    private EditText priceEdit;
    private OrderApi orderApi = new OrderApi();
    private SupplierWithdrawGroupBaseInfo groupInfo;
    /**
     * Starts at "1" and becomes "2" only while tab2 is checked; it is sent as-is with the withdraw
     * request.
     */
    private String tabType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_supplier_cfd_withdraw_group_activity);
        setSecondToolbar("直接退团");
        groupId = getStringExtra("id");

        initViews();
        loadGroupInfo();
    }

    private void initViews(){
        // The empty view's refresh button re-runs loadGroupInfo, which is how the user retries
        // after a load failure.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                loadGroupInfo();
            }
        });
        priceEdit = (EditText) findViewByIdEfficient(R.id.cfd_input_price_edt);

        findViewByIdEfficient(R.id.jbr_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing needs a loaded groupInfo with a non-empty operatorPhone. Any exception
                // from PhoneUtils.dial is caught and printed so the screen stays open.
                if (!CommonUtils.isDoubleClick() && !EmptyUtils.isEmpty(groupInfo) && !TextUtils.isEmpty(groupInfo.operatorPhone)){
                    try {
                        PhoneUtils.dial(getContext(), groupInfo.operatorPhone);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        ((RadioGroup) findViewByIdEfficient(R.id.radio_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any checked id other than tab2 maps back to "1".
                if (checkedId == R.id.tab2){
                    tabType = "2";
                }else {
                    tabType = "1";
                }
            }
        });

        // 确定 按钮
        findViewByIdEfficient(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick() || TextUtils.isEmpty(groupId)) return;
                submitWithdraw();
            }
        });
    }

    //绑定数据
    private void bindGroupInfo(){
        if (EmptyUtils.isEmpty(groupInfo)) return;

        // Platform type "5" shows the logo and hides tab2. The same visibility rule for tab2 is
        // applied again at the end of this method.
        if (TextUtils.equals("5", groupInfo.platformType)){
            setVisibility(R.id.zhangyu_logo, View.VISIBLE);
            setVisibility(R.id.tab2, View.GONE);
        }else {
            setVisibility(R.id.zhangyu_logo, View.GONE);
            setVisibility(R.id.tab2, View.VISIBLE);
        }

        setText(R.id.order_code_text, "订单号：" + (!TextUtils.isEmpty(groupInfo.code) ? groupInfo.code : ""));
        setText(R.id.order_time_text, !TextUtils.isEmpty(groupInfo.createDate) ? groupInfo.createDate : "");

        setText(R.id.title_text, !TextUtils.isEmpty(groupInfo.name) ? groupInfo.name : "");
        //线路编号
        setText(R.id.route_code_text, "线路编号：" + (!TextUtils.isEmpty(groupInfo.lineCode) ? groupInfo.lineCode : ""));
        //出发日期
        String departureDate = !TextUtils.isEmpty(groupInfo.departureDate) ? groupInfo.departureDate : "";
        // Keeps only the first ten characters; shorter strings, including "", pass through
        // unchanged.
        if (departureDate.length() > 10){
            departureDate = departureDate.substring(0, 10);
        }
        setText(R.id.departure_date_text, "出发日期：" + departureDate);
        //人数
        if (EmptyUtils.isNotEmpty(groupInfo.tourists)){
            int yinger = 0;
            int childCount = 0;
            for (SupplierWithdrawTouristBean tourist : groupInfo.tourists){
                // priceType "1" counts as adult and "2" as child. Any other value is counted in
                // neither, so the totals can be smaller than the list size.
                if (TextUtils.equals("1", tourist.priceType)){
                    yinger ++;
                }else if (TextUtils.equals("2", tourist.priceType)){
                    childCount ++;
                }
            }
            String tag = "";
            if (yinger > 0){
                tag += "成人" + yinger + "人，";
            }
            if (childCount > 0){
                tag += "儿童" + childCount + "人，";
            }
            // Drops the trailing "，". For example, 2 adults and 1 child give "成人2人，儿童1人，" which
            // becomes "成人2人，儿童1人". If no tourist matches either type, the label stays empty.
            tag = (tag.length() > 0) ? tag.substring(0, tag.length() - 1) : tag;
            setText(R.id.person_count_value, tag);

            //游客名单
            final LinearLayout touristListLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_list_layout);
            // Clearing first keeps a reload from stacking a second copy of every tourist row.
            touristListLayout.removeAllViews();
            for (SupplierWithdrawTouristBean tourist : groupInfo.tourists){
                touristListLayout.addView(createTouristView(tourist));
            }
            final ImageView arrowIcon = (ImageView) findViewByIdEfficient(R.id.icon_arrow);
            // The tag stores the expanded flag as a Boolean. It starts false, so the first click
            // shows the list with an up arrow, and each later click flips the flag, the icon and
            // the visibility.
            arrowIcon.setTag(false);
            arrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDoubleClick()) return;
                    boolean zhanghukaiqi = (boolean)arrowIcon.getTag();
                    if (zhanghukaiqi){
                        arrowIcon.setImageResource(R.drawable.icon_arrow_down_lightgray);
                        touristListLayout.setVisibility(View.GONE);
                    }else {
                        arrowIcon.setImageResource(R.drawable.icon_arrow_up_lightgray);
                        touristListLayout.setVisibility(View.VISIBLE);
                    }
                    arrowIcon.setTag(!zhanghukaiqi);
                }
            });
            setVisibility(R.id.tourists_outter_layout, View.VISIBLE);
        }else {
            setText(R.id.person_count_value, "0人");
            setVisibility(R.id.tourists_outter_layout, View.GONE);
        }
        // 付款状态
        setText(R.id.pay_status_text, !TextUtils.isEmpty(groupInfo.orderStatusName) ? groupInfo.orderStatusName : "");

        setText(R.id.tcbh_text, "团队编号：" + (!TextUtils.isEmpty(groupInfo.groupCode) ? groupInfo.groupCode : ""));
        setText(R.id.buyer_name_text, "分销商：" + (!TextUtils.isEmpty(groupInfo.buyerStoreName) ? groupInfo.buyerStoreName : ""));
        String jbrInfo = "";
        // Builds "operator phone" with a space only after a present operator name. Either part may
        // be missing.
        jbrInfo += !TextUtils.isEmpty(groupInfo.operator) ? groupInfo.operator + " " : "";
        jbrInfo += !TextUtils.isEmpty(groupInfo.operatorPhone) ? groupInfo.operatorPhone : "";
        setText(R.id.jbr_text, "经办人：" + jbrInfo);
        TextView callPhoneTextview = (TextView) findViewByIdEfficient(R.id.jbr_text);
        // The call icon appears whenever either the name or the phone is present, but dialing
        // still needs the phone.
        if (!TextUtils.isEmpty(jbrInfo)){
            Drawable tipDrawable = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_call);
            tipDrawable.setBounds(0, 0, tipDrawable.getIntrinsicWidth(), tipDrawable.getIntrinsicHeight());
            callPhoneTextview.setCompoundDrawablesWithIntrinsicBounds(null, null, tipDrawable, null);
        }else {
            callPhoneTextview.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // On platform "5" the amount is always editable. On other platforms, tab2 and editing are
        // both enabled only when IsOrderBillCreateFlag() is true.
        if (TextUtils.equals("5", groupInfo.platformType)){
            setVisibility(R.id.tab2, View.GONE);
            priceEdit.setEnabled(true);//金额也可编辑
        }else {
            if (!groupInfo.IsOrderBillCreateFlag()){
                setVisibility(R.id.tab2, View.GONE);
                priceEdit.setEnabled(false);
            }else {
                setVisibility(R.id.tab2, View.VISIBLE);
                priceEdit.setEnabled(true);
            }
        }
    }

    //创建游客View
    private View createTouristView(SupplierWithdrawTouristBean tourist){
        // Inflated with a null parent, so the row's layout params are set when
        // touristListLayout.addView adds it.
        View touristView = LayoutInflater.from(getContext()).inflate(R.layout.order_tuiding_tourist_item_layout, null);
        TextView touristNameText = (TextView) touristView.findViewById(R.id.contact_man_text);
        touristNameText.setText(!TextUtils.isEmpty(tourist.name) ? tourist.name : "");
        TextView touristPhoneText = (TextView) touristView.findViewById(R.id.contact_phone_text);
        touristPhoneText.setText(!TextUtils.isEmpty(tourist.phone) ? tourist.phone : "");
        return touristView;
    }

    private void loadGroupInfo(){
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        orderApi.getWithdrawGroupInfo(TAG, groupId, new RequestCallback<SupplierWithdrawGroupBaseInfo>() {
            @Override
            public void onSuccess(SupplierWithdrawGroupBaseInfo data) {
                // If the response has a chartered bus order or any regular bus orders, the user
                // gets a non-cancelable dialog whose button goes back. groupInfo is left unset and
                // the content and bottom bar stay hidden, so nothing can be submitted.
                if (EmptyUtils.isNotEmpty(data.charteredBusOrder) || EmptyUtils.isNotEmpty(data.regularBusOrders)){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("退团");
                    alertDialog.setMessage("此订单已下车单，请至供应商管理平台先退订车单，然后继续退订此线路订单。");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            viewBack();
                        }
                    });
                    alertDialog.show();
                    setVisibility(R.id.scrollview, View.GONE);
                    setVisibility(R.id.bottom_layout, View.GONE);
                }else {
                    groupInfo = data;
                    bindGroupInfo();
                    setVisibility(R.id.scrollview, View.VISIBLE);
                    setVisibility(R.id.bottom_layout, View.VISIBLE);
                }
                // The loading view is dismissed in both branches of a successful response.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server message goes into the empty view, whose refresh button triggers
                // another load.
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
                setVisibility(R.id.scrollview, View.GONE);
                setVisibility(R.id.bottom_layout, View.GONE);
            }});
    }

    /**
     * 提交 退团 申请
     * */
    private void submitWithdraw(){
        String salePrice = priceEdit.getText().toString();
        if (!TextUtils.isEmpty(salePrice)){
            // A trailing dot is stripped, so "12." becomes "12", and an empty field becomes "0".
            // The cleaned string is the one sent to the server.
            if (salePrice.endsWith(".")){
                salePrice = salePrice.substring(0, salePrice.length() - 1);
            }
        }else{
            salePrice = "0";
        }

        double promotionalPrice = 0;
        try {
            // If parsing fails, promotionalPrice stays 0 and the check below passes, while the
            // cleaned text is still sent.
            promotionalPrice = Double.parseDouble(salePrice);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // Only an amount above getAmountSupplier() is rejected. With a supplier amount of 100, an
        // input of 150 shows the toast and nothing is sent, while 100 is accepted.
        if (promotionalPrice > groupInfo.getAmountSupplier()){
            showToast("违约金必须大于等于0并且小于等于订单金额");
            return;
        }
        // The advice text is trimmed and may be empty.
        String advice = ((TextView)findViewByIdEfficient(R.id.advice_edt)).getText().toString().trim();
        showDialog();
        orderApi.withdrawOspWithBreach(TAG, groupId, tabType, salePrice, advice, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                showToast("操作成功");
                setResult(RESULT_OK);
                // The result is set before viewBack so the caller sees RESULT_OK when this screen
                // closes.
                viewBack();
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

}
