/*
 * Wraps the tour module's server endpoints as asynchronous request methods. Each method builds a
 * MyParams body, posts it through HttpUtils to a path appended to AppConstants.apiBaseUrl, and
 * turns the JsonCallback events into calls on the caller's RequestCallback. The class has no
 * fields; besides the arguments it reads UserSession and AppConstants at call time for user,
 * store, supplier and operator values. On success most methods unwrap DataResult.getData(),
 * sometimes down to its record list, and report a missing or empty payload as a RequestError with
 * code -200 and ERROR.NO_DATA; the write-style calls report true without reading the body.
 * Failures are either passed through or, in several methods, kept when they are ERROR.NO_NET and
 * otherwise rewritten to ERROR.REQUEST_ERROR with the original code. Many methods switch endpoint
 * and key names on a type flag, where the exact string "2" selects the route variant.
 */
package com.alratec.module.tour;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.lzy.okgo.cache.CacheMode;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.line.bean.ExplosionRmdBean;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.ticket.bean.TrafficInfoBean;
import com.alratec.module.ticket.bean.TrafficInfoData;
import com.alratec.module.tour.bean.AddGroupOrderData;
import com.alratec.module.tour.bean.AddRouteOrderAirTicketBean;
import com.alratec.module.tour.bean.AddRouteOrderFlightBean;
import com.alratec.module.tour.bean.AddRouteOrderTrainInfoBean;
import com.alratec.module.tour.bean.AddRouteOrderTrainTicketBean;
import com.alratec.module.tour.bean.AdjustmentBean;
import com.alratec.module.tour.bean.CalendarBean;
import com.alratec.module.tour.bean.DestSettingBean;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.DestinationsResult;
import com.alratec.module.tour.bean.ExclusiveCarAreaData;
import com.alratec.module.tour.bean.FenqiTipBean;
import com.alratec.module.tour.bean.FullDestinationResult;
import com.alratec.module.tour.bean.GetActivityCouPonData;
import com.alratec.module.tour.bean.GetBusSeatHtmlBean;
import com.alratec.module.tour.bean.GetIsThereShuttleData;
import com.alratec.module.tour.bean.GetPrepaymentBean;
import com.alratec.module.tour.bean.GetSpecialTrainData;
import com.alratec.module.tour.bean.GetToolTipBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupStationInfosBean;
import com.alratec.module.tour.bean.GroupTypeBean;
import com.alratec.module.tour.bean.IDCardBean;
import com.alratec.module.tour.bean.InfoStrategyBean;
import com.alratec.module.tour.bean.IsMaintainSupplierModel;
import com.alratec.module.tour.bean.LimitAndOrderNumberBean;
import com.alratec.module.tour.bean.LineContentBean;
import com.alratec.module.tour.bean.LineCouponInfoBean;
import com.alratec.module.tour.bean.LineDetailData;
import com.alratec.module.tour.bean.LineGroupCalendarData;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.LineNotice;
import com.alratec.module.tour.bean.MiniProgramBean;
import com.alratec.module.tour.bean.MoreLineConditionBean;
import com.alratec.module.tour.bean.MoreLineConditionResult;
import com.alratec.module.tour.bean.MoreLineConditionResult2;
import com.alratec.module.tour.bean.OpenStoreStatus;
import com.alratec.module.tour.bean.PlayWayData;
import com.alratec.module.tour.bean.PopularDesTitleBean;
import com.alratec.module.tour.bean.PopularDestinationBean;
import com.alratec.module.tour.bean.PrepaymentBean;
import com.alratec.module.tour.bean.PriceBean;
import com.alratec.module.tour.bean.RouteBackRuleBean;
import com.alratec.module.tour.bean.RouteContentBean;
import com.alratec.module.darenbang.bean.RouteFuliBean;
import com.alratec.module.tour.bean.RouteIsLastestVersionBean;
import com.alratec.module.tour.bean.RouteOrderTouristBean;
import com.alratec.module.tour.bean.SearchTag;
import com.alratec.module.tour.bean.SelectSiteBean;
import com.alratec.module.tour.bean.SiteBean;
import com.alratec.module.tour.bean.SupplierBannerDetailBean;
import com.alratec.module.tour.bean.SupplierBrandBean;
import com.alratec.module.tour.bean.SupplierData;
import com.alratec.module.tour.bean.SupplierDesManageTypeBean;
import com.alratec.module.tour.bean.SupplierDestinationBean;
import com.alratec.module.tour.bean.SupplierFavBean;
import com.alratec.module.tour.bean.SupplierShopFloorInfoBean;
import com.alratec.module.tour.bean.SupplierStoreBannerBean;
import com.alratec.module.tour.bean.SupplierStoreBaseData;
import com.alratec.module.tour.bean.TailSpecialBean;
import com.alratec.module.tour.bean.TailoredBusSeatTypeBean;
import com.alratec.module.tour.bean.TailoredProducts;
import com.alratec.module.tour.bean.TicketInsuranceData;
import com.alratec.module.tour.bean.TourGoodsDetailOrderReminder;
import com.alratec.module.tour.bean.TourGoodsDetailReminder;
import com.alratec.module.tour.bean.TouristGroupOrderData;
import com.alratec.module.ticket.bean.TypeBean;
import com.alratec.module.tour.bean.UploadIDCardBean;
import com.alratec.module.tour.bean.UsualDestinationBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 旅游模块接口请求
 */
public class TourApi {

    /**
     * 获取当前站点所在城市下所有站点
     *
     * @param tag
     * @param callback
     */
    public void getCitySites(String tag, final RequestCallback<RecordsData<SiteBean>> callback) {
        // Posts an empty MyParams body to site/GetCityAllSite. On success the caller receives the
        // whole RecordsData wrapper rather than only its record list, so paging or count fields in
        // the wrapper stay available.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "site/GetCityAllSite",
                new MyParams(),
                new JsonCallback<DataResult<RecordsData<SiteBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<SiteBean>> value, Call call, Response response) {
                        // Only a null data payload is treated as a failure, reported with code
                        // -200 and ERROR.NO_DATA. A wrapper whose record list is empty still goes
                        // to onSuccess, so the caller must handle an empty site list itself.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // A no-network error is forwarded unchanged so the caller can tell it
                        // apart. Any other error keeps its code, but its message is replaced with
                        // ERROR.REQUEST_ERROR. Example: an error with code 500 and a server
                        // message reaches the caller as code 500 with the REQUEST_ERROR text, and
                        // the server message is lost.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        // Forwards the end-of-request signal to the caller; code that clears a
                        // loading state in onFinish depends on this being passed on after both
                        // success and failure.
                        callback.onFinish();
                    }
                });
    }


    /**
     * 请求站点切换
     *
     * @param tag
     * @param siteAreaGuid
     * @param siteGuid
     * @param callback
     */
    public void selectSite(String tag, String siteAreaGuid, String siteGuid, final RequestCallback<SelectSiteBean> callback) {

        // Both guids are put under the same key names as the parameters; no check for empty values
        // is made before sending.
        MyParams params = new MyParams();

        params.put("siteAreaGuid", siteAreaGuid);

        params.put("siteGuid", siteGuid);

        // 每次切換站點獲取defaultBuyerStoreGuid
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "site/SelectSite",
                params,
                new JsonCallback<DataResult<SelectSiteBean>>() {

                    @Override
                    public void onSuccess(DataResult<SelectSiteBean> value, Call call, Response response) {
                        // 仅该账户类型要求返回默认用户和默认门店
                        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                            // For account type 1 the switch only succeeds when the response has
                            // both defaultUserGuid and defaultBuyerStoreGuid filled. A null body,
                            // null data or either guid empty is reported as -200 with
                            // ERROR.NO_DATA. For any other account type the response is discarded
                            // and a newly created, empty SelectSiteBean is passed to onSuccess, so
                            // those callers must not expect server values in it.
                            if (value == null || value.getData() == null || TextUtils.isEmpty(value.getData().defaultUserGuid) || TextUtils.isEmpty(value.getData().defaultBuyerStoreGuid))
                                callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                            else callback.onSuccess(value.getData());
                        } else callback.onSuccess(new SelectSiteBean());

                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors reach the caller with their original code and message, without
                        // the NO_NET / REQUEST_ERROR rewriting used by getCitySites.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish is forwarded whether the site switch succeeded, failed the guid
                        // check or failed on the network.
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取常用目的地
     *
     * @param tag
     * @param callback
     */
    public void getUsualDestinations(String tag, final RequestCallback<RecordsData<UsualDestinationBean>> callback) {

        // No parameters are sent; unlike getDestinationsMenu, nothing from UserSession is added to
        // the body here.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "destination/getUseDestinationModels",
                new MyParams(),
                new JsonCallback<DataResult<RecordsData<UsualDestinationBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<UsualDestinationBean>> value, Call call, Response response) {
                        // A null payload becomes -200 with ERROR.NO_DATA; otherwise the
                        // RecordsData wrapper is returned as is, even when its record list is
                        // empty.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Unlike getCitySites, the original error message is kept and passed
                        // straight to the caller.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取二级目的地
     *
     * @param tag
     * @param menuCode          一级目的地menuCode
     * @param supplierGuid
     * @param currentSiteGuid
     * @param currentSiteAreaGuid
     * @param callback
     */
    public void getDestinations(String tag, String menuCode, String supplierGuid, String currentSiteGuid, String currentSiteAreaGuid, final RequestCallback<RecordsData<DestinationBean>> callback) {

        // Each argument is put under a key with the same name as the parameter; menuCode
        // identifies the first-level destination whose second-level entries are wanted.
        MyParams params = new MyParams();

        params.put("menuCode", menuCode);

        params.put("supplierGuid", supplierGuid);

        params.put("currentSiteGuid", currentSiteGuid);

        params.put("currentSiteAreaGuid", currentSiteAreaGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "destination/GetDestinations",
                params,
                new JsonCallback<DataResult<RecordsData<DestinationBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<DestinationBean>> value, Call call, Response response) {

                        // The wrapper is passed on whenever data is non-null; an empty record list
                        // is a success here, not a NO_DATA failure.
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Same error mapping as getCitySites: a NO_NET error is kept, anything
                        // else keeps its code and gets the REQUEST_ERROR message.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 根据关键字调getFullRouteDestinations接口
     *
     * @param tag
     * @param keyword             搜索框关键字
     * @param supplierGuid
     * @param currentSiteGuid
     * @param currentSiteAreaGuid
     * @param callback
     */
    public void getFullRouteDestinations(String tag, String keyword, String supplierGuid, String currentSiteGuid, String currentSiteAreaGuid, final RequestCallback<List<DestinationBean>> callback) {

        // The keyword argument goes out under the key keyWord with a capital W, the same spelling
        // getFullDestinations uses.
        MyParams params = new MyParams();

        params.put("keyWord", keyword);

        params.put("supplierGuid", supplierGuid);

        params.put("currentSiteGuid", currentSiteGuid);

        params.put("currentSiteAreaGuid", currentSiteAreaGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "destination/getFullRouteDestinations",
                params,
                new JsonCallback<DataResult<RecordsData<DestinationBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<DestinationBean>> value, Call call, Response response) {
                        // Here the caller gets the bare record list, and an empty list is treated
                        // like missing data. A keyword search with no matches therefore arrives in
                        // onFailure with -200 and ERROR.NO_DATA, not as an empty success, so the
                        // no-result state has to be handled in the failure path.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors are mapped the same way as in getCitySites, so only a no-network
                        // failure keeps its own message.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 根据关键字调getFullDestinations接口查询目的地
     *
     * @param tag
     * @param supplierGuid
     * @param siteGuid            站点
     * @param currentSiteAreaGuid 站点区域
     * @param keyword             关键字
     * @param lineType            路线类型
     * @param productType         产品类型
     * @param routeType           未提交
     * @param callback
     */
    public void getFullDestinations(String tag, String supplierGuid, String siteGuid, String currentSiteAreaGuid, String keyword, String lineType, String productType, String routeType, final RequestCallback<FullDestinationResult> callback) {

        // Argument names differ from the keys sent: siteGuid is put as currentSiteGuid and keyword
        // as keyWord, while supplierGuid and currentSiteAreaGuid keep their names.
        MyParams params = new MyParams();

        params.put("supplierGuid", supplierGuid);

        params.put("currentSiteAreaGuid", currentSiteAreaGuid);

        params.put("currentSiteGuid", siteGuid);

        params.put("keyWord", keyword);

        params.put("lineType", lineType);

        params.put("productType", productType);

        // showCruiseDestination is fixed to true on every call, independent of the lineType and
        // productType passed in.
        params.put("showCruiseDestination", true);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "destination/getFullDestinations",
                params,
                new JsonCallback<DataResult<FullDestinationResult>>() {

                    @Override
                    public void onSuccess(DataResult<FullDestinationResult> value, Call call, Response response) {

                        // The whole FullDestinationResult is returned; only a null payload is a
                        // failure.
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // NO_NET errors pass through; other errors are reported with their code
                        // and the REQUEST_ERROR message.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取目的地菜单
     *
     * @param tag
     * @param menuCode
     * @param callback
     */
    public void getDestinationsMenu(String tag, String menuCode, final RequestCallback<RecordsData<DestinationsResult>> callback) {

        MyParams params = new MyParams();

        params.put("menuCode", menuCode);

        // topSize is fixed to the string "4" for every menu request.
        params.put("topSize", "4");

        // The user, buyer store and supplier guids are read from UserSession at the moment of the
        // call, so a call made before the session is filled sends whatever UserSession returns at
        // that time.
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());

        params.put("buyStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());

        params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "destination/GetDestinationsMenu",
                params,
                new JsonCallback<DataResult<RecordsData<DestinationsResult>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<DestinationsResult>> value, Call call, Response response) {
                        // Success needs a non-empty record list; an empty menu fails with -200 and
                        // ERROR.NO_DATA. On success the caller still receives the full RecordsData
                        // wrapper, not just the list.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Error mapping as in getCitySites: the no-network error is kept, the
                        // others get the REQUEST_ERROR text with their original code.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取产品类型 团队行程
     *
     * @param tag
     * @param callback
     */
    public void getLineTypes(String tag, final RequestCallback<RecordsData<TypeBean>> callback) {
        // Delegates to requestTypeList, which sends an empty body with the network-first cache
        // mode; only the relative action path differs from the other filter lists.
        requestTypeList(tag, "line/getLineType", callback);

    }

    /**
     * 根据支付方式获取产品类型
     *
     * @param tag                         tag
     * @param paymentProductType        支付产品类型
     * @param callback                  callback
     */
    public void getLineTypeByPaymentType(String tag, String paymentProductType, final RequestCallback<RecordsData<TypeBean>> callback) {
        // Same endpoint as getLineTypes, but this call needs a paymentProductType in the body,
        // which is why it does not go through requestTypeList, whose body is always empty.
        String url = AppConstants.apiBaseUrl + "line/getLineType";

        MyParams params = new MyParams();
        params.put("paymentProductType", paymentProductType);
        // CacheMode.REQUEST_FAILED_READ_CACHE is the OkGo mode that tries the network first and
        // falls back to a previously cached response only when the request fails.
        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                CacheMode.REQUEST_FAILED_READ_CACHE,
                new JsonCallback<DataResult<RecordsData<TypeBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<TypeBean>> value, Call call, Response response) {
                        // A null payload fails with -200 and ERROR.NO_DATA; an empty type list is
                        // still passed on.
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onRequestFailure(RequestError e) {
                        // This callback overrides onRequestFailure rather than onFailure. Errors
                        // are mapped as in getCitySites: NO_NET is kept, others get the
                        // REQUEST_ERROR message and keep their code.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        // onFinish is forwarded regardless of whether the result came from the
                        // network or the cache.
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取游览方式
     *
     * @param tag
     * @param callback
     */
    public void getTourModes(String tag, final RequestCallback<RecordsData<TypeBean>> callback) {
        // Another filter list loaded through requestTypeList; only the action path changes.
        requestTypeList(tag, "line/getTourMode", callback);
    }

    /**
     * 获取产品种类
     *
     * @param tag          tag
     * @param lineCategory "2" 为路线，其余为线路
     * @param callback
     */
    public void getLineOrRouteSorts(String tag, String lineCategory, final RequestCallback<RecordsData<TypeBean>> callback) {
        // Only the exact string "2" picks the route sort list; null, empty or any other value
        // falls through to the line sort list. Example: "2" gives route/getRouteSort, "1" gives
        // line/getLineSort.
        String url = TextUtils.equals(lineCategory, "2") ? "route/getRouteSort" : "line/getLineSort";
        // requestTypeList prefixes apiBaseUrl itself, so the value passed here must stay a
        // relative path.
        requestTypeList(tag, url, callback);
    }

    /**
     * 获取优惠类型
     *
     * @param tag
     * @param callback
     */
    public void getFavorableTypes(String tag, final RequestCallback<RecordsData<TypeBean>> callback) {
        // Filter list for favourable types, fetched with the same empty body and cache fallback as
        // the other type lists.
        requestTypeList(tag, "line/getFavorableType", callback);
    }

    /**
     * 获取出游天数
     *
     * @param tag
     * @param callback
     */
    public void getLineDays(String tag, final RequestCallback<RecordsData<TypeBean>> callback) {
        // Filter list for trip lengths, fetched through the shared requestTypeList path.
        requestTypeList(tag, "line/getLineDays", callback);
    }

    /**
     * 筛选项接口请求
     *
     * @param tag
     * @param action
     * @param callback
     */
    public void requestTypeList(String tag, String action, final RequestCallback<RecordsData<TypeBean>> callback) {
        // action is appended directly to apiBaseUrl; the callers pass paths like
        // "line/getLineDays" with no leading slash.
        String url = AppConstants.apiBaseUrl + action;

        // The body stays empty, so every filter list loaded here is requested without site,
        // supplier or user parameters.
        MyParams params = new MyParams();

        // With REQUEST_FAILED_READ_CACHE a failed network call can still be answered from an
        // earlier cached response, so a filter screen can show the last lists it received.
        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                CacheMode.REQUEST_FAILED_READ_CACHE,
                new JsonCallback<DataResult<RecordsData<TypeBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<TypeBean>> value, Call call, Response response) {
                        // Only null data counts as a failure; an empty list of TypeBean entries
                        // reaches onSuccess.
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onRequestFailure(RequestError e) {
                        // Errors are passed through with their original message, unlike
                        // getLineTypeByPaymentType, which rewrites non-network errors.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish is forwarded for all the filter-list callers that share this
                        // method.
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取更多的条件筛选
     *
     * @param tag          tag
     * @param lineCategory "2" 为路线，其余为线路
     * @param lineType     目的地类型
     * @param productType  产品类型
     * @param siteGuid     站点guid
     * @param siteAreaGuid 站点区域
     * @param supplierGuid 供应商guid
     * @param routeType    路线中参数
     * @param callback     callback
     */
    public void getMoreLineConditions(String tag, String lineCategory, String lineType, String productType, String siteGuid, String siteAreaGuid, String supplierGuid, String routeType, final RequestCallback<List<MoreLineConditionBean>> callback) {
        // One params object is created before the branch; each branch fills it with its own key
        // set, so the two endpoints never see each other's keys.
        MyParams params = new MyParams();
        // lineCategory "2" means route: only siteGuid and routeType are sent, and the lineType,
        // productType, siteAreaGuid and supplierGuid arguments are not used on this branch.
        if (TextUtils.equals(lineCategory, "2")) {
            String url = AppConstants.apiBaseUrl + "route/getMoreRouteCondition";

            params.put("siteGuid", siteGuid);

            params.put("routeType", routeType);

            HttpUtils.postJsonAsync2(tag,
                    url,
                    params,
                    new JsonCallback<DataResult<MoreLineConditionResult2>>() {

                        @Override
                        public void onSuccess(DataResult<MoreLineConditionResult2> value, Call call, Response response) {
                            // Route conditions come in the records field of
                            // MoreLineConditionResult2; a null payload or empty records fails with
                            // -200 and ERROR.NO_DATA.
                            if (value.getData() == null || EmptyUtils.isEmpty(value.getData().records)) {
                                callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                            } else callback.onSuccess(value.getData().records);
                        }

                        @Override
                        public void onFailure(RequestError e) {
                            // Errors from the route endpoint go to the caller unchanged.
                            callback.onFailure(e);
                        }

                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }
                    });
        } else {
            // Line branch: siteAreaGuid is sent under the key subSiteGuid, and routeType is not
            // put into the body.
            String url = AppConstants.apiBaseUrl + "line/getMoreLineCondition";

            params.put("lineType", lineType);

            params.put("productType", productType);

            params.put("siteGuid", siteGuid);

            params.put("subSiteGuid", siteAreaGuid);

            params.put("supplierGuid", supplierGuid);

            HttpUtils.postJsonAsync2(tag,
                    url,
                    params,
                    new JsonCallback<DataResult<MoreLineConditionResult>>() {

                        @Override
                        public void onSuccess(DataResult<MoreLineConditionResult> value, Call call, Response response) {
                            // Line conditions come in the result field of MoreLineConditionResult.
                            // Both branches hand the caller the same List<MoreLineConditionBean>
                            // type, so the caller does not need to know which endpoint answered.
                            if (value.getData() == null || EmptyUtils.isEmpty(value.getData().result)) {
                                callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                            } else callback.onSuccess(value.getData().result);
                        }

                        @Override
                        public void onFailure(RequestError e) {
                            // Errors from the line endpoint also pass through unchanged.
                            callback.onFailure(e);
                        }

                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }
                    });
        }

    }


    /**
     * 获取线路列表数据
     *
     * @param tag           tag
     * @param pageIndex     pageIndex
     * @param pageSize      pageSize
     * @param beginDate     出发时间
     * @param endDate       返回时间
     * @param day           天数 为空时传"0"
     * @param prices        价格区间
     * @param priceWay      销售类型
     * @param sort          产品种类
     * @param productType   产品类型 "2" 为路线
     * @param keyword       搜索关键字
     * @param desGuid       目的地id
     * @param lineType      线路类型
     * @param portGuid      出发口岸
     * @param subDesGuid    子目的地id "00000000-0000-0000-0000-000000000000"时传空
     * @param supplierGuid  供应商id
     * @param siteGuid      当前的站点id
     * @param subSiteGuid   站点的区域id
     * @param isMicroWebsitePay 微网站支付
     * @param speciallyType 为空时传"0"
     * @param paymentProductType     支付产品类型 为空时传"0"
     * @param cruiseCompanyGuid 邮轮公司guid
     * @param cruiseGuid 邮轮guid
     * @param themeCode    路线特色主题
     * @param routeType    出行方式
     * @param intoGroupCityGuid 入团城市guid
     * @param sorts        路线产品种类
     * @param routeTag     标签
     * @param playWayConfigGuid 玩法guid
     * @param isValuationTraffic 是否测算交通费
     * @param routeSubType 路线子类型
     * @param callback     callback
     */
    public void searchLines(String tag, String pageIndex, String pageSize, String beginDate,
                  String endDate, String day, List<PriceBean> prices, List<String> priceWay, String sort,
                  String productType, String keyword, String desGuid, String lineType, String portGuid, String subDesGuid,
                  String supplierGuid, String siteGuid, String subSiteGuid,
                  String isMicroWebsitePay, String speciallyType, String paymentProductType, String cruiseCompanyGuid, String cruiseGuid,
                  String themeCode, String routeType, String intoGroupCityGuid, List<String> sorts, String routeTag, String playWayConfigGuid, String isValuationTraffic, String routeSubType,
                  final RequestCallback<RecordsData<LineBean>> callback) {

        // 邮轮类型时目的地与邮轮公司、子目的地与邮轮的参数互换
        if (TextUtils.equals(lineType, DestinationType.STEAMER.value())) {
            // For a steamer search, desGuid and cruiseCompanyGuid trade values through
            // temporaries. Example: desGuid "D" and cruiseCompanyGuid "C" are sent as desGuid "C"
            // and cruiseCompanyGuid "D". The swap happens before any put, so every key below sees
            // the swapped values.
            String cruiseCompanyGuidTemp = desGuid;
            String desGuidTemp = cruiseCompanyGuid;
            cruiseCompanyGuid = cruiseCompanyGuidTemp;
            desGuid = desGuidTemp;

            // The second pair is swapped the same way, so the subDesGuid check below runs on the
            // value that came in as cruiseGuid when the line type is the steamer type.
            String cruiseGuidTemp = subDesGuid;
            String subDesGuidTemp = cruiseGuid;
            cruiseGuid = cruiseGuidTemp;
            subDesGuid = subDesGuidTemp;
        }
        // Paging values are sent as the strings passed in; no range or numeric check is made here.
        MyParams params = new MyParams();
        params.put("pageIndex", pageIndex);

        params.put("pageSize", pageSize);

        params.put("productType", productType);

        params.put("beginDate", beginDate);

        params.put("endDate", endDate);

        // An empty or null day becomes "0". Example: day "" is sent as "0", day "3" is sent as
        // "3".
        params.put("day", !TextUtils.isEmpty(day) ? day : "0");

        // A null or empty price list is replaced by a new empty list, and the same is done for
        // priceWay, which goes out under the key saleTypes. The JSON therefore carries arrays for
        // both keys on every call.
        if (EmptyUtils.isNotEmpty(prices)) params.put("prices", prices);
        else params.put("prices", new ArrayList<>());

        if (EmptyUtils.isNotEmpty(priceWay)) params.put("saleTypes", priceWay);
        else params.put("saleTypes", new ArrayList<>());

        params.put("sort", sort);

        params.put("keyword", keyword);

        params.put("desGuid", desGuid);

        params.put("lineType", lineType);

        // portGuid and isMicroWebsitePay are normalised so null or empty becomes "", whereas
        // speciallyType and paymentProductType below default to "0" instead.
        params.put("portGuid", !TextUtils.isEmpty(portGuid) ? portGuid : "");

        // A subDesGuid equal to this fixed GUID literal is sent as an empty string; any other
        // value, null included, is sent unchanged.
        if (TextUtils.equals("00000000-0000-0000-0000-000000000000", subDesGuid))
            params.put("subDesGuid", "");
        else params.put("subDesGuid", subDesGuid);

        params.put("supplierGuid", supplierGuid);

        params.put("siteGuid", siteGuid);

        params.put("subSiteGuid", subSiteGuid);

        params.put("isMicroWebsitePay", !TextUtils.isEmpty(isMicroWebsitePay) ? isMicroWebsitePay : "");

        params.put("speciallyType", !TextUtils.isEmpty(speciallyType) ? speciallyType : "0");

        params.put("paymentProductType", !TextUtils.isEmpty(paymentProductType) ? paymentProductType : "0");
        //邮轮公司guid
        params.put("cruiseCompanyGuid", cruiseCompanyGuid);
        //邮轮guid
        params.put("cruiseGuid", cruiseGuid);
        //返回默认的交通费
        params.put("isShowDefaultTrafficPrice", true);
        //标签
        params.put("routeTag", routeTag);
        //路线子类型
        params.put("routeSubType", routeSubType);
        // The endpoint is chosen by productType, not by lineType: productType "2" goes to
        // route/searchRoute and any other value to line/SearchLine.
        String url;
        //路线独有的请求参数
        if (TextUtils.equals(productType, "2")) {
            url = AppConstants.apiBaseUrl + "route/searchRoute";

            // The route-only keys are added only on this branch; on the line path routeType,
            // themeCode, intoGroupCityGuid, playWayConfigGuid, isValuationTraffic and sorts are
            // not sent.
            params.put("routeType", routeType);

            params.put("themeCode", themeCode);

            params.put("intoGroupCityGuid", intoGroupCityGuid);

            params.put("playWayConfigGuid", playWayConfigGuid);

            params.put("isValuationTraffic", isValuationTraffic);

            // sorts follows the same rule as prices: null or empty becomes a new empty list, so
            // the route search always receives an array.
            if (EmptyUtils.isNotEmpty(sorts)) params.put("sorts", sorts);
            else params.put("sorts", new ArrayList<>());
        } else {
            url = AppConstants.apiBaseUrl + "line/SearchLine";
        }

        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                new JsonCallback<DataResult<RecordsData<LineBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<LineBean>> value, Call call, Response response) {
                        // A page with no records is reported as a failure with -200 and
                        // ERROR.NO_DATA, so paging callers learn that the list has ended through
                        // onFailure rather than through an empty success.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                            callback.onSuccess(value.getData());
                        } else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // NO_NET errors are kept; any other error keeps its code and gets the
                        // REQUEST_ERROR message.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取团队行程详情
     *
     * @param tag
     * @param lineType            "2" 为路线
     * @param lineGuid
     * @param currentSiteGuid
     * @param currentSiteAreaGuid
     * @param supplierType        供应商环境
     * @param callback
     */
    public void getLineDetail(String tag, String lineType, String lineGuid, String currentSiteGuid, String currentSiteAreaGuid,
                              String supplierType, final RequestCallback<LineDetailData> callback) {

        String url;

        MyParams params = new MyParams();

        // Site and area guids are sent on every branch, under siteGuid and subSiteGuid.
        params.put("siteGuid", currentSiteGuid);

        params.put("subSiteGuid", currentSiteAreaGuid);

        // A non-empty supplierType takes precedence over lineType: the supplier detail endpoint is
        // used, keyed by routeGuid, even when lineType is not "2".
        if (EmptyUtils.isNotEmpty(supplierType)) {
            params.put("routeGuid", lineGuid);

            url = AppConstants.apiBaseUrl + "route/getRouteDetail_Sup";
        } else if (TextUtils.equals(lineType, "2")) {
            // Without supplierType, lineType "2" asks for the route detail, also keyed by
            // routeGuid.
            params.put("routeGuid", lineGuid);

            url = AppConstants.apiBaseUrl + "route/getRouteDetail";
        } else {
            // Every remaining case is a line, and the guid is sent under lineGuid to
            // line/GetLineDetail.
            params.put("lineGuid", lineGuid);

            url = AppConstants.apiBaseUrl + "line/GetLineDetail";
        }

        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                new JsonCallback<DataResult<LineDetailData>>() {

                    @Override
                    public void onSuccess(DataResult<LineDetailData> value, Call call, Response response) {
                        // All three endpoints are parsed into the same LineDetailData; a null
                        // payload fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Error mapping as in getCitySites, applied the same way to all three
                        // detail endpoints.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取团队行程费用说明
     *
     * @param tag
     * @param lineGuid
     * @param callback
     */
    public void getLineCostText(String tag, String lineGuid, final RequestCallback<RouteContentBean> callback) {
        MyParams params = new MyParams();

        // Only the line guid is sent; this method has no route branch and always calls
        // line/getLineCostText.
        params.put("lineGuid", lineGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "line/getLineCostText",
                params,
                new JsonCallback<DataResult<RouteContentBean>>() {

                    @Override
                    public void onSuccess(DataResult<RouteContentBean> value, Call call, Response response) {
                        // The cost text is parsed into a RouteContentBean; null data fails with
                        // -200 and ERROR.NO_DATA.
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors are passed through unchanged.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 添加收藏线路/路线
     */
    public void addLineFavorite(String tag, String lineGuid, String productType, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();

        // productType is sent next to lineGuid, so one endpoint handles both lines and routes.
        params.put("lineGuid", lineGuid);

        params.put("productType", productType);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "my/LineFavoritesAdd",
                params,
                new JsonCallback<DataResult<RouteContentBean>>() {

                    @Override
                    public void onSuccess(DataResult<RouteContentBean> value, Call call, Response response) {
                        // Any success response counts as added; the RouteContentBean body is not
                        // read, and the caller always receives true here.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // A failed add reaches the caller with the original error, so the
                        // favourite state should only change in onSuccess.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 取消收藏线路/路线
     */
    public void removeLineFavorite(String tag, String lineGuid, String productType, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();

        // Same body as addLineFavorite, posted to the delete endpoint.
        params.put("lineGuid", lineGuid);

        params.put("productType", productType);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "my/LineFavoritesDel",
                params,
                new JsonCallback<DataResult<RouteContentBean>>() {

                    @Override
                    public void onSuccess(DataResult<RouteContentBean> value, Call call, Response response) {
                        // Reaching onSuccess is the whole result; the body is ignored and true is
                        // reported.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取门店信息
     *
     * @param tag
     * @param supplierGuid
     * @param count
     * @param callback
     */
    public void getSupplierStore(String tag, String supplierGuid, String count, final RequestCallback<SupplierData> callback) {
        MyParams params = new MyParams();

        // Both values are passed through as strings; count gets no default when empty.
        params.put("supplierGuid", supplierGuid);

        params.put("count", count);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "my/supplierStore",
                params,
                new JsonCallback<DataResult<SupplierData>>() {

                    @Override
                    public void onSuccess(DataResult<SupplierData> value, Call call, Response response) {
                        // The SupplierData payload is returned whole; only null data fails.
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // NO_NET errors pass through; others are rewritten to the REQUEST_ERROR
                        // message with their code.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 查看是否已收藏品牌
     *
     * @param tag
     * @param supplierGuid
     * @param callback
     */
    public void isFavoriteSupplier(String tag, String supplierGuid, final RequestCallback<SupplierFavBean> callback) {
        MyParams params = new MyParams();

        // Only the supplier guid is sent; the favourite state is read from the returned
        // SupplierFavBean.
        params.put("supplierGuid", supplierGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "my/isFavoriteSupplier",
                params,
                new JsonCallback<DataResult<SupplierFavBean>>() {

                    @Override
                    public void onSuccess(DataResult<SupplierFavBean> value, Call call, Response response) {
                        // A null payload fails with -200 and ERROR.NO_DATA, so an unknown state
                        // does not look like "not a favourite".
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors are passed through unchanged.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 添加该品牌到已收藏的品牌列表
     *
     * @param tag
     * @param supplierGuid
     * @param callback
     */
    public void addSupplierFavorite(String tag, String supplierGuid, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();

        // Only the supplier guid is sent to the add endpoint.
        params.put("supplierGuid", supplierGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "my/SupplierFavoritesAdd",
                params,
                new JsonCallback<DataResult<ItemData>>() {

                    @Override
                    public void onSuccess(DataResult<ItemData> value, Call call, Response response) {
                        // The ItemData body is ignored; arriving in onSuccess is itself the
                        // result, reported as true.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 取消该品牌收藏
     *
     * @param tag
     * @param supplierGuid
     * @param callback
     */
    public void cancelSupplierFavorite(String tag, String supplierGuid, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();

        // Same body as addSupplierFavorite, sent to the cancel endpoint.
        params.put("supplierGuid", supplierGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "my/cancelFavoriteSupplier",
                params,
                new JsonCallback<DataResult<ItemData>>() {

                    @Override
                    public void onSuccess(DataResult<ItemData> value, Call call, Response response) {
                        // As with adding, the body is not read and success is reported as true.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取搜索栏热门关键字
     */
    public void getHotKeys(String tag, final RequestCallback<RecordsData<SearchTag>> callback) {
        // No parameters are sent for the hot-key list.
        MyParams params = new MyParams();

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "home/getHotKeys",
                params,
                new JsonCallback<DataResult<RecordsData<SearchTag>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<SearchTag>> value, Call call, Response response) {
                        // An empty hot-key list fails with -200 and ERROR.NO_DATA; on success the
                        // caller gets the RecordsData wrapper.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 设置常用目的地
     *
     * @param tag
     * @param destSettings 需要传入数组
     * @param callback
     */
    public void setUsualDestinations(String tag, DestSettingBean[] destSettings, final RequestCallback<Boolean> callback) {

        MyParams params = new MyParams();

        // The array is put unchanged under destSettings.
        params.put("destSettings", destSettings);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "destination/setUseDestination",
                params,
                new JsonCallback<DataResult<RecordsData<ItemData>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<ItemData>> value, Call call, Response response) {
                        // Success reports true without reading the returned records.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取线路的子站点列表
     *
     * @param tag
     * @param callback
     */
    public void getSubSitesOfLine(String tag, String supplierGuid, String paymentProductType, final RequestCallback<RecordsData<SiteBean>> callback) {
        MyParams params = new MyParams();

        // The supplier guid and payment product type are the only filters sent for the sub-site
        // list.
        params.put("supplierGuid", supplierGuid);
        //支付产品类型
        params.put("paymentProductType", paymentProductType);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "line/getSubSiteOfLine",
                params,
                new JsonCallback<DataResult<RecordsData<SiteBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<SiteBean>> value, Call call, Response response) {

                        // Only null data fails; an empty sub-site list is passed on inside the
                        // wrapper.
                        if (value.getData() != null) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Error mapping as in getCitySites.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取资讯列表
     *
     * @param tag          tag
     * @param pageIndex
     * @param msgCategory 资讯分类
     * @param callback
     */
    public void getMessageList(String tag, String pageIndex, String msgCategory, final RequestCallback<RecordsData<InfoStrategyBean>> callback) {
        MyParams params = new MyParams();

        params.put("pageIndex", pageIndex);

        params.put("pageSize", AppConstants.versionName);

        // msgCategory is sent under the key msgCategoryGuid.
        params.put("msgCategoryGuid", msgCategory);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "home/getMsgList",
                params,
                new JsonCallback<DataResult<RecordsData<InfoStrategyBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<InfoStrategyBean>> value, Call call, Response response) {
                        // The emptiness check is made on the wrapper object, not on its record
                        // list, so a page with no entries still reaches onSuccess.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // NO_NET errors are kept; others get the REQUEST_ERROR message.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取爆款推荐
     *
     * @param tag
     * @param callback
     */
    public void getExplosionRecommendList(String tag, final RequestCallback<RecordsData<ExplosionRmdBean>> callback) {
        MyParams params = new MyParams();

        // Buyer store and user guids come from UserSession at call time; buyerStoreGuid here uses
        // getStoreGuid, while getDestinationsMenu sends getBuyStoreGuid.
        params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());

        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "home/getExplosionRecommandList",
                params,
                new JsonCallback<DataResult<RecordsData<ExplosionRmdBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<ExplosionRmdBean>> value, Call call, Response response) {
                        // Like getMessageList, the wrapper is tested rather than its records, so
                        // an empty recommendation list is still a success.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Error mapping as in getCitySites.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取线路订单修改信息
     *
     * @param tag
     * @param callback
     */
    public void getLineOrderModifyInfo(String tag, String orderGuid, final RequestCallback<RecordsData<ExplosionRmdBean>> callback) {
        MyParams params = new MyParams();
        // Only the order guid is sent.
        params.put("orderGuid", orderGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "order/GetLineOrderModifyInfo",
                params,
                new JsonCallback<DataResult<RecordsData<ExplosionRmdBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<ExplosionRmdBean>> value, Call call, Response response) {
                        // The wrapper itself is checked; an empty record list still goes to
                        // onSuccess.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // NO_NET errors pass through, other errors are rewritten to the
                        // REQUEST_ERROR message.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取日历数据
     *
     * @param tag               tag
     * @param lineGuid          团队/路线guid
     * @param year              年
     * @param month             月
     * @param lineType          "2" 为路线
     * @param callback          callback
     */
    public void getLineGroupCalendar(String tag, String lineGuid, String year, String month, String lineType, final RequestCallback<LineGroupCalendarData<CalendarBean>> callback) {
        MyParams params = new MyParams();

        // year and month are sent as the strings given; no range check is made here.
        params.put("year", year);

        params.put("month", month);

        String url = "";
        // Exactly "2" selects the route schedule calendar keyed by routeGuid; any other lineType
        // uses the group calendar keyed by lineGuid.
        if (TextUtils.equals(lineType, "2")) {
            url = AppConstants.apiBaseUrl + "schedule/calendar";

            params.put("routeGuid", lineGuid);
        } else {
            url = AppConstants.apiBaseUrl + "group/GetLineGroupCalendar";

            params.put("lineGuid", lineGuid);
        }

        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                new JsonCallback<DataResult<LineGroupCalendarData<CalendarBean>>>() {

                    @Override
                    public void onSuccess(DataResult<LineGroupCalendarData<CalendarBean>> value, Call call, Response response) {
                        // Success needs both data and a non-empty records list;
                        // getLineGroupCalendarByMonths sends the same request but checks the
                        // months field instead.
                        if (EmptyUtils.isNotEmpty(value.getData()) && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Error mapping as in getCitySites.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取日历数据（按月份返回）
     *
     * @param tag               tag
     * @param lineGuid          团队/路线guid
     * @param year              年
     * @param month             月
     * @param lineType          "2" 为路线
     * @param callback          callback
     */
    public void getLineGroupCalendarByMonths(String tag, String lineGuid, String year, String month, String lineType, final RequestCallback<LineGroupCalendarData<CalendarBean>> callback) {
        // Builds exactly the same request as getLineGroupCalendar; the two methods differ only in
        // which field of the response must be non-empty.
        MyParams params = new MyParams();

        params.put("year", year);

        params.put("month", month);

        String url = "";
        // The same "2" rule picks the route schedule endpoint with routeGuid or the group endpoint
        // with lineGuid.
        if (TextUtils.equals(lineType, "2")) {
            url = AppConstants.apiBaseUrl + "schedule/calendar";

            params.put("routeGuid", lineGuid);
        } else {
            url = AppConstants.apiBaseUrl + "group/GetLineGroupCalendar";

            params.put("lineGuid", lineGuid);
        }


        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                new JsonCallback<DataResult<LineGroupCalendarData<CalendarBean>>>() {

                    @Override
                    public void onSuccess(DataResult<LineGroupCalendarData<CalendarBean>> value, Call call, Response response) {
                        // A response with data but no months list fails with -200 and
                        // ERROR.NO_DATA, even when records is filled.
                        if (EmptyUtils.isNotEmpty(value.getData()) && EmptyUtils.isNotEmpty(value.getData().months))
                            callback.onSuccess(value.getData());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Error mapping as in getCitySites.
                        if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) callback.onFailure(e);
                        else callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 根据线路guid和时间 获取一天下的团期信息
     *
     * @param tag          tag
     * @param lineGuid     团队/路线guid
     * @param date         时间
     * @param lineType     "2" 为路线
     * @param callback     callback
     */
    public void getLineGroupsOfOneDate(String tag, String lineGuid, String date, String lineType, final RequestCallback<LineGroupsOfOneDateData> callback) {
        MyParams params = new MyParams();


        // date is sent under the same key for both product kinds; only the guid key and the
        // endpoint change below.
        params.put("date", date);

        String url = "";
        // "2" sends routeGuid to schedule/one-day; any other value sends lineGuid to
        // group/GetLineGroupsOfOneDateNew.
        if (TextUtils.equals(lineType, "2")) {
            url = AppConstants.apiBaseUrl + "schedule/one-day";

            params.put("routeGuid", lineGuid);
        } else {
            url = AppConstants.apiBaseUrl + "group/GetLineGroupsOfOneDateNew";

            params.put("lineGuid", lineGuid);
        }


        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                new JsonCallback<DataResult<LineGroupsOfOneDateData>>() {
                    @Override
                    public void onSuccess(DataResult<LineGroupsOfOneDateData> results, Call call, Response response) {
                        // A null payload fails with -200 and ERROR.NO_DATA; the data object is
                        // passed on as is.
                        if (EmptyUtils.isNotEmpty(results.getData()))
                            callback.onSuccess(results.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors are passed through unchanged.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 根据店铺Guid请求账单是否为未处理和确认
     *
     * @param tag
     * @param lineGuid
     * @param storeGuid
     */
    public void checkBillClosingUnconfirmed(String tag, String lineGuid, String storeGuid, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        // The store guid argument is sent under buyerStoreGuid together with the line guid.
        params.put("lineGuid", lineGuid);
        params.put("buyerStoreGuid", storeGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "order/CheckBillClosingUnconfirmed",
                params,
                new JsonCallback<DataResult>() {
                    @Override
                    public void onSuccess(DataResult value, Call call, Response response) {
                        // Reaching onSuccess is reported as true and the DataResult content is not
                        // inspected, so a negative outcome can only reach the caller through
                        // onFailure.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // The server's error, including its message, is handed to the caller
                        // unchanged.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 请求IsDefaultSpecial接口
     *
     * @param tag
     */
    public void isDefaultSpecial(String tag, final RequestCallback<Boolean> callback) {
        // The request has an empty body.
        MyParams params = new MyParams();

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "line/IsDefaultSpecial",
                params,
                new JsonCallback<DataResult>() {
                    @Override
                    public void onSuccess(DataResult value, Call call, Response response) {
                        // As with checkBillClosingUnconfirmed, success is reported as true and the
                        // response body is not read.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取线路特殊提醒
     *
     * @param tag
     * @param lineGuid
     * @param storeMemberGuid 路线时作为scheduleGuid提交
     * @param lineType        "2" 为路线
     */
    public void getLineSpecialRemind(String tag, String lineGuid, String storeMemberGuid, String lineType, final RequestCallback<LineContentBean> callback) {
        MyParams params = new MyParams();
        // userGuid from UserSession is sent on both branches.
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());

        String url = "";
        // For routes the storeMemberGuid argument is sent as scheduleGuid next to routeGuid; for
        // lines only lineGuid is added and storeMemberGuid is not sent.
        if (TextUtils.equals(lineType, "2")) {
            url = AppConstants.apiBaseUrl + "route/special-remind";

            params.put("routeGuid", lineGuid);

            params.put("scheduleGuid", storeMemberGuid);
        } else {
            url = AppConstants.apiBaseUrl + "line/getLineSpecialRemindText";

            params.put("lineGuid", lineGuid);
        }

        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                new JsonCallback<DataResult<LineContentBean>>() {

                    @Override
                    public void onSuccess(DataResult<LineContentBean> value, Call call, Response response) {
                        // A null payload fails with -200 and ERROR.NO_DATA before any field is
                        // touched.
                        if (EmptyUtils.isNotEmpty(value.getData())) {
                            if (TextUtils.equals(lineType, "2")) {
                                // The route endpoint fills specialRemind, so its text is copied
                                // into content, letting callers read content for both lines and
                                // routes. The bean is changed in place before it is handed on.
                                value.getData().content = value.getData().specialRemind;
                            }
                            callback.onSuccess(value.getData());
                        } else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors are passed through unchanged.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取产品团期库存
     *
     * @param tag
     * @param lineGuid
     * @param storeMemberGuid 团期guid
     */
    public void getLimitAndOrderNumber(String tag, String lineGuid, String storeMemberGuid, final RequestCallback<LimitAndOrderNumberBean> callback) {
        MyParams params = new MyParams();
        params.put("lineGuid", lineGuid);
        // The storeMemberGuid argument is sent under groupGuid.
        params.put("groupGuid", storeMemberGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetLimitAndOrderNumber",
                params,
                new JsonCallback<DataResult<LimitAndOrderNumberBean>>() {
                    @Override
                    public void onSuccess(DataResult<LimitAndOrderNumberBean> value, Call call, Response response) {
                        // A null stock payload fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取优惠券
     *
     * @param tag
     * @param lineGuid
     * @param planGuid
     */
    public void getActivityCoupon(String tag, String lineGuid, String planGuid, final RequestCallback<GetActivityCouPonData> callback) {
        MyParams params = new MyParams();
        params.put("lineGuid", lineGuid);
        // planGuid is sent under groupGuid.
        params.put("groupGuid", planGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetActivityCouPon",
                params,
                new JsonCallback<DataResult<GetActivityCouPonData>>() {
                    @Override
                    public void onSuccess(DataResult<GetActivityCouPonData> value, Call call, Response response) {
                        // Null data fails with -200 and ERROR.NO_DATA; otherwise the coupon data
                        // is returned whole.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取穿梭巴士信息
     *
     * @param tag
     * @param lineGuid
     */
    public void getIsThereShuttle(String tag, String lineGuid, final RequestCallback<GetIsThereShuttleData> callback) {
        MyParams params = new MyParams();
        // Only the line guid is sent.
        params.put("lineGuid", lineGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetIsThereShuttle",
                params,
                new JsonCallback<DataResult<GetIsThereShuttleData>>() {
                    @Override
                    public void onSuccess(DataResult<GetIsThereShuttleData> value, Call call, Response response) {
                        // A null payload fails; the shuttle data is passed on unchanged otherwise.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取证件类型
     *
     * @param tag
     * @param lineGuid
     */
    public void getIdCardTypes(String tag, String lineGuid, final RequestCallback<RecordsData<IDCardBean>> callback) {
        MyParams params = new MyParams();
        params.put("lineGuid", lineGuid);

        // CacheMode.IF_NONE_CACHE_REQUEST is the OkGo mode that answers from the cache when a
        // cached copy exists and goes to the network only when none does, so the type list is not
        // refetched on each call.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "dictionary/IDCardType",
                params,
                CacheMode.IF_NONE_CACHE_REQUEST,
                new JsonCallback<DataResult<RecordsData<IDCardBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<IDCardBean>> value, Call call, Response response) {
                        // Success needs a non-empty record list; an empty ID type list fails with
                        // -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()) && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取上下车站点
     */
    public void getPickStations(String tag, String planGuid, String pickType, final RequestCallback<GroupStationInfosBean> callback) {
        MyParams params = new MyParams();
        // planGuid goes out under the lowercase key groupguid, and pickType under the key
        // lineType.
        params.put("groupguid", planGuid);
        params.put("lineType", pickType);
        // top is fixed to the string "10000" on every call.
        params.put("top", "10000");

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetPickStattions",
                params,
                new JsonCallback<DataResult<GroupStationInfosBean>>() {
                    @Override
                    public void onSuccess(DataResult<GroupStationInfosBean> value, Call call, Response response) {
                        // A null station payload fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取团期信息
     *
     * @param planGuid
     */
    public void getSpecialTrain(String tag, String planGuid, final RequestCallback<GetSpecialTrainData> callback) {
        MyParams params = new MyParams();
        // planGuid is sent under groupGuid.
        params.put("groupGuid", planGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetSpecialTrain",
                params,
                new JsonCallback<DataResult<GetSpecialTrainData>>() {
                    @Override
                    public void onSuccess(DataResult<GetSpecialTrainData> value, Call call, Response response) {
                        // Null data fails; otherwise the special train data is passed on.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取车辆座位信息
     *
     * @param tag
     * @param planGuid
     * @param lineGuid
     * @param amount
     */
    public void getBusSeatHtml(String tag, String planGuid, String lineGuid, String amount, final RequestCallback<GetBusSeatHtmlBean> callback) {
        MyParams params = new MyParams();
        params.put("groupGuid", planGuid);
        params.put("lineGuid", lineGuid);
        // amount is sent under the key total, next to the group and line guids.
        params.put("total", amount);


        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetBusSeatHtml",
                params,
                new JsonCallback<DataResult<GetBusSeatHtmlBean>>() {
                    @Override
                    public void onSuccess(DataResult<GetBusSeatHtmlBean> value, Call call, Response response) {
                        // A null seat payload fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 申请订单
     *
     * @param tag
     * @param buyerStoreGuid     买家店铺Guid
     * @param adjustmentBeanList 调整价格list，为null时传空列表
     * @param buyerRemark        买家备注
     * @param favorableMoney     未提交，优惠金额固定传0
     * @param groupOrScheduleGuid    团期或者排期Guid
     * @param touristList        游客list
     * @param isOrderTicket      是否出票
     * @param lineOrRouteGuid    线路或者路线Guid
     * @param manCount
     * @param linkName           未提交
     * @param linkPhone          未提交
     * @param peerRemark
     * @param pickType           上下车站点类型
     * @param seatCount          座位数
     * @param seats              座位号
     * @param settlement         提交时取反
     * @param touristRemark
     * @param wapOrderGuid
     * @param lineType           "2" 为路线
     * @param callback
     */
    public void addGroupOrder(String tag, String buyerStoreGuid, List<AdjustmentBean> adjustmentBeanList, String buyerRemark, String favorableMoney, String groupOrScheduleGuid, List<GroupOrderTouristBean> touristList, boolean isOrderTicket, String lineOrRouteGuid, String manCount, String linkName, String linkPhone, String peerRemark, String pickType, String seatCount, String seats, boolean settlement, String touristRemark, String wapOrderGuid, String lineType, final RequestCallback<AddGroupOrderData> callback) {

        MyParams params = new MyParams();
        // buyerStoreGuid comes from the argument here, not from UserSession.
        params.put("buyerStoreGuid", buyerStoreGuid);

        // A null adjustment list becomes a new empty list so the key is always present as an
        // array; a non-null list is sent as given.
        if (adjustmentBeanList == null)
            params.put("adjustmentList", new ArrayList<AdjustmentBean>());
        else
            params.put("adjustmentList", adjustmentBeanList);

        params.put("buyerRemark", buyerRemark);

        params.put("favorableMoney", 0);

        // The GroupOrderTouristBean list is sent as is, unlike addRouteOrder, which copies each
        // tourist into a route bean first.
        params.put("groupOrderTouristList", touristList);

        params.put("isOrderTicket", isOrderTicket);

        // "2" sends routeGuid and scheduleGuid; any other lineType sends lineGuid and groupGuid.
        // Both pairs are filled from the same two arguments.
        if (TextUtils.equals("2", lineType)) {
            params.put("routeGuid", lineOrRouteGuid);

            params.put("scheduleGuid", groupOrScheduleGuid);
        } else {
            params.put("lineGuid", lineOrRouteGuid);

            params.put("groupGuid", groupOrScheduleGuid);
        }

        params.put("manCount", manCount);

        params.put("peerRemark", peerRemark);

        params.put("pickType", pickType);

        params.put("seatCount", seatCount);

        params.put("seats", seats);

        // settlement is inverted on the way out: passing true sends false, passing false sends
        // true.
        params.put("settlement", !settlement);

        params.put("touristRemark", touristRemark);

        params.put("wapOrderGuid", wapOrderGuid);

        // Operator name and phone are read from UserSession at call time, not taken from
        // arguments.
        params.put("operator", UserSession.INSTANCE.getName());

        params.put("operatorPhone", UserSession.INSTANCE.getPhoneNumber());

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "order/AddGroupOrder",
                params,
                new JsonCallback<DataResult<AddGroupOrderData>>() {

                    @Override
                    public void onSuccess(DataResult<AddGroupOrderData> value, Call call, Response response) {
                        // The created order data must be non-null; otherwise the caller gets -200
                        // and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors are passed through unchanged, so the server's message about the
                        // order reaches the caller.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // onError only delegates to the superclass, so JsonCallback's own error
                        // handling is what runs.
                        super.onError(call, response, e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 确认独立成行订单
     *
     * @param tag                 tag
     * @param routeGuid           路线guid
     * @param scheduleGuid        排期guid
     * @param touristList         游客信息
     * @param isUseCoupon         是否使用票
     * @param operator            操作人名称
     * @param operatorPhone       操作人电话
     * @param peerRemark          给同行的备注
     * @param touristLinkMan      游客联系人名称
     * @param touristLinkPhone    游客联系人电话
     * @param touristRemark       给游客的备注
     * @param airTicket           机票信息
     * @param trainTicket         火车票信息
     * @param wapOrderGuid        预订单id
     * @param isValuationTraffic  是否为测算交通费
     * @param travelMode          出行方式
     * @param callback            callback
     */
    public void addRouteOrder(String tag, String routeGuid, String scheduleGuid, List<GroupOrderTouristBean> touristList, boolean isUseCoupon, String operator, String operatorPhone, String peerRemark, String touristLinkMan, String touristLinkPhone, String touristRemark, AddRouteOrderAirTicketBean airTicket, AddRouteOrderTrainTicketBean trainTicket, String wapOrderGuid, boolean isValuationTraffic, String travelMode,
                              final RequestCallback<AddGroupOrderData> callback) {
        MyParams params = new MyParams();

        // Unlike addGroupOrder, operator and operatorPhone are taken from the arguments, not from
        // UserSession.
        params.put("operator", operator);

        // isUseCoupon is sent under the key isUseTicket.
        params.put("isUseTicket", isUseCoupon);

        params.put("operatorPhone", operatorPhone);

        params.put("peerRemark", peerRemark);

        // platformType is fixed to the string "2".
        params.put("platformType", "2");

        params.put("routeGuid", routeGuid);

        params.put("scheduleGuid", scheduleGuid);

        params.put("touristLinkMan", touristLinkMan);

        params.put("touristLinkPhone", touristLinkPhone);

        params.put("touristRemark", touristRemark);

        params.put("wapOrderGuid", wapOrderGuid);

        // Each GroupOrderTouristBean is copied into a new RouteOrderTouristBean whose fields carry
        // the route order names, e.g. birthday becomes birthdate and idNumber becomes iDNumber;
        // the double-underscore fields supply ticket selection types and price type. The input
        // beans are left as they were.
        List<RouteOrderTouristBean> touristBeans = new ArrayList<>();
        for (GroupOrderTouristBean contacts : touristList) {
            RouteOrderTouristBean touristBean = new RouteOrderTouristBean();
            touristBean.airTicketSelectType = contacts.__airTicketSelectType;
            touristBean.birthdate = contacts.birthday;
            touristBean.iDCardType = contacts.idCardType;
            touristBean.iDNumber = contacts.idNumber;
            touristBean.name = contacts.name;
            touristBean.phone = contacts.phone;
            touristBean.priceGuid = contacts.priceGuid;

            //游客人群类型
            touristBean.priceType = contacts.__priceType;
            touristBean.sex = contacts.sex;

            //单房差
            touristBean.singleRoomDiff = contacts.singleRoomDiff;
            // trainTicketIdentityCheck is true only when __idCardVertify is exactly "1"; null,
            // empty or any other value gives false.
            touristBean.trainTicketSelectType = contacts.__trainTicketSelectType;
            //是否进行证件核验
            touristBean.trainTicketIdentityCheck = TextUtils.equals(contacts.__idCardVertify, "1");

            touristBeans.add(touristBean);
        }
        // The converted list goes out under tourists; an empty touristList sends an empty array.
        params.put("tourists", touristBeans);

        //机票选择
        if (airTicket != null && EmptyUtils.isNotEmpty(airTicket.flightList)) {
            //时间格式HHmm转为HH:mm
            for (int i = 0; i < airTicket.flightList.size(); i++) {
                // Each flight bean is edited in place, so the caller's airTicket object carries
                // the formatted times after this call.
                AddRouteOrderFlightBean flightBean = airTicket.flightList.get(i);
                String arrTime = flightBean.arrTime;
                // A time is rewritten only when it is non-empty, longer than two characters and
                // has no colon; a colon is inserted after the second character. Example: "0930"
                // becomes "09:30", while "09:30" and "93" stay unchanged.
                if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2 && !arrTime.contains(":"))
                    flightBean.arrTime = new StringBuilder(arrTime).insert(2, ":").toString();

                String depTime = flightBean.depTime;
                if (!TextUtils.isEmpty(depTime) && depTime.length() > 2 && !depTime.contains(":"))
                    flightBean.depTime = new StringBuilder(depTime).insert(2, ":").toString();

                String needTime = flightBean.needTime;

                // needTime is formatted the same way, e.g. "0215" becomes "02:15".
                if (!TextUtils.isEmpty(needTime) && needTime.length() > 2 && !needTime.contains(":"))
                    flightBean.needTime = new StringBuilder(needTime).insert(2, ":").toString();
            }
        }

        // When isValuationTraffic is true, neither ticket object is put into the body, although
        // the flight times above have already been reformatted.
        if (!isValuationTraffic) {
            params.put("airTicket", airTicket);

            params.put("trainTicket", trainTicket);
        }

        // isValuationTraffic and travelMode are sent in both cases.
        params.put("isValuationTraffic", isValuationTraffic);
        params.put("travelMode", travelMode);
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/order/add",
                params,
                new JsonCallback<DataResult<AddGroupOrderData>>() {

                    @Override
                    public void onSuccess(DataResult<AddGroupOrderData> value, Call call, Response response) {
                        // The created order must be non-null; otherwise -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors are passed through unchanged.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // onError only calls the superclass, leaving error handling to
                        // JsonCallback.
                        super.onError(call, response, e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 确认团队行程订单
     *
     * @param tag
     * @param adjustmentBeanList
     * @param buyerRemark
     * @param storeGuid
     * @param favorableMoney     优惠金额
     * @param planGuid           团期Guid
     * @param touristList        游客信息
     * @param isOrderTicket      是否开票
     * @param lineGuid           产品lineguid
     * @param manCount           成人
     * @param linkName           下单人名称
     * @param linkPhone          下单人电话
     * @param touristLinkMan     未提交
     * @param touristLinkPhone   未提交
     * @param peerRemark
     * @param pickType           集合点
     * @param seatCount
     * @param seats              座位
     * @param settlement         提交时取反
     * @param touristRemark
     * @param usersGuid          账户guid
     * @param wapOrderGuid       预订单id
     * @param couponGuids        优惠券id
     * @param isRoute            是否为路线
     * @param routeVersionGuid   路线版本guid
     * @param isValuationTraffic 是否为测算交通费
     * @param airTicket          机票信息
     * @param trainTickets       火车票信息
     * @param transportType      交通工具类型
     * @param labelType          标签类型
     * @param callback
     */
    public void addWapGroupOrder(String tag, List<AdjustmentBean> adjustmentBeanList, String buyerRemark, String storeGuid, String favorableMoney, String planGuid, List<GroupOrderTouristBean> touristList, boolean isOrderTicket, String lineGuid, String manCount, String linkName, String linkPhone, String touristLinkMan, String touristLinkPhone, String peerRemark, String pickType, String seatCount, String seats, boolean settlement, String touristRemark, String usersGuid, String wapOrderGuid, String[] couponGuids, String isRoute, String routeVersionGuid, boolean isValuationTraffic, AddRouteOrderAirTicketBean airTicket, List<AddRouteOrderTrainInfoBean> trainTickets, int transportType, int labelType,
                  final RequestCallback<AddGroupOrderData> callback) {
        MyParams params = new MyParams();

        // A null adjustment list becomes a new empty list, as in addGroupOrder.
        if (adjustmentBeanList == null)
            params.put("adjustmentList", new ArrayList<AdjustmentBean>());
        else
            params.put("adjustmentList", adjustmentBeanList);

        // aliPayType is fixed to the string "1".
        params.put("aliPayType", "1");

        params.put("buyerRemark", buyerRemark);

        params.put("buyerStoreGuid", storeGuid);

        // Unlike addGroupOrder, favorableMoney is sent as the string the caller passes.
        params.put("favorableMoney", favorableMoney);

        // planGuid is sent under groupGuid and lineGuid under lineGuid whatever isRoute says;
        // isRoute and routeVersionGuid are sent alongside them.
        params.put("groupGuid", planGuid);

        params.put("groupOrderTouristList", touristList);

        params.put("isOrderTicket", isOrderTicket);

        // labelType and transportType are ints and go into the body as numbers.
        params.put("labelType", labelType);

        params.put("lineGuid", lineGuid);

        params.put("manCount", manCount);

        params.put("linkName", linkName);

        params.put("linkPhone", linkPhone);

        params.put("peerRemark", peerRemark);

        params.put("pickType", pickType);

        params.put("seatCount", seatCount);

        params.put("seats", seats);

        // settlement is inverted here as well: true is sent as false and false as true.
        params.put("settlement", !settlement);

        params.put("touristRemark", touristRemark);
        //交通工具类型
        params.put("transportType", transportType);

        params.put("usersGuid", usersGuid);

        params.put("wapOrderGuid", wapOrderGuid);

        // A null coupon array becomes an empty String array so coupons is always an array.
        if (couponGuids == null)
            params.put("coupons", new String[0]);
        else
            params.put("coupons", couponGuids);

        // Operator name and phone come from UserSession at call time.
        params.put("operator", UserSession.INSTANCE.getName());
        params.put("operatorPhone", UserSession.INSTANCE.getPhoneNumber());

        params.put("isRoute", isRoute);

        params.put("routeVersionGuid", routeVersionGuid);
        //机票选择
        if (!isValuationTraffic) {
            // With isValuationTraffic true neither ticket key is sent; otherwise the trainTickets
            // list goes under the singular key trainTicket.
            params.put("airTicket", airTicket);

            params.put("trainTicket", trainTickets);
        }

        params.put("isValuationTraffic", isValuationTraffic);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "WapOrder/AddWapGroupOrder",
                params,
                new JsonCallback<DataResult<AddGroupOrderData>>() {
                    @Override
                    public void onSuccess(DataResult<AddGroupOrderData> value, Call call, Response response) {
                        // The pre-order data must be non-null; otherwise -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Errors are passed through unchanged.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取单个尾单详情
     *
     * @param tag
     * @param msgGuid
     * @param callback
     */
    public void getSingleTailDetail(String tag, String msgGuid, final RequestCallback<TailSpecialBean> callback) {
        MyParams params = new MyParams();
        // Only the message guid is sent.
        params.put("msgGuid", msgGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "home/getSingleTailDetail",
                params,
                new JsonCallback<DataResult<TailSpecialBean>>() {
                    @Override
                    public void onSuccess(DataResult<TailSpecialBean> value, Call call, Response response) {
                        // A null payload fails; the tail detail is returned whole otherwise.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取相似线路
     *
     * @param tag
     * @param lineType       "2" 为路线
     * @param lineGuid    线路guid
     * @param siteGuid    站点
     * @param siteAreaGuid 站点区域
     * @param callback
     */
    public void getSimilarLines(String tag, String lineType, String lineGuid, String siteGuid, String siteAreaGuid, final RequestCallback<List<LineBean>> callback) {
        MyParams params = new MyParams();

        // The same guid is sent under both lineGuid and routeGuid so one body fits whichever
        // endpoint is chosen below.
        params.put("lineGuid", lineGuid);
        params.put("routeGuid", lineGuid);

        // Store and user guids come from UserSession at call time.
        params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());

        params.put("siteGuid", siteGuid);

        params.put("subSiteGuid", siteAreaGuid);

        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());

        // "2" picks route/similar; anything else picks line/getSimilarLines.
        String url = TextUtils.equals(lineType, "2") ? AppConstants.apiBaseUrl + "route/similar" : AppConstants.apiBaseUrl + "line/getSimilarLines";
        HttpUtils.postJsonAsync2(tag,
                url,
                params,
                new JsonCallback<DataResult<RecordsData<LineBean>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<LineBean>> value, Call call, Response response) {
                        // Only the record list is handed on; an empty list fails with -200 and
                        // ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()) && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获得公告
     *
     * @param tag
     * @param currentSiteGuid 当前siteGuid
     * @param callback
     */
    public void getLineNotice(String tag, String currentSiteGuid, final RequestCallback<LineNotice> callback) {
        MyParams params = new MyParams();

        // Store and user guids come from UserSession; the site guid is the argument.
        params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());

        params.put("siteGuid", currentSiteGuid);

        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "line/getLineNotice",
                params,
                new JsonCallback<DataResult<LineNotice>>() {

                    @Override
                    public void onSuccess(DataResult<LineNotice> value, Call call, Response response) {
                        // A null notice fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData())) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取定制巴士区域内容
     *
     * @param tag
     */
    public void getTailoredBusAreas(String tag, final RequestCallback<ExclusiveCarAreaData> callback) {
        // No parameters are sent.
        MyParams params = new MyParams();

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetAllTailoredBusAreas",
                params,
                new JsonCallback<DataResult<ExclusiveCarAreaData>>() {

                    @Override
                    public void onSuccess(DataResult<ExclusiveCarAreaData> value, Call call, Response response) {
                        // Succeeds if either areas or parentAreas is non-empty; a response with
                        // both empty fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()) && (EmptyUtils.isNotEmpty(value.getData().areas) || EmptyUtils.isNotEmpty(value.getData().parentAreas)))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取定制巴士车型运价信息
     *
     * @param cityGuid 当前城市Guid
     */
    public void getTailoredProducts(String tag, String cityGuid, String planGuid, String pickType, String proportion, String seatType, final RequestCallback<List<TailoredProducts>> callback) {
        MyParams params = new MyParams();
        // Argument names differ from keys: seatType goes out as busType, pickType as lineType,
        // proportion as pickType and planGuid as groupGuid. Callers must pass values in parameter
        // order, not by key name.
        params.put("busType", seatType);
        params.put("cityGuid", cityGuid);
        params.put("groupGuid", planGuid);
        params.put("lineType", pickType);
        params.put("pickType", proportion);


        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetTailoredProducts",
                params,
                new JsonCallback<DataResult<RecordsData<TailoredProducts>>>() {

                    @Override
                    public void onSuccess(DataResult<RecordsData<TailoredProducts>> value, Call call, Response response) {
                        // Only a non-empty product list is handed on; otherwise -200 and
                        // ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()) && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取定制巴士运价计算规则信息
     *
     * @param planGuid
     * @param onlineMoney
     */
    public void getToolTip(String tag, String planGuid, String onlineMoney, final RequestCallback<GetToolTipBean> callback) {
        MyParams params = new MyParams();
        params.put("groupGuid", planGuid);
        // onlineMoney is sent under the key amountSettlement.
        params.put("amountSettlement", onlineMoney);


        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetToolTip",
                params,
                new JsonCallback<DataResult<GetToolTipBean>>() {
                    @Override
                    public void onSuccess(DataResult<GetToolTipBean> value, Call call, Response response) {
                        // A null tooltip fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取预付金
     *
     * @param planGuid
     */
    public void getPrepayment(String tag, String planGuid, String onlineMoney, String touristCount, String isDaySettle, final RequestCallback<GetPrepaymentBean> callback) {
        MyParams params = new MyParams();
        // onlineMoney goes out as amountSettlement, touristCount as manCount and isDaySettle as
        // settlement; all are strings passed unchanged.
        params.put("amountSettlement", onlineMoney);
        params.put("manCount", touristCount);
        params.put("groupGuid", planGuid);
        params.put("settlement", isDaySettle);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "group/GetPrepayment",
                params,
                new JsonCallback<DataResult<GetPrepaymentBean>>() {
                    @Override
                    public void onSuccess(DataResult<GetPrepaymentBean> value, Call call, Response response) {
                        // A null prepayment fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()))
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取优惠券信息
     *
     * @param tag
     * @param lineGuid 产品线路guid
     */
    public void getLineCouponInfo(String tag, String lineGuid, final RequestCallback<LineCouponInfoBean> callback) {
        MyParams params = new MyParams();
        // Only the line guid is sent.
        params.put("lineGuid", lineGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "coupon/getLineCouponInfo",
                params,
                new JsonCallback<DataResult<LineCouponInfoBean>>() {
                    @Override
                    public void onSuccess(DataResult<LineCouponInfoBean> value, Call call, Response response) {
                        // A null coupon payload fails; the bean is returned whole otherwise.
                        if (EmptyUtils.isNotEmpty(value.getData())) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 路线福利列表（包含分享福利）
     *
     * @param tag         tag
     * @param lineGuid    lineGuid
     * @param callback    callback
     */
    public void getLineWelfares(String tag, String lineGuid, final RequestCallback<List<RouteFuliBean>> callback) {
        MyParams params = new MyParams();

        params.put("lineGuid", lineGuid);

        // showShareWelfare is fixed to true, so share welfares are requested together with the
        // others.
        params.put("showShareWelfare", true);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "welfare/getLineWelfares",
                params,
                new JsonCallback<DataResult<RecordsData<RouteFuliBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<RouteFuliBean>> value, Call call, Response response) {
                        // Only a non-empty record list reaches onSuccess; otherwise -200 and
                        // ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()) && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 提交跳转直接生成订单接口
     *
     * @param tag
     * @param wapGroupOrderGuid 预订单ID
     */
    public void confirmWapGroupOrderData(String tag, String wapGroupOrderGuid, final RequestCallback<TouristGroupOrderData> callback) {
        MyParams params = new MyParams();
        // The pre-order guid is the only input, sent as wapGroupOrderGuid.
        params.put("wapGroupOrderGuid", wapGroupOrderGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "WapOrder/ConfirmWapGroupOrderData",
                params,
                new JsonCallback<DataResult<TouristGroupOrderData>>() {
                    @Override
                    public void onSuccess(DataResult<TouristGroupOrderData> value, Call call, Response response) {
                        // The resulting order data must be non-null; otherwise -200 and
                        // ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData())) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 定制巴士座位种类
     *
     * @param tag
     */
    public void getTailoredBusSeatTypes(String tag, final RequestCallback<List<TailoredBusSeatTypeBean>> callback) {
        MyParams params = new MyParams();

        // IF_NONE_CACHE_REQUEST: a cached seat-type list is used when present, and the network
        // only when no cache exists.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "dictionary/TailoredBusSeatType",
                params,
                CacheMode.IF_NONE_CACHE_REQUEST,
                new JsonCallback<DataResult<RecordsData<TailoredBusSeatTypeBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<TailoredBusSeatTypeBean>> value, Call call, Response response) {
                        // An empty seat-type list fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData()) && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取分期订单提示
     *
     * @param tag
     */
    public void getInstallmentOrderTip(String tag, final RequestCallback<FenqiTipBean> callback) {
        // No parameters are sent.
        MyParams params = new MyParams();

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "config/getInstallmentOrderTip",
                params,
                new JsonCallback<DataResult<FenqiTipBean>>() {
                    @Override
                    public void onSuccess(DataResult<FenqiTipBean> value, Call call, Response response) {
                        // A null tip fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData())) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取一级热门目的地
     *
     * @param tag
     */
    public void getPopularDestinations(String tag, final RequestCallback<List<PopularDestinationBean>> callback) {
        // No parameters are sent.
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "destination/getPopularDestinations",
                params,
                new JsonCallback<DataResult<RecordsData<PopularDestinationBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<PopularDestinationBean>> value, Call call, Response response) {
                        // Only a non-empty destination list reaches onSuccess.
                        if (EmptyUtils.isNotEmpty(value.getData()) && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取目的地热门路线分类
     *
     * @param tag
     */
    public void getDestinationPopular(String tag, String desGuid, final RequestCallback<PopularDesTitleBean> callback) {
        MyParams params = new MyParams();
        // desGuid is sent under the generic key guid.
        params.put("guid", desGuid);
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/getDestinatonPopular",
                params,
                new JsonCallback<DataResult<PopularDesTitleBean>>() {
                    @Override
                    public void onSuccess(DataResult<PopularDesTitleBean> value, Call call, Response response) {
                        // A null payload fails with -200 and ERROR.NO_DATA.
                        if (EmptyUtils.isNotEmpty(value.getData())) callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取交通信息
     *
     * @param scheduleGuid
     */
    public void getTrafficInfo(String tag, String scheduleGuid, final RequestCallback<TrafficInfoBean> callback) {
        MyParams params = new MyParams();
        // Only the schedule guid is sent.
        params.put("scheduleGuid", scheduleGuid);
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "schedule/traffic-info",
                params,
                new JsonCallback<DataResult<TrafficInfoBean>>() {
                    @Override
                    public void onSuccess(DataResult<TrafficInfoBean> value, Call call, Response response) {
                        // Null data fails; the traffic info bean is returned whole otherwise.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取交通信息（新接口）
     *
     * @param scheduleGuid
     */
    public void getTrafficInfoNew(String tag, String scheduleGuid, final RequestCallback<TrafficInfoData> callback) {
        MyParams params = new MyParams();
        // Same input as getTrafficInfo, posted to the -new endpoint and parsed as TrafficInfoData.
        params.put("scheduleGuid", scheduleGuid);
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "schedule/traffic-info-new",
                params,
                new JsonCallback<DataResult<TrafficInfoData>>() {
                    @Override
                    public void onSuccess(DataResult<TrafficInfoData> value, Call call, Response response) {
                        // A null payload fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 机票和火车票保险相关
     *
     * @param scheduleGuid
     * @param callback
     */
    public void getTicketInsurances(String tag, String scheduleGuid, final RequestCallback<TicketInsuranceData> callback) {
        MyParams params = new MyParams();
        // Only the schedule guid is sent.
        params.put("scheduleGuid", scheduleGuid);
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "ticket/insurances",
                params,
                new JsonCallback<DataResult<TicketInsuranceData>>() {
                    @Override
                    public void onSuccess(DataResult<TicketInsuranceData> value, Call call, Response response) {
                        // A null insurance payload fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取特殊退订规则
     *
     * @param tag          tag
     * @param routeGuid    路线guid
     * @param callback     callback
     */
    public void getUnsubscribeRule(String tag, String routeGuid, final RequestCallback<RouteBackRuleBean> callback) {
        MyParams params = new MyParams();
        // Only the route guid is sent.
        params.put("routeGuid", routeGuid);
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/unsubscribe-rule",
                params,
                new JsonCallback<DataResult<RouteBackRuleBean>>() {
                    @Override
                    public void onSuccess(DataResult<RouteBackRuleBean> value, Call call, Response response) {
                        // A null rule payload fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 判断团期中是否有穿梭巴士
     *
     * @param routeGuid    路线guid
     * @param scheduleGuid 团期guid
     */
    public void hasShuttles(String tag, String routeGuid, String scheduleGuid, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("routeGuid", routeGuid);
        params.put("scheduleGuid", scheduleGuid);
        // The record type is not used; only whether the list has entries matters.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "schedule/shuttles",
                params,
                new JsonCallback<DataResult<RecordsData<DataResult>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<DataResult>> value, Call call, Response response) {
                        // Non-empty records give onSuccess(true); no shuttles is reported as a
                        // -200 NO_DATA failure and never as onSuccess(false), so callers treat
                        // onFailure as "no shuttle" as well as a real error.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(true);
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取路线预付金
     *
     * @param touristCount   提交为count
     * @param isDaySettle    提交为prepaidRuleType
     * @param onlineMoney    提交为settlement
     * @param callback       callback
     */
    public void getRoutePrepayment(String tag, int touristCount, String isDaySettle, String onlineMoney, final RequestCallback<PrepaymentBean> callback) {

        MyParams params = new MyParams();
        // touristCount is an int and goes out as a number under count; the other two are strings.
        params.put("count", touristCount);
        params.put("prepaidRuleType", isDaySettle);
        params.put("settlement", onlineMoney);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/prepayment",
                params,
                new JsonCallback<DataResult<PrepaymentBean>>() {
                    @Override
                    public void onSuccess(DataResult<PrepaymentBean> value, Call call, Response response) {
                        // A null prepayment fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取支付预付金比例
     *
     * @param tag
     * @param routeType
     * @param callback
     */
    public void getPrepayRules(String tag, String routeType, final RequestCallback<List<PrepaymentBean>> callback) {
        MyParams params = new MyParams();
        // Only routeType is sent.
        params.put("routeType", routeType);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/prepayruleNew",
                params,
                new JsonCallback<DataResult<RecordsData<PrepaymentBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<PrepaymentBean>> value, Call call, Response response) {
                        // Reads the records field directly instead of getRecords(); an empty rule
                        // list fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().records))
                            callback.onSuccess(value.getData().records);
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 上传图片，身份证OCR扫描
     *
     * @param tag      tag
     * @param type     上传图片类型
     * @param picList  图片list
     * @param callback callback
     */
    public void uploadIdCard(String tag, String type, List<File> picList, final RequestCallback<UploadIDCardBean> callback) {
        MyParams params = new MyParams();

        params.put("token", "");

        // type is the picture type chosen by the caller, sent unchanged.
        params.put("type", type);

        // Uses HttpUtils.postAsync instead of postJsonAsync2, sending the files in picList under
        // the form field name "file" together with params.
        HttpUtils.postAsync(tag,
                AppConstants.apiBaseUrl + "user/fileUpLoadAndScan",
                params,
                "file",
                picList,
                new JsonCallback<DataResult<UploadIDCardBean>>() {
                    @Override
                    public void onSuccess(DataResult<UploadIDCardBean> value, Call call, Response response) {
                        // A null payload is reported with ERROR.REQUEST_ERROR, not NO_DATA as in
                        // the other methods, though still with code -200.
                        if (value.getData() == null)
                            callback.onFailure(new RequestError(-200, ERROR.REQUEST_ERROR.value()));
                        else callback.onSuccess(value.getData());
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        // Upload errors are passed through unchanged.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 检测加载路线版本是否合法
     *
     * @param tag         tag
     * @param routeGuid   路线guid
     * @param versionGuid 版本guid
     * @param type        对接方式
     */
    public void isLatestRouteVersion(String tag, String routeGuid, String versionGuid, String type, final RequestCallback<RouteIsLastestVersionBean> callback) {
        MyParams params = new MyParams();
        // routeGuid, versionGuid and type are sent under their own names.
        params.put("routeGuid", routeGuid);
        params.put("versionGuid", versionGuid);
        params.put("type", type);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/is-lastest-version",
                params,
                new JsonCallback<DataResult<RouteIsLastestVersionBean>>() {
                    @Override
                    public void onSuccess(DataResult<RouteIsLastestVersionBean> value, Call call, Response response) {
                        // A null payload fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取玩法
     *
     * @param tag                  tag
     * @param destinationGuid      目的地guid
     * @param subDestinationGuid   子目的地guid
     * @param routeType            路线类型
     * @param callback             callback
     */
    public void getPlayWays(String tag, String destinationGuid, List<String> subDestinationGuid, String routeType, final RequestCallback<List<PlayWayData>> callback) {
        MyParams params = new MyParams();
        params.put("destinationGuid", destinationGuid);
        // The list of sub-destination guids is sent under the plural key subDestinationGuids.
        params.put("subDestinationGuids", subDestinationGuid);
        params.put("routeType", routeType);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/filter/play-way",
                params,
                new JsonCallback<DataResult<RecordsData<PlayWayData>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<PlayWayData>> value, Call call, Response response) {
                        // Only a non-empty play-way list reaches onSuccess.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 详情页底部订单提醒
     *
     * @param tag                                 tag
     * @param routeGuid                           路线guid
     * @param scheduleGuid                        排期guid
     * @param callback                            callback
     */
    public void getRouteSpecialRemind(String tag, String routeGuid, String scheduleGuid, final RequestCallback<TourGoodsDetailOrderReminder> callback) {
        MyParams params = new MyParams();
        params.put("routeGuid", routeGuid);
        params.put("scheduleGuid", scheduleGuid);

        // Same path as the route branch of getLineSpecialRemind, but without userGuid and parsed
        // as TourGoodsDetailOrderReminder.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/special-remind",
                params,
                new JsonCallback<DataResult<TourGoodsDetailOrderReminder>>() {
                    @Override
                    public void onSuccess(DataResult<TourGoodsDetailOrderReminder> value, Call call, Response response) {
                        // A null reminder fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取线路特殊提醒文本
     *
     * @param tag                                 tag
     * @param isDailySettlement                   是否为日结
     * @param lineGuid                            线路guid
     * @param siteGuid                            站点guid
     * @param subSiteGuid                         站点区域guid
     * @param storeMemberGuid                     会员级别guid
     * @param callback                            callback
     */
    public void getLineSpecialRemindText(String tag, boolean isDailySettlement, String lineGuid, String siteGuid, String subSiteGuid, String storeMemberGuid, final RequestCallback<TourGoodsDetailReminder> callback) {
        MyParams params = new MyParams();
        // Store, supplier and user guids come from UserSession; the other keys come from
        // arguments.
        params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        // isDailySettlement is a boolean argument and is put into the body as one.
        params.put("isDailySettlement", isDailySettlement);
        params.put("lineGuid", lineGuid);
        params.put("siteGuid", siteGuid);
        params.put("subSiteGuid", subSiteGuid);
        params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
        params.put("storeMemberGuid", storeMemberGuid);
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());

        // Same path as the line branch of getLineSpecialRemind, with more context keys and a
        // TourGoodsDetailReminder result.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "line/getLineSpecialRemindText",
                params,
                new JsonCallback<DataResult<TourGoodsDetailReminder>>() {
                    @Override
                    public void onSuccess(DataResult<TourGoodsDetailReminder> value, Call call, Response response) {
                        // A null reminder fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 查询排期的供应商维护状态
     *
     * @param tag                                 tag
     * @param scheduleGuid                        排期guid
     * @param callback                            callback
     */
    public void isMaintainSupplier(String tag, String scheduleGuid, final RequestCallback<IsMaintainSupplierModel> callback) {
        MyParams params = new MyParams();
        // Only the schedule guid is sent.
        params.put("scheduleGuid", scheduleGuid);
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "route/IsMaintainSupplier",
                params,
                new JsonCallback<DataResult<IsMaintainSupplierModel>>() {
                    @Override
                    public void onSuccess(DataResult<IsMaintainSupplierModel> value, Call call, Response response) {
                        // A null status fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 判断是否开通店铺
     *
     * @param tag
     * @param callback
     */
    public void getIsIsvAccount(String tag, final RequestCallback<OpenStoreStatus> callback) {
        // No parameters are sent.
        MyParams params = new MyParams();

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "user/GetIsISVAccount",
                params,
                new JsonCallback<DataResult<OpenStoreStatus>>() {
                    @Override
                    public void onSuccess(DataResult<OpenStoreStatus> value, Call call, Response response) {
                        // A null store status fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取供货商店铺信息
     *
     * @param tag
     * @param supplierGuid 供货商guid
     * @param callback
     */
    public void getSupplierStoreInfo(String tag, String supplierGuid, final RequestCallback<SupplierStoreBaseData> callback) {
        MyParams params = new MyParams();
        // Only the supplier guid is sent.
        params.put("supplierGuid", supplierGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/GetSupplierStoreInfo",
                params,
                new JsonCallback<DataResult<SupplierStoreBaseData>>() {
                    @Override
                    public void onSuccess(DataResult<SupplierStoreBaseData> value, Call call, Response response) {
                        // A null store payload fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 供货商获取全部目的地
     *
     * @param tag
     * @param supplierGuid 供货商guid
     * @param supplierType 供货商环境代码
     * @param callback
     */
    public void getAllSupplierDestinations(String tag, String supplierGuid, String supplierType, final RequestCallback<List<DestinationBean>> callback) {
        MyParams params = new MyParams();
        params.put("supplierGuid", supplierGuid);
        // supplierGuid and supplierType are sent under their own names.
        params.put("supplierType", supplierType);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/GetAllDestinations",
                params,
                new JsonCallback<DataResult<RecordsData<DestinationBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<DestinationBean>> value, Call call, Response response) {
                        // Only a non-empty destination list reaches onSuccess.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);

                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取供货商置顶目的地
     *
     * @param tag
     * @param supplierGuid 供货商guid
     * @param callback
     */
    public void getTopDestinations(String tag, String supplierGuid, final RequestCallback<List<DestinationBean>> callback) {
        MyParams params = new MyParams();
        // Only the supplier guid is sent.
        params.put("supplierGuid", supplierGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/GetTopDestinations",
                params,
                new JsonCallback<DataResult<RecordsData<DestinationBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<DestinationBean>> value, Call call, Response response) {
                        // Only a non-empty top-destination list reaches onSuccess.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 获取供货商自营品牌
     *
     * @param tag
     * @param supplierGuid 供货商guid
     * @param callback
     */
    public void getSelfProducts(String tag, String supplierGuid, final RequestCallback<List<SupplierBrandBean>> callback) {
        MyParams params = new MyParams();
        // Only the supplier guid is sent.
        params.put("supplierGuid", supplierGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/GetBuyerStoreSelfProductList",
                params,
                new JsonCallback<DataResult<RecordsData<SupplierBrandBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<SupplierBrandBean>> value, Call call, Response response) {
                        // Only a non-empty brand list reaches onSuccess.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 店铺banner列表
     *
     * @param tag
     * @param supplierGuid 供货商guid
     * @param callback
     */
    public void getShopBanners(String tag, String supplierGuid, final RequestCallback<List<SupplierStoreBannerBean>> callback) {
        MyParams params = new MyParams();
        // Only the supplier guid is sent.
        params.put("supplierGuid", supplierGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/shop/banners",
                params,
                new JsonCallback<DataResult<RecordsData<SupplierStoreBannerBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<SupplierStoreBannerBean>> value, Call call, Response response) {
                        // An empty banner list fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 店铺楼层信息
     *
     * @param tag
     * @param supplierGuid 供货商guid
     * @param callback
     */
    public void getShopFloors(String tag, String supplierGuid, final RequestCallback<List<SupplierShopFloorInfoBean>> callback) {
        MyParams params = new MyParams();
        // Only the supplier guid is sent.
        params.put("supplierGuid", supplierGuid);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/shop/floors",
                params,
                new JsonCallback<DataResult<RecordsData<SupplierShopFloorInfoBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<SupplierShopFloorInfoBean>> value, Call call, Response response) {
                        // An empty floor list fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 店铺banner和楼层详情
     *
     * @param tag
     * @param guid         guid
     * @param type         1为banner，2为楼层广告
     * @param callback
     */
    public void getShopBannerDetail(String tag, String guid, String type, final RequestCallback<SupplierBannerDetailBean> callback) {
        MyParams params = new MyParams();
        String url = "";
        // "1" sends the guid as bannerGuid to the banner detail path; "2" sends it as floorAdGuid
        // to the floor ad detail path.
        if (TextUtils.equals("1", type)) {
            params.put("bannerGuid", guid);
            url = "supplier/shop/banners/detail";
        } else if (TextUtils.equals("2", type)) {
            params.put("floorAdGuid", guid);
            url = "supplier/shop/floors/ad/detail";
        }

        // url is relative here and is prefixed with apiBaseUrl.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + url,
                params,
                new JsonCallback<DataResult<SupplierBannerDetailBean>>() {
                    @Override
                    public void onSuccess(DataResult<SupplierBannerDetailBean> value, Call call, Response response) {
                        // A null detail payload fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null)
                            callback.onSuccess(value.getData());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 搜索路线
     *
     * @param tag
     * @param pageIndex 页数
     * @param keyWord 关键词
     * @param routeType 路线类型
     * @param routeSubType 路线子类型
     * @param routeStatus 路线状态
     * @param callback
     */
    public void searchSupplierRoutes(String tag, String pageIndex, String keyWord, String routeType, String routeSubType, String routeStatus, final RequestCallback<RecordsData<SupplierDestinationBean>> callback) {
        MyParams params = new MyParams();

        params.put("pageIndex", pageIndex);

        params.put("pageSize", AppConstants.versionName);

        // keyWord, routeType, routeSubType and routeStatus are sent as passed, with no defaults.
        params.put("keyWord", keyWord);

        params.put("routeType", routeType);

        params.put("routeSubType", routeSubType);

        params.put("routeStatus", routeStatus);

        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/route/search",
                params,
                new JsonCallback<DataResult<RecordsData<SupplierDestinationBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<SupplierDestinationBean>> value, Call call, Response response) {
                        // The RecordsData wrapper is returned, keeping paging data, but only when
                        // its records list is non-empty.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 路线状态条件筛选
     *
     * @param tag
     * @param callback
     */
    public void getRouteStatusConditions(String tag, final RequestCallback<List<GroupTypeBean>> callback) {
        MyParams params = new MyParams();


        // No parameters are sent.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/route/search/condition/route-status",
                params,
                new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<GroupTypeBean>> value, Call call, Response response) {
                        // An empty status list fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }


    /**
     * 路线类型条件筛选
     *
     * @param tag
     * @param callback
     */
    public void getRouteTypeConditions(String tag, final RequestCallback<List<SupplierDesManageTypeBean>> callback) {
        MyParams params = new MyParams();


        // No parameters are sent.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "supplier/route/search/condition/route-type",
                params,
                new JsonCallback<DataResult<RecordsData<SupplierDesManageTypeBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<SupplierDesManageTypeBean>> value, Call call, Response response) {
                        // An empty type list fails with -200 and ERROR.NO_DATA.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else
                            callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 小程序列表
     *
     * @param tag       tag
     * @param callback  callback
     */
    public void getMiniProgramList(String tag, final RequestCallback<List<MiniProgramBean>> callback) {
        MyParams params = new MyParams();


        // REQUEST_FAILED_READ_CACHE lets a failed network call still be answered from an earlier
        // cached list.
        HttpUtils.postJsonAsync2(tag,
                AppConstants.apiBaseUrl + "zyxy/miniProgramList",
                params,
                CacheMode.REQUEST_FAILED_READ_CACHE,
                new JsonCallback<DataResult<RecordsData<MiniProgramBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<MiniProgramBean>> value, Call call, Response response) {
                        // Only a non-empty list reaches onSuccess; otherwise -200 and
                        // ERROR.NO_DATA.
                        if (value.getData() != null && EmptyUtils.isNotEmpty(value.getData().getRecords()))
                            callback.onSuccess(value.getData().getRecords());
                        else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }
}
