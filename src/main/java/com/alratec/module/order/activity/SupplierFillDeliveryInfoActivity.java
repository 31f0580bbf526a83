/*
 * Lets a supplier enter or edit the courier company and tracking number for one order. onCreate
 * takes the order id from the 'id' extra and loads the order detail. That detail fills the
 * receiver fields, any saved tracking data, deliveryType and orderGuid. Scanning a barcode fills
 * the tracking number and looks up the company name. The confirm button checks both fields, then
 * submits them with orderGuid and deliveryType and closes with RESULT_OK on success.
 */
package com.alratec.module.order.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.bean.DeliveryInfoBean;
import com.alratec.module.order.bean.SkOrderDetailBean;

import java.util.HashMap;

public class SupplierFillDeliveryInfoActivity extends BaseActivity {

    private OrderApi orderService = new OrderApi();
    //传入的参数
    private String orderId;

    /**
     * Set from touristOrderGuid when the detail loads. submitDelivery sends this value, not
     * orderId, and it stays null until that request succeeds.
     */
    private String orderGuid;
    private EditText codeEdit;
    private EditText companyEdit;

    //1表示尚未填写过快递单号，2表示已经填写过
    private String deliveryType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_supplier_fill_delivery_info_activity);
        setSecondToolbar("录入快递信息");

        orderId = getStringExtra("id");

        bindViews();
        loadOrderDetail();
    }

    private void bindViews() {
        codeEdit = findViewByIdEfficient(R.id.code_edt);
        companyEdit = findViewByIdEfficient(R.id.company_edt);

        findViewByIdEfficient(R.id.scan_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated tap is ignored so the scanner is not opened twice.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                //跳转到扫码界面
                NativeRouter.open("native://qrcode/?act=index&type=barCode", getContext(), new NativeRouter.RouteCallback() {
                    @Override
                    public void onBack(HashMap<String, Object> hashMap, Context context) {
                        // The scan result arrives under the 'result' key; a null map or an empty
                        // value leaves both fields unchanged.
                        if (hashMap != null) {
                            String resultCode = (String) hashMap.get("result");
                            if (!TextUtils.isEmpty(resultCode)) {
                                codeEdit.setText(resultCode);
                                queryExpressCompany(resultCode);
                            }
                        }
                    }
                });
            }
        });

        findViewByIdEfficient(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDelivery();
            }
        });
    }

    private void loadOrderDetail() {
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        // The arguments '2' and false are passed to getSkOrderDetail as given.
        orderService.getSkOrderDetail(TAG, "2", orderId, false, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onDetailLoaded((SkOrderDetailBean) o);
            }

            public void onDetailLoaded(SkOrderDetailBean order) {
                setText(R.id.receive_man_tv, !TextUtils.isEmpty(order.touristLinkMan) ? order.touristLinkMan : "");
                setText(R.id.phone_tv, !TextUtils.isEmpty(order.touristLinkPhone) ? order.touristLinkPhone : "");

                // Area and street are joined with no separator; a missing part adds nothing, so if
                // both are missing the address is empty.
                String address = "";
                address += !TextUtils.isEmpty(order.expressArea) ? order.expressArea : "";
                address += !TextUtils.isEmpty(order.expressAddress) ? order.expressAddress : "";

                setText(R.id.address_tv, address);

                companyEdit.setText(!TextUtils.isEmpty(order.expressCompany) ? order.expressCompany : "");
                //已经填写过快递单号了，则显示
                if (!TextUtils.isEmpty(order.expressNumber)) {
                    codeEdit.setText(order.expressNumber);
                    deliveryType = "2";
                } else {
                    codeEdit.setText("");
                    deliveryType = "1";
                }

                orderGuid = order.touristOrderGuid;
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the fields keep their layout defaults and only the server message is
                // shown.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissLoadingAndEmptyView();
            }
        });
    }

    /**
     * Runs after each successful scan. It replaces whatever company the user typed with
     * ShipperName, or clears the field when ShipperName is empty.
     */
    private void queryExpressCompany(String expressNo) {
        showDialog();
        orderService.getExpressDeliveryInfo(TAG, expressNo, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onInfoLoaded((DeliveryInfoBean) o);
            }

            public void onInfoLoaded(DeliveryInfoBean deliveryInfoBean) {
                companyEdit.setText(!TextUtils.isEmpty(deliveryInfoBean.ShipperName) ? deliveryInfoBean.ShipperName : "");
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

    private void submitDelivery() {
        // Both values are trimmed, so input made only of spaces counts as empty and is rejected
        // below.
        String expressNo = codeEdit.getText().toString().trim();
        String expressCompany = companyEdit.getText().toString().trim();

        if (TextUtils.isEmpty(expressNo)) {
            showToast("快递单号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(expressCompany)) {
            showToast("快递公司不能为空！");
            return;
        }

        showDialog();
        orderService.submitExpressInfo(TAG, orderGuid, expressCompany, expressNo, deliveryType, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onSubmitted((Boolean) o);
            }

            public void onSubmitted(Boolean aBoolean) {
                showToast("操作成功！");
                // RESULT_OK tells the calling screen that the info was saved before this screen
                // closes.
                setResult(RESULT_OK);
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
