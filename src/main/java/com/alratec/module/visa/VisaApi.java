/*
 * Wraps the visa back-end endpoints behind four asynchronous calls: product search, product
 * detail, booking price and order submission. Each method builds a MyParams body, posts it through
 * HttpUtils.postJsonAsync2 under the caller's tag, and adapts the JsonCallback result onto the
 * caller's RequestCallback. The three read calls unwrap a DataResult and turn a missing or empty
 * payload into onFailure with code -200 and the NO_DATA message. Their transport errors keep the
 * no-network message but otherwise get the generic REQUEST_ERROR message with the original code.
 * Order submission reads its reply as a bare AddVisaResult and passes transport errors through
 * unchanged.
 */
package com.alratec.module.visa;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.visa.bean.AddVisaResult;
import com.alratec.module.visa.bean.VisaDetailBean;
import com.alratec.module.visa.bean.VisaOrderBean;
import com.alratec.module.visa.bean.VisaProductBean;

import okhttp3.Call;
import okhttp3.Response;

public class VisaApi {

    /**
     * 获取签证列表
     */
    public void searchVisaProducts(String tag, String keyword, String supplierGuid, String pageIndex, final RequestCallback<RecordsData<VisaProductBean>> callback) {

        // The page index is sent exactly as the caller formats it, since every parameter is a
        // string.
        MyParams paramsMap = new MyParams();
        paramsMap.put("keyword", keyword);
        paramsMap.put("supplierGuid", supplierGuid);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", AppConstants.versionName);

        // The reply is parsed as a DataResult holding one page of VisaProductBean records; only
        // that inner page reaches the caller.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "visa/GetVisaList", paramsMap, new JsonCallback<DataResult<RecordsData<VisaProductBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<VisaProductBean>> dataResult, Call call, Response response) {
                // Success needs a non-null page with at least one record. An empty page, for
                // example one past the last, arrives as onFailure(-200, NO_DATA), so callers must
                // treat that failure as "no more results" rather than as a broken request.
                if (dataResult.getData() != null && EmptyUtils.isNotEmpty(dataResult.getData().getRecords())) {
                    callback.onSuccess(dataResult.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // The no-network error is passed on untouched so the UI can show that specific
                // message. Every other failure keeps its code but has its message replaced by the
                // generic REQUEST_ERROR text.
                if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(error);
                } else {
                    callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                // The finish signal is forwarded as is, so the caller gets it after whichever of
                // onSuccess or onFailure the transport delivered.
                callback.onFinish();
            }


        });

    }

    /**
     * 获取签证详情
     */

    public void getVisaDetail(String tag, String guid, final RequestCallback<VisaDetailBean> callback) {

        MyParams paramsMap = new MyParams();
        paramsMap.put("guid", guid);

        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "visa/GetVisaDetail", paramsMap, new JsonCallback<DataResult<VisaDetailBean>>() {

            @Override
            public void onSuccess(DataResult<VisaDetailBean> dataResult, Call call, Response response) {
                // Detail only requires a non-null data object; fields inside it may still be empty
                // and are checked by the screen that binds them.
                if (dataResult.getData() != null) {
                    callback.onSuccess(dataResult.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(error);
                } else {
                    callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }


        });

    }

    /**
     * 获取签证预订价格
     */

    public void getVisaPrice(String tag, String guid, final RequestCallback<VisaOrderBean> callback) {

        MyParams paramsMap = new MyParams();
        paramsMap.put("guid", guid);

        // The same guid used for the detail request selects the product whose booking prices are
        // fetched.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "visa/getVisaProductPrice", paramsMap, new JsonCallback<DataResult<VisaOrderBean>>() {

            @Override
            public void onSuccess(DataResult<VisaOrderBean> dataResult, Call call, Response response) {
                // A price reply without any visaPriceList entries counts as no data, so a caller's
                // onSuccess always receives at least one price.
                if (dataResult.getData() != null && EmptyUtils.isNotEmpty(dataResult.getData().visaPriceList)) {
                    callback.onSuccess(dataResult.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(error);
                } else {
                    callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }


        });

    }

    /**
     * 签证预订
     */

    public void submitVisaOrder(String tag, String linkMan, String mobilePhone, String personAmount, String priceGuid, String remark, String guid, String visitorMobilePhone, String visitorName, String buyerStoreGuid, final RequestCallback<String> callback) {


        // All nine order fields go into the body as strings; personAmount in particular is not
        // validated or converted here.
        MyParams paramsMap = new MyParams();
        paramsMap.put("buyerStoreGuid", buyerStoreGuid);
        paramsMap.put("guid", guid);
        paramsMap.put("linkMan", linkMan);
        paramsMap.put("mobilePhone", mobilePhone);
        paramsMap.put("personAmount", personAmount);
        paramsMap.put("priceGuid", priceGuid);
        paramsMap.put("remark", remark);
        paramsMap.put("visitorMobilePhone", visitorMobilePhone);
        paramsMap.put("visitorName", visitorName);
        // This endpoint's body is deserialized straight into AddVisaResult, without the DataResult
        // envelope used by the other three calls.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "VisaOrder/AddVisaOrder", paramsMap, new JsonCallback<AddVisaResult>() {

            @Override
            public void onSuccess(AddVisaResult visaResult, Call call, Response response) {
                // Only the result object is null-checked; its orderGuid is handed over as is, even
                // if it is empty.
                if (visaResult != null) {
                    callback.onSuccess(visaResult.orderGuid);
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Unlike the read calls, errors here keep their original message, so the server's
                // or transport's own text reaches the order screen.
                callback.onFailure(error);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

        });

    }

}
