/*
 * Fetches and saves the data behind the store screens. Featured contents go through
 * UserCenterService, while routes on sale and bills are posted directly as JSON to paths under the
 * API base URL. Every call is asynchronous and reports to the caller's RequestCallback, whose
 * onSuccess, onFailure and onFinish are driven by the HTTP callbacks. The caller's tag is passed
 * with each request unchanged.
 */
package com.alratec.module.usercenter;

import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.usercenter.bean.BillOrderBean;
import com.alratec.module.usercenter.bean.StoreContentLineBean;
import com.alratec.module.usercenter.bean.StoreContentManageBean;
import com.alratec.module.usercenter.bean.StoreEditRouteItem;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Store data of the shop screens: featured contents, routes on sale and bills to settle.
 */
public class StoreRepository {

    /**
     * One service per repository; the two content methods delegate to it.
     */
    private UserCenterService service = new UserCenterService();

    /**
     * Passed straight through, so the service decides how results and errors reach callback.
     */
    public void loadContents(String tag, RequestCallback<RecordsData<StoreContentManageBean>> callback) {
        service.getRecommendLines(tag, callback);
    }

    public void saveContents(String tag, StoreContentLineBean[] lines, RequestCallback<Boolean> callback) {
        service.saveRecommendLines(tag, lines, callback);
    }

    /**
     * Asks for every route on sale and sends no parameters. A reply without data becomes a failure
     * with code -200 and the NO_DATA message, so onSuccess never receives null.
     */
    public void loadRoutes(String tag, final RequestCallback<RecordsData<StoreEditRouteItem>> callback) {
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/GetAllOnSale", new MyParams(),
                new JsonCallback<DataResult<RecordsData<StoreEditRouteItem>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<StoreEditRouteItem>> response, Call call, Response rawResponse) {
                        if (response.getData() != null) {
                            callback.onSuccess(response.getData());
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
                        // Forwarded, so the caller's onFinish runs whenever the request's onFinish
                        // does.
                        callback.onFinish();
                    }
                });
    }

    /**
     * Sends the chosen route ids as lineGuids. Any successful reply, whatever its data, is
     * reported as true, so a caller learns of a failure only through onFailure.
     */
    public void saveRoutes(String tag, String[] lineGuids, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("lineGuids", lineGuids);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/SaveOnSale", params,
                new JsonCallback<DataResult<Object>>() {
                    @Override
                    public void onSuccess(DataResult<Object> response, Call call, Response rawResponse) {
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
     * One page of bills whose code matches the search text (all bills when it is empty).
     */
    public void queryBills(String tag, String code, String pageIndex, final RequestCallback<RecordsData<BillOrderBean>> callback) {
        MyParams params = new MyParams();
        // code and pageIndex are sent exactly as given, as strings.
        params.put("code", code);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", AppConstants.versionName);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "bill/GetBillList", params,
                new JsonCallback<DataResult<RecordsData<BillOrderBean>>>() {
                    @Override
                    public void onSuccess(DataResult<RecordsData<BillOrderBean>> response, Call call, Response rawResponse) {
                        // As in loadRoutes, missing data becomes the -200 NO_DATA failure.
                        if (response.getData() != null) {
                            callback.onSuccess(response.getData());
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
