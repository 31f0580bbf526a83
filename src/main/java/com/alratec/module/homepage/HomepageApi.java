/*
 * Wraps a set of backend endpoints as asynchronous JSON POST requests and delivers each result
 * through a caller-supplied RequestCallback. Every method follows the same path: it builds a
 * MyParams body, joins a path onto AppConstants.apiBaseUrl, calls HttpUtils.postJsonAsync2 with
 * the caller's tag, and adapts an anonymous JsonCallback into the caller's callback. That adapter
 * unwraps the DataResult envelope and passes on the data, a whole RecordsData or just its records
 * list, and it turns a missing payload into a failure with code -200 and the NO_DATA message. The
 * class holds no state of its own. A few methods read the UserSession singleton at call time,
 * either for site identifiers or for the supplierAssort preference that picks between two endpoint
 * paths.
 */
package com.alratec.module.homepage;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.lzy.okgo.cache.CacheMode;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.bean.AssembleAdderssBean;
import com.alratec.module.homepage.bean.CommonDictionaryBean;
import com.alratec.module.homepage.bean.CountBean;
import com.alratec.module.homepage.bean.DestinationAdBean;
import com.alratec.module.homepage.bean.DestinationCateBean;
import com.alratec.module.homepage.bean.DestinationThemeBean;
import com.alratec.module.homepage.bean.GroupPlanBean;
import com.alratec.module.homepage.bean.HomeNoticesBean;
import com.alratec.module.homepage.bean.HomeNoticesNewResult;
import com.alratec.module.homepage.bean.InstallmentAdBean;
import com.alratec.module.homepage.bean.InstallmentDestinationData;
import com.alratec.module.homepage.bean.InstallmentRecommandLineBean;
import com.alratec.module.homepage.bean.LineProductType;
import com.alratec.module.homepage.bean.MobileModules;
import com.alratec.module.homepage.bean.MobileVipResult;
import com.alratec.module.homepage.bean.PlateformNoticeBean;
import com.alratec.module.homepage.bean.PopularDestinationsData;
import com.alratec.module.homepage.bean.SaleStatisticsBean;
import com.alratec.module.homepage.bean.SpecialSaler;
import com.alratec.module.homepage.bean.SupplierTodayData;
import com.alratec.module.homepage.bean.SupplierTodayDataValue;
import com.alratec.module.homepage.bean.SupplierTouristOrderBean;
import com.alratec.module.homepage.bean.SystemNoticeBean;
import com.alratec.module.homepage.bean.TailAreaData;
import com.alratec.module.homepage.bean.YoulunCompanyBean;
import com.alratec.module.homepage.bean.YoulunDestinationData;
import com.alratec.module.homepage.bean.YoulunOnSaleBean;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Declares no fields, so separate calls share nothing through this object and need no particular
 * order. Each method returns as soon as the request is queued, and all results arrive later on the
 * callback.
 */
public class HomepageApi {


    /**
     * 获取访问次数统计
     */
    public void getVisitCount(final String tag,final RequestCallback<CountBean> callback) {
        // An empty parameter map, so this request sends no filter or paging of its own. What gets
        // counted is left entirely to the server.
        MyParams params = new MyParams();
        // The caller's tag goes to HttpUtils unchanged with the request. The JsonCallback is typed
        // as DataResult<CountBean>, so that is the shape the response body is parsed into before
        // onSuccess runs.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/GetVisitCount", params,
                new JsonCallback<DataResult<CountBean>>() {
                    @Override
                    public void onSuccess(DataResult<CountBean> result, Call call, Response response) {
                        // Only the presence of the data object is tested, not any of its fields. A
                        // CountBean whose fields are missing or zero is therefore still delivered
                        // as success.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            // A response that parsed but carried no data becomes a RequestError
                            // with code -200 and the NO_DATA message. Callers then handle empty
                            // payloads through the same onFailure path as transport errors.
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Errors from HttpUtils are forwarded with their original code and
                        // message. This differs from the methods below that replace the message
                        // with a generic one.
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        // Finish is forwarded with no condition added here, so the caller's
                        // onFinish fires exactly when HttpUtils signals it.
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取销售首页统计信息
     */
    public void getSaleStatistics(final String tag,final RequestCallback<SaleStatisticsBean> callback) {
        // Like getVisitCount, this sends an empty body. Only the statistics path and the
        // SaleStatisticsBean result type differ, so the success and failure rules are the same.
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/getSaleHomeStatistics", params,
                new JsonCallback<DataResult<SaleStatisticsBean>>() {
                    @Override
                    public void onSuccess(DataResult<SaleStatisticsBean> result, Call call, Response response) {
                        // A non-null SaleStatisticsBean is passed on as is. Any field inside it
                        // that the server left out keeps its default value.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取本月订单数量
     */
    public void getMonthOrderCount(final String tag,final RequestCallback<CountBean> callback) {
        // CountBean is shared with getVisitCount and getUnreadMessageCount, so code that reads one
        // count can read the others. Only the endpoint path tells them apart.
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/GetOrderCountOfCurrentMonth", params,
                new JsonCallback<DataResult<CountBean>>() {
                    @Override
                    public void onSuccess(DataResult<CountBean> result, Call call, Response response) {
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取首页展示模块
     */
    public void getHomeModules(final String tag,final RequestCallback<RecordsData<MobileModules>> callback) {
        // This method and four others (getLineProductTypes, getSuppliersBySite,
        // getSuppliersByLineType and getGroupStatusFilter) use the postJsonAsync2 overload that
        // takes a CacheMode. With REQUEST_FAILED_READ_CACHE, a failed request can still be
        // answered from an earlier stored response.
        MyParams params = new MyParams();
        // The cache policy is part of the call.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "home/GetHomeModules", params, CacheMode.REQUEST_FAILED_READ_CACHE ,
                new JsonCallback<DataResult<RecordsData<MobileModules>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<MobileModules>> result, Call call, Response response) {
                        // The whole RecordsData is handed over, not just its list. An empty module
                        // list therefore still reaches onSuccess; only a null data object fails.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取首页推荐和特卖线路
     */
    public void getHomeNotices(final String tag,final RequestCallback<HomeNoticesBean> callback) {
        MyParams params = new MyParams();
        // Both counts are fixed at the string "100" and are not taken from the caller. Asking for
        // more or fewer recommended or special entries means editing these literals.
        params.put("recommendCount", "100");
        params.put("specialCount", "100");
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "home/GetNotices", params,
                new JsonCallback<DataResult<HomeNoticesBean>>() {
                    @Override
                    public void onSuccess(DataResult<HomeNoticesBean> result, Call call, Response response) {
                        // The HomeNoticesBean is returned whole when present. How its recommended
                        // and special parts are split is left to the bean and the caller.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 首页活动通知
     */
    public void getPlatformNotices(final String tag, final String pageSize, final RequestCallback<List<PlateformNoticeBean>> callback) {
        MyParams params = new MyParams();
        // pageIndex is always "1", so this method only ever fetches the first page. Only the page
        // size comes from the caller, as a string.
        params.put("pageIndex", "1");
        params.put("pageSize", pageSize);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "home/GetPlateformNotices", params,
                new JsonCallback<DataResult<RecordsData<PlateformNoticeBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<PlateformNoticeBean>> result, Call call, Response response) {
                        // Both the wrapper and its records list must be non-empty. EmptyUtils
                        // treats a null list and an empty list alike, so a response with data
                        // present but records = [] takes the else branch and fails with NO_DATA.
                        if (EmptyUtils.isNotEmpty(result.getData()) && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            // Only the list reaches the caller; anything else RecordsData carries
                            // is dropped here. Compare getPlatformNoticePage, which passes the
                            // whole RecordsData.
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 首页新版公告
     */
    public void getHomeNoticesNew(final String tag, final RequestCallback<HomeNoticesNewResult> callback) {
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "home/getHomeNoticesNew", params,
                new JsonCallback<DataResult<HomeNoticesNewResult>>() {
                    @Override
                    public void onSuccess(DataResult<HomeNoticesNewResult> result, Call call, Response response) {
                        // For a bean that is not a string, array, collection or map,
                        // EmptyUtils.isNotEmpty amounts to a null check. It behaves the same as
                        // the != null tests used elsewhere in this class.
                        if (EmptyUtils.isNotEmpty(result.getData())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 首页VIP数据
     */
    public void getMobileVip(final String tag, final RequestCallback<MobileVipResult> callback) {
        MyParams params = new MyParams();
        // A fixed first page of nine items. Unlike getPlatformNotices, the size is not a
        // parameter, so changing how many VIP entries come back means editing the "9" below.
        params.put("pageIndex", "1");
        params.put("pageSize", "9");
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "home/getMobileVip", params,
                new JsonCallback<DataResult<MobileVipResult>>() {
                    @Override
                    public void onSuccess(DataResult<MobileVipResult> result, Call call, Response response) {
                        // A non-null MobileVipResult counts as success even if the list or lists
                        // inside it are empty. Checking for items is left to the caller.
                        if (EmptyUtils.isNotEmpty(result.getData())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 首页系统公告
     */
    public void getSystemNotices(final String tag, final String pageSize, final RequestCallback<List<SystemNoticeBean>> callback) {

        MyParams params = new MyParams();
        // Same paging rule as getPlatformNotices: always page "1", with only the size taken from
        // the caller.
        params.put("pageIndex", "1");
        params.put("pageSize", pageSize);

        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "home/GetSystemNotices", params,
                new JsonCallback<DataResult<RecordsData<SystemNoticeBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<SystemNoticeBean>> result, Call call, Response response) {
                        // The result must hold at least one notice. A response with zero notices
                        // is reported as NO_DATA, not as an empty success, so the caller's empty
                        // state is driven from onFailure.
                        if (EmptyUtils.isNotEmpty(result.getData()) &&
                                EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取消息未读数统计
     */
    public void getUnreadMessageCount(final String tag,final RequestCallback<CountBean> callback) {
        // An empty body again. The unread count comes back in the same CountBean shape as the
        // other counters.
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "message/GetUnreadMessageCount", params,
                new JsonCallback<DataResult<CountBean>>() {
                    @Override
                    public void onSuccess(DataResult<CountBean> result, Call call, Response response) {
                        // Only a null data object fails. A count of zero is still delivered
                        // through onSuccess.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取产品类型列表
     */
    public void getLineProductTypes(final String tag,final RequestCallback<List<LineProductType>> callback) {
        MyParams params = new MyParams();
        // Cached like getHomeModules. When the request fails, an earlier product type list can
        // still be returned through onSuccess.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/getProductType", params, CacheMode.REQUEST_FAILED_READ_CACHE ,
                new JsonCallback<DataResult<RecordsData<LineProductType>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<LineProductType>> result, Call call, Response response) {
                        // At least one product type is required. An empty list from the server is
                        // reported as NO_DATA, and that happens before any cache fallback result
                        // is involved.
                        if (EmptyUtils.isNotEmpty(result.getData()) &&
                                EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }


                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }



    /**
     * 消息通知-平台活动分页列表
     */
    public void getPlatformNoticePage(final String tag, final String pageIndex, final RequestCallback<RecordsData<PlateformNoticeBean>> callback) {
        MyParams params = new MyParams();
        // The page number comes from the caller as a string. Moving to the next page means calling
        // again with the next index, and earlier pages are not merged here.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", AppConstants.versionName);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "message/GetPlateformNotices", params,
                new JsonCallback<DataResult<RecordsData<PlateformNoticeBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<PlateformNoticeBean>> result, Call call, Response response) {
                        // Only the wrapper is tested, so a page with no records still reaches
                        // onSuccess. A caller paging past the end sees an empty RecordsData, not
                        // NO_DATA, which is the opposite of getPlatformNotices.
                        if (EmptyUtils.isNotEmpty(result.getData())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 消息通知-系统公告分页列表
     */
    public void getSystemNoticePage(final String tag, final String pageIndex, final RequestCallback<RecordsData<SystemNoticeBean>> callback) {
        MyParams params = new MyParams();
        // Paging works as in getPlatformNoticePage. This one calls the message/GetSystemNotices
        // path and parses SystemNoticeBean items.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", AppConstants.versionName);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "message/GetSystemNotices", params,
                new JsonCallback<DataResult<RecordsData<SystemNoticeBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<SystemNoticeBean>> result, Call call, Response response) {
                        // An empty page is still success here, for the same reason as in
                        // getPlatformNoticePage. Only a null wrapper fails.
                        if (EmptyUtils.isNotEmpty(result.getData())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取专属销售
     */
    public void getSpecialSaler(final String tag, final RequestCallback<SpecialSaler> callback) {
        MyParams params = new MyParams();
        // An empty body is sent, and the result is parsed into a single SpecialSaler object.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/GetSpecialSaler", params,
                new JsonCallback<DataResult<SpecialSaler>>() {
                    @Override
                    public void onSuccess(DataResult<SpecialSaler> result, Call call, Response response) {
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Only a failure whose message equals the NO_NET text is passed through
                        // unchanged. Every other error keeps its code but has its message replaced
                        // by the generic REQUEST_ERROR text. For example, an error with code 500
                        // and a server-specific message reaches the caller as code 500 with the
                        // REQUEST_ERROR message. TextUtils.equals accepts a null message without
                        // throwing.
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            // A new RequestError is built here instead of reusing the original, so
                            // only the numeric code survives from the underlying failure.
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取供应商今日统计数据
     */
    public void getSupplierTodayData(final String tag, final RequestCallback<SupplierTodayData> callback) {
        MyParams params = new MyParams();
        // The JSON is parsed as SupplierTodayDataValue, but the caller's callback is typed for
        // SupplierTodayData. The unwrap below bridges the two by reading the nested value field.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/GetSupplierTodayData", params,
                new JsonCallback<DataResult<SupplierTodayDataValue>>() {
                    @Override
                    public void onSuccess(DataResult<SupplierTodayDataValue> result, Call call, Response response) {
                        // Two levels must be present: the DataResult data and its value field. If
                        // either is null, the call fails with NO_DATA, and the wrapper object
                        // itself is never given to the caller.
                        if (result.getData() != null && result.getData().value != null) {
                            callback.onSuccess(result.getData().value);
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 设置系统消息已读
     */
    public void readSystemNotice(final String tag, final String newsGuid, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        // The guid is sent exactly as given; it is not checked for null or empty here.
        params.put("newsGuid", newsGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "message/ReadSystemNotice2", params,
                new JsonCallback<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result, Call call, Response response) {
                        // Any response that HttpUtils delivers to onSuccess is reported as true,
                        // whatever its data holds. This method never reports false; a failed
                        // mark-as-read arrives only through onFailure.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 设置活动消息已读
     */
    public void readPlatformNotice(final String tag, final String receiveGuid, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        // This call marks a platform notice by its receiveGuid, not by a newsGuid as
        // readSystemNotice does. The two identifiers are not interchangeable between the two
        // endpoints.
        params.put("receiveGuid", receiveGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "message/ReadPlatformNotice", params,
                new JsonCallback<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result, Call call, Response response) {
                        // As with readSystemNotice, success is a constant true and the response
                        // body is ignored.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取分期目的地
     */
    public void getInstallmentDestinations(final String tag, final String menuCode, final RequestCallback<InstallmentDestinationData> callback) {
        MyParams params = new MyParams();
        // menuCode is the only filter sent, and it goes as the caller gave it.
        params.put("menuCode",menuCode);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "Installment/GetDestinations", params,
                new JsonCallback<DataResult<InstallmentDestinationData>>() {
                    @Override
                    public void onSuccess(DataResult<InstallmentDestinationData> result, Call call, Response response) {
                        // The whole InstallmentDestinationData is returned when present, with no
                        // check on its contents.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Errors are mapped the same way as in getSpecialSaler. The no-network
                        // message passes through, and any other failure keeps its code but gets
                        // the generic REQUEST_ERROR message.
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取分期首页广告
     */
    public void getInstallmentAds(final String tag, final RequestCallback<List<InstallmentAdBean>> callback) {
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "Installment/getAdvertisement", params,
                new JsonCallback<DataResult<RecordsData<InstallmentAdBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<InstallmentAdBean>> result, Call call, Response response) {
                        // Only the wrapper is tested; the records list is forwarded as received,
                        // whether or not it has entries. This is looser than getPlatformNotices,
                        // which fails on an empty list.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取推荐路线
     */
    public void getInstallmentRecommendLines(final String tag, final String lineType, final RequestCallback<RecordsData<InstallmentRecommandLineBean>> callback) {
        MyParams params = new MyParams();
        // lineType is the only filter sent. The response is not paged by this method, since no
        // pageIndex or pageSize is added.
        params.put("lineType",lineType);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "Installment/getRecommandLine", params,
                new JsonCallback<DataResult<RecordsData<InstallmentRecommandLineBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<InstallmentRecommandLineBean>> result, Call call, Response response) {
                        // The whole RecordsData goes to the caller, so an empty recommendation
                        // list is still a success.
                        if (EmptyUtils.isNotEmpty(result.getData())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取尾货专区
     */
    public void getTailArea(final String tag, final RequestCallback<TailAreaData> callback) {
        MyParams params = new MyParams();
        // A fixed first page of five items, with both values hard-coded as strings.
        params.put("pageIndex","1");
        params.put("pageSize","5");
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "home/getTailArea", params,
                new JsonCallback<DataResult<TailAreaData>>() {
                    @Override
                    public void onSuccess(DataResult<TailAreaData> result, Call call, Response response) {
                        // Any non-null TailAreaData is a success; its inner lists are not
                        // inspected.
                        if (EmptyUtils.isNotEmpty(result.getData())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取首页邮轮广告
     */
    public void getIndexTopAds(final String tag, final RequestCallback<List<InstallmentAdBean>> callback) {
        MyParams params = new MyParams();
        // Parsed with the same InstallmentAdBean item type as getInstallmentAds, so both ad lists
        // share one model and can feed the same adapter code.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "cruise/getIndexTopAd", params,
                new JsonCallback<DataResult<RecordsData<InstallmentAdBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<InstallmentAdBean>> result, Call call, Response response) {
                        // As in getInstallmentAds, only the wrapper is tested before the records
                        // are forwarded.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Mapped like the other cruise calls except getCruiseOnSaleGroups and
                        // getCruiseCompanies. Those two forward errors with their original
                        // message.
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取在售邮轮团
     */
    public void getCruiseOnSaleGroups(final String tag, final RequestCallback<List<YoulunOnSaleBean>> callback) {
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "cruise/getOnSaleGroups", params,
                new JsonCallback<DataResult<RecordsData<YoulunOnSaleBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<YoulunOnSaleBean>> result, Call call, Response response) {
                        // At least one on-sale group is required; an empty list becomes NO_DATA.
                        if (EmptyUtils.isNotEmpty(result.getData()) && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Forwarded unchanged, so the caller may see server or transport-specific
                        // messages here, unlike getIndexTopAds.
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取邮轮目的地
     */
    public void getCruiseDestinations(final String tag, final RequestCallback<List<YoulunDestinationData>> callback) {
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "cruise/getDestinations", params,
                new JsonCallback<DataResult<RecordsData<YoulunDestinationData>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<YoulunDestinationData>> result, Call call, Response response) {
                        // Only the wrapper is tested before the records list is handed over. A
                        // response with no destinations still reaches onSuccess.
                        if (EmptyUtils.isNotEmpty(result.getData())) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Errors here get the same NO_NET versus REQUEST_ERROR mapping as
                        // getSpecialSaler.
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取邮轮公司
     */
    public void getCruiseCompanies(final String tag, final RequestCallback<List<YoulunCompanyBean>> callback) {
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "cruise/getCruiseCompanies", params,
                new JsonCallback<DataResult<RecordsData<YoulunCompanyBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<YoulunCompanyBean>> result, Call call, Response response) {
                        // Both the wrapper and a non-empty company list are required for success.
                        if (EmptyUtils.isNotEmpty(result.getData()) && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Errors pass through unchanged, the same as getCruiseOnSaleGroups.
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }


    /**
     * 搜索邮轮线路
     */
    public void searchLines(final String tag, final String pageIndex,
                            final String pageSize,
                            final String beginDate,
                            final String endDate,
                            final RequestCallback<List<LineBean>> callback) {
        MyParams params = new MyParams();
        // Only the paging values and the date range come from the caller. Every other search field
        // below is fixed, so this method always runs one narrow kind of line search.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // productType is pinned to "1", and day is pinned to "0" a few lines down. Both go as
        // strings, like the other scalar fields in this body.
        params.put("productType", "1");
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        params.put("day","0");
        // prices and saleTypes are given new empty lists rather than left out. Each call creates
        // its own lists, so nothing is shared between requests.
        params.put("prices",new ArrayList<String>());
        params.put("saleTypes",new ArrayList<String>());
        // keyword is an empty string and isMicroWebsitePay is also an empty string, so the keys
        // are present in the body with no content.
        params.put("keyword","");
        // lineType comes from the DestinationType.STEAMER constant, not from the caller. Searching
        // another line type needs a different method or a new parameter.
        params.put("lineType", DestinationType.STEAMER.value());
        params.put("isMicroWebsitePay","");
        // speciallyType and paymentProductType are both fixed at "0".
        params.put("speciallyType","0");
        params.put("paymentProductType","0");
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/SearchLine", params,
                new JsonCallback<DataResult<RecordsData<LineBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<LineBean>> result, Call call, Response response) {
                        if (result.getData() != null) {
                            // Only the records list is returned, and an empty or absent list is
                            // not turned into NO_DATA. The caller cannot read any totals
                            // RecordsData may carry.
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Uses the same error mapping as getSpecialSaler: only the no-network
                        // message keeps its text.
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取主题类型
     */
    public void getThemes(final String tag, final RequestCallback<List<DestinationThemeBean>> callback) {
        MyParams params = new MyParams();
        // An empty body; the theme list is not paged by this method.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "theme/GetThemes", params,
                new JsonCallback<DataResult<RecordsData<DestinationThemeBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<DestinationThemeBean>> result, Call call, Response response) {
                        // At least one theme is required for success; an empty list is reported as
                        // NO_DATA.
                        if (EmptyUtils.isNotEmpty(result.getData()) &&
                                EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取热门目的地
     * @param tag
     */
    public void getPopularDestinations(final String tag,final RequestCallback<PopularDestinationsData> callback) {
        MyParams params = new MyParams();
        // The path is used exactly as written, and the response is parsed into one
        // PopularDestinationsData object.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "route/getDestinaton", params,
                new JsonCallback<DataResult<PopularDestinationsData>>() {
                    @Override
                    public void onSuccess(DataResult<PopularDestinationsData> result, Call call, Response response) {
                        // A non-null bean is enough for success; whether it holds any destinations
                        // is not checked.
                        if (EmptyUtils.isNotEmpty(result.getData())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取目的地分类（国际/内陆/岛屿）
     */
    public void getDestCates(final String tag,final RequestCallback<List<DestinationCateBean>> callback) {
        MyParams params = new MyParams();
        // Destination categories come from the theme path, not from the route path used by
        // getPopularDestinations.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "theme/GetDestCates", params,
                new JsonCallback<DataResult<RecordsData<DestinationCateBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<DestinationCateBean>> result, Call call, Response response) {
                        // Needs a non-empty category list. Otherwise the caller gets NO_DATA and
                        // no list.
                        if (EmptyUtils.isNotEmpty(result.getData()) &&
                                EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取线路广告
     */
    public void getRouteAds(final String tag, final RequestCallback<List<DestinationAdBean>> callback) {
        MyParams params = new MyParams();
        // Both site values are read from the UserSession singleton when the call is made. The ads
        // follow whatever site is stored in the session at that moment. The subSiteGuid key
        // carries the session's siteAreaGuid value.
        params.put("siteGuid",UserSession.INSTANCE.getSiteGuid());
        params.put("subSiteGuid",UserSession.INSTANCE.getSiteAreaGuid());
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "route/getRouteAD", params,
                new JsonCallback<DataResult<RecordsData<DestinationAdBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<DestinationAdBean>> result, Call call, Response response) {
                        // Only the wrapper is tested, so an empty ad list still reaches onSuccess.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Errors here use the same NO_NET pass-through and REQUEST_ERROR
                        // replacement as getSpecialSaler.
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 专场特价线路
     */
    public void getSpecialLines(final String tag, final String specialGuid,final String pageIndex, final String pageSize, final RequestCallback<RecordsData<LineBean>> callback) {
        MyParams params = new MyParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // specialGuid picks which special's lines are returned. Paging values and the guid are all
        // sent as caller-supplied strings.
        params.put("specialGuid",specialGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "theme/GetSpecialLines", params,
                new JsonCallback<DataResult<RecordsData<LineBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<LineBean>> result, Call call, Response response) {
                        // At least one line is required, but the whole RecordsData is passed on.
                        // Once a caller pages past the last line, it gets NO_DATA instead of an
                        // empty page.
                        if (result.getData() != null && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            callback.onFailure(error);
                        } else {
                            callback.onFailure(new RequestError(error.getCode(),ERROR.REQUEST_ERROR.value()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取组团站点
     */
    public void getSuppliersBySite(final String tag, final RequestCallback<List<CommonDictionaryBean>> callback) {
        MyParams params = new MyParams();
        // The endpoint is picked each time from the supplierAssort preference. A value of "2"
        // selects "supplier/route/group-plan/filter/site". Null, "1" or any other value selects
        // "order/GetSupplierBySiteList", because TextUtils.equals treats null as unequal to "2".
        String requestMethod = TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2")?"supplier/route/group-plan/filter/site":"order/GetSupplierBySiteList";
        // The full URL is built from the chosen path at call time, and the response is cached for
        // fallback like getHomeModules.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + requestMethod, params, CacheMode.REQUEST_FAILED_READ_CACHE,
                new JsonCallback<DataResult<RecordsData<CommonDictionaryBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<CommonDictionaryBean>> result, Call call, Response response) {
                        if (EmptyUtils.isNotEmpty(result.getData()) &&
                                EmptyUtils.isNotEmpty(result.getData().getRecords())) {

                            // Only the list of dictionary entries is returned. Both endpoint
                            // variants must produce the same RecordsData<CommonDictionaryBean>
                            // shape for this parsing to work.
                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 线路类型筛选(组团)
     */
    public void getSuppliersByLineType(final String tag, final RequestCallback<List<CommonDictionaryBean>> callback) {
        MyParams params = new MyParams();
        // The same supplierAssort switch as getSuppliersBySite, choosing between the line-type
        // filter paths.
        String requestMethod = TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2")?"supplier/route/group-plan/filter/line-type":"order/GetSupplierByLineType";
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + requestMethod, params, CacheMode.REQUEST_FAILED_READ_CACHE,
                new JsonCallback<DataResult<RecordsData<CommonDictionaryBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<CommonDictionaryBean>> result, Call call, Response response) {
                        // A non-empty list is required; otherwise the caller gets NO_DATA.
                        if (EmptyUtils.isNotEmpty(result.getData()) &&
                                EmptyUtils.isNotEmpty(result.getData().getRecords())) {

                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 搜索团期(组团)
     */
    public void searchGroupPlans(final String tag,
                                 final String pageIndex,
                                 final String activeStatus,
                                 final String beginDate,
                                 final String endDate,
                                 final String groupCode,
                                 final String isSignUp,
                                 final String lineCode,
                                 final String lineName,
                                 final String lineType,
                                 final String siteGuid,
                                 final RequestCallback<RecordsData<GroupPlanBean>> callback) {
        MyParams params = new MyParams();
        params.put("pageIndex", pageIndex);
        // The page number comes from the caller. Every other search field after this line is sent
        // exactly as given, including empty strings, and none is left out.
        params.put("pageSize", AppConstants.versionName);
        params.put("activeStatus",activeStatus);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        params.put("groupCode",groupCode);
        params.put("isSignUp",isSignUp);
        params.put("lineCode",lineCode);
        params.put("lineName",lineName);
        params.put("lineType",lineType);
        params.put("siteGuid",siteGuid);
        // The path follows the same supplierAssort rule. With "2" the search goes to
        // "supplier/route/group-plan/search", and otherwise to "order/SearchGroup". Both must
        // accept the same field names set above.
        String requestMethod = TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2")?"supplier/route/group-plan/search":"order/SearchGroup";
        // A plain request, not cached.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + requestMethod, params,
                new JsonCallback<DataResult<RecordsData<GroupPlanBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<GroupPlanBean>> result, Call call, Response response) {
                        // Requires at least one group plan but returns the whole RecordsData, so
                        // an empty result or a page past the end arrives as NO_DATA.
                        if (EmptyUtils.isNotEmpty(result.getData()) && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取游客信息
     */
    public void getGroupTourists(final String tag,final String pageIndex, String groupGuid,final RequestCallback<RecordsData<SupplierTouristOrderBean>> callback) {
        MyParams params = new MyParams();
        params.put("pageIndex",pageIndex);
        params.put("pageSize",AppConstants.versionName);
        // groupGuid picks the group whose tourists are listed, and it is sent as given.
        params.put("groupGuid", groupGuid);
        // The preference is read again on this call, not remembered. Changing supplierAssort
        // between calls switches the tourist endpoint for the next request.
        String requestMethod = TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2")?"supplier/route/group-plan/tourists":"order/SearchGroupOrderTourist";
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + requestMethod, params,
                new JsonCallback<DataResult<RecordsData<SupplierTouristOrderBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<SupplierTouristOrderBean>> result, Call call, Response response) {
                        // At least one tourist record is required; the whole RecordsData is
                        // returned so the caller keeps whatever else the page holds.
                        if (EmptyUtils.isNotEmpty(result.getData()) && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取集合地点列表
     */
    public void getPickSiteNames(final String tag,final String pageIndex, String groupGuid,final RequestCallback<RecordsData<AssembleAdderssBean>> callback) {
        MyParams params = new MyParams();
        params.put("pageIndex",pageIndex);
        params.put("pageSize",AppConstants.versionName);
        // Same parameters as getGroupTourists. This method always uses the order path and does not
        // check supplierAssort.
        params.put("groupGuid", groupGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "order/SearchPickSiteNameList", params,
                new JsonCallback<DataResult<RecordsData<AssembleAdderssBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<AssembleAdderssBean>> result, Call call, Response response) {
                        // An empty list of assembly points becomes NO_DATA. A non-empty one is
                        // passed on inside its RecordsData.
                        if (EmptyUtils.isNotEmpty(result.getData()) && EmptyUtils.isNotEmpty(result.getData().getRecords())) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                });
    }

    /**
     * 获取团期状态筛选项(组团)
     */
    public void getGroupStatusFilter(final String tag, final RequestCallback<List<CommonDictionaryBean>> callback) {
        MyParams params = new MyParams();
        // This path is fixed and ignores supplierAssort, unlike the other filter lookups. It uses
        // the same cache fallback as the other dictionary calls.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "supplier/route/group-plan/filter/group-status", params, CacheMode.REQUEST_FAILED_READ_CACHE,
                new JsonCallback<DataResult<RecordsData<CommonDictionaryBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<CommonDictionaryBean>> result, Call call, Response response) {
                        // Needs a non-empty status list; otherwise the caller gets NO_DATA.
                        if (EmptyUtils.isNotEmpty(result.getData()) &&
                                EmptyUtils.isNotEmpty(result.getData().getRecords())) {

                            callback.onSuccess(result.getData().getRecords());
                        } else {
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

}
