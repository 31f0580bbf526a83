/*
 * Wraps the sales statistics and customer endpoints as asynchronous calls. Each public method
 * builds a MyParams body from its arguments, posts it as JSON with the caller's token to a path
 * under AppConstants.apiBaseUrl through HttpUtils.postJsonAsync2, and hands the DataResult reply
 * to the caller's RequestCallback. Every reply handler follows the same pattern: a missing payload
 * becomes a failure with code -200 and the NO_DATA message, and for list endpoints so does an
 * empty records list. A no-network error is passed through unchanged, any other request error
 * keeps its code but takes the generic REQUEST_ERROR message, and onFinish is forwarded as is. The
 * class holds no fields, so calls do not depend on each other.
 */
package com.alratec.module.saler;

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
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.saler.bean.AnchoredCustomerModel;
import com.alratec.module.saler.bean.CustomerBean;
import com.alratec.module.saler.bean.SaleCustomerDetailBean;
import com.alratec.module.saler.bean.SaleStatisticsCustomerModel;
import com.alratec.module.saler.bean.SaleStatisticsOrderModel;
import com.alratec.module.saler.bean.SiteBean;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 统计
 */
public class SalerApi {
    /**
     * 获取销售顾客总量统计
     */
    public  void getSaleCustomerStatistics(String token, String siteGuid, String beginDate, String endDate, final RequestCallback<SaleStatisticsCustomerModel> callback) {
        // No format check happens here; the dates and site reach the server exactly as the caller
        // passed them.
        MyParams params = new MyParams();
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("siteGuid", siteGuid);
        HttpUtils.postJsonAsync2(token, AppConstants.apiBaseUrl + "statistics/getSaleCustomerStatistics", params, new JsonCallback<DataResult<SaleStatisticsCustomerModel>>() {
            @Override
            public void onSuccess(DataResult<SaleStatisticsCustomerModel> result, Call call, Response response) {
                // Only the presence of a payload is checked, not its contents, so a totals object
                // whose fields are all empty still counts as success.
                if (result.getData() != null) {
                    callback.onSuccess(result.getData());
                } else {
                    // -200 is the code this class uses for a reply without a payload, which lets
                    // callers tell it apart from transport failures that keep their own codes.
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                // The no-network error is forwarded untouched, message included, so the caller can
                // still recognise it by comparing against NO_NET.
                if (TextUtils.equals(requestError.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(requestError);
                } else {
                    // The original message is dropped and only the code survives; for example, an
                    // error with code 401 and a server message reaches the caller as code 401 with
                    // the REQUEST_ERROR text.
                    callback.onFailure(new RequestError(requestError.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                // Forwarded unchanged; this adapter adds no work of its own when a request ends.
                callback.onFinish();
            }
        });
    }

    /**
     *  获取销售顾客列表
     */
    public  void getSaleCustomerList(String token, String accountType, String beginDate, String endDate, String keyWord, String pageIndex, String siteGuid, final RequestCallback<RecordsData<CustomerBean>> callback) {
        // pageIndex is sent as the caller's string, so the caller must track which page it asked
        // for and increase it for the next request.
        MyParams params = new MyParams();
        params.put("accountType", accountType);
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("keyWord", keyWord);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", AppConstants.versionName);
        params.put("siteGuid", siteGuid);
        HttpUtils.postJsonAsync2(token, AppConstants.apiBaseUrl + "statistics/getSaleCustomerList", params, new JsonCallback<DataResult<RecordsData<CustomerBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<CustomerBean>> result, Call call, Response response) {
                // An empty records list counts the same as no data, so asking past the last page
                // arrives as a NO_DATA failure rather than as a success with zero rows.
                if (result.getData() != null && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                    // The whole RecordsData wrapper is handed on, not just its list, and the
                    // caller reads the records from it.
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(requestError);
                } else {
                    callback.onFailure(new RequestError(requestError.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }



    /**
     *  获取业务会员详情
     */
    public  void getSaleCustomerDetail(String token, String beginDate, String endDate, String userGuid, final RequestCallback<SaleCustomerDetailBean> callback) {
        // Asks for one member, picked by userGuid, over the given date range; no paging values are
        // sent.
        MyParams params = new MyParams();
        params.put("userGuid", userGuid);
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        HttpUtils.postJsonAsync2(token, AppConstants.apiBaseUrl + "statistics/getSaleCustomerDetail", params, new JsonCallback<DataResult<SaleCustomerDetailBean>>() {
            @Override
            public void onSuccess(DataResult<SaleCustomerDetailBean> result, Call call, Response response) {
                // A present payload is passed on whole, with no check on its fields.
                if (result.getData() != null) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(requestError);
                } else {
                    callback.onFailure(new RequestError(requestError.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     *  获取分销会员
     */
    public  void getFxCustomer(String token, String userGuid, String beginDate, String endDate, String type, String pageIndex, final RequestCallback<RecordsData<CustomerBean>> callback) {
        // Paged the same way as getSaleCustomerList, but keyed by userGuid and type instead of
        // site, account type and keyword.
        MyParams params = new MyParams();
        params.put("userGuid", userGuid);
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("type", type);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", AppConstants.versionName);
        HttpUtils.postJsonAsync2(token, AppConstants.apiBaseUrl + "statistics/getFxCustomer", params, new JsonCallback<DataResult<RecordsData<CustomerBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<CustomerBean>> result, Call call, Response response) {
                // Here too an empty page fails with NO_DATA instead of succeeding with an empty
                // list.
                if (result.getData() != null && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(requestError);
                } else {
                    callback.onFailure(new RequestError(requestError.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     *  获取挂靠客户
     */
    public  void getAnchoredCustomer(String token, String userGuid, final RequestCallback<AnchoredCustomerModel> callback) {
        // Only userGuid is sent; unlike the other member queries, no date range goes with it.
        MyParams params = new MyParams();
        params.put("userGuid", userGuid);
        HttpUtils.postJsonAsync2(token, AppConstants.apiBaseUrl + "statistics/getAnchoredCustomer", params, new JsonCallback<DataResult<AnchoredCustomerModel>>() {
            @Override
            public void onSuccess(DataResult<AnchoredCustomerModel> result, Call call, Response response) {
                // Any non-null payload is a success, whatever it contains.
                if (result.getData() != null) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(requestError);
                } else {
                    callback.onFailure(new RequestError(requestError.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     *  获取浏览记录
     */
    public  void getExpertBrowerList(String token, String userGuid, final RequestCallback<RecordsData<LineBean>> callback) {
        // The path lies under MyStore rather than statistics, but the reply goes through the same
        // handling as the statistics calls.
        MyParams params = new MyParams();
        params.put("userGuid", userGuid);
        HttpUtils.postJsonAsync2(token, AppConstants.apiBaseUrl + "MyStore/getExpertBrowerList", params, new JsonCallback<DataResult<RecordsData<LineBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<LineBean>> result, Call call, Response response) {
                // No pageIndex is sent, so the whole result comes in one reply, and an empty
                // record list becomes a NO_DATA failure.
                if (result.getData() != null && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(requestError);
                } else {
                    callback.onFailure(new RequestError(requestError.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     *  获取会员订单统计列表
     */
    public  void getOrderStatistics(String token, String siteGuid, String beginDate, String endDate, String platformChildType, final RequestCallback<SaleStatisticsOrderModel> callback) {
        // platformChildType is forwarded as given, alongside the site and the date range.
        MyParams params = new MyParams();
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("siteGuid", siteGuid);
        params.put("platformChildType", platformChildType);
        HttpUtils.postJsonAsync2(token, AppConstants.apiBaseUrl + "statistics/getOrderStatistics", params, new JsonCallback<DataResult<SaleStatisticsOrderModel>>() {
            @Override
            public void onSuccess(DataResult<SaleStatisticsOrderModel> result, Call call, Response response) {
                // The order totals are passed on whole once any payload is present.
                if (result.getData() != null) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(requestError);
                } else {
                    callback.onFailure(new RequestError(requestError.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     *  获取所有站点
     */
    public  void getAllSites(String token, final RequestCallback<List<SiteBean>> callback) {
        // No parameters are added before posting; the call is shaped only by the token and the
        // path.
        MyParams params = new MyParams();
        // The reply is parsed as RecordsData even though the caller expects a plain list;
        // onSuccess below unwraps it.
        HttpUtils.postJsonAsync2(token, AppConstants.apiBaseUrl + "site/GetAllSite", params, new JsonCallback<DataResult<RecordsData<SiteBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<SiteBean>> result, Call call, Response response) {
                if (result.getData() != null && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                    // Only the records list is handed to the caller; the RecordsData wrapper
                    // itself is not.
                    callback.onSuccess(result.getData().getRecords());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(requestError);
                } else {
                    callback.onFailure(new RequestError(requestError.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }
}
