/*
 * Wraps three backend endpoints, each an asynchronous JSON POST through HttpUtils.postJsonAsync2
 * to a path under AppConstants.apiBaseUrl, and adapts the JsonCallback replies to the caller's
 * RequestCallback. Every method builds a MyParams body, passes the caller's tag along and forwards
 * failure and finish events unchanged. The methods differ only in their parameters and in how a
 * successful reply becomes a result.
 */
package com.alratec.app.buyer;

import com.alratec.app.bzy.bean.SplashAdBean;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.bean.CountBean;

import okhttp3.Call;
import okhttp3.Response;

public class AppApi {

    /**
     * Sends an empty body and yields the CountBean from the reply's data. A reply whose data is
     * null is reported through onFailure instead of onSuccess, so callers never receive a null
     * result.
     */
    public void getVisitCount(String tag, final RequestCallback<CountBean> callback) {
        MyParams params = new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/GetVisitCount", params, new JsonCallback<DataResult<CountBean>>() {
            @Override
            public void onSuccess(DataResult<CountBean> dataResult, Call call, Response response) {
                if (dataResult.getData() != null) {
                    callback.onSuccess(dataResult.getData());
                } else {
                    // The error built here uses code -200 with the NO_DATA message, so callers
                    // handle an empty reply on the same path as a request error.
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
     * Posts the seven values under fixed JSON keys and reports true once the request succeeds.
     */
    public void updateUmToken(String tag, String brand, String deviceName, String deviceToken, String systemVersion, String umToken, String version, String versionCode, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("brand", brand);
        params.put("deviceName", deviceName);
        params.put("deviceToken", deviceToken);
        params.put("systemVersion", systemVersion);
        params.put("umToken", umToken);
        params.put("version", version);
        params.put("versionCode", versionCode);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/UpdateUMToken", params, new JsonCallback<DataResult<Object>>() {
            @Override
            public void onSuccess(DataResult<Object> dataResult, Call call, Response response) {
                // The reply body is not inspected, so any successful reply is reported as true,
                // even one with null data.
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
     * Sends the site identifier together with the account type read from UserSession at call time,
     * so the request reflects the session at that moment. As in getVisitCount, null data becomes a
     * NO_DATA failure.
     */
    public void getSplashAd(String tag, String siteGuid, final RequestCallback<SplashAdBean> callback) {
        MyParams params = new MyParams();
        params.put("siteGuid", siteGuid);
        params.put("accountType", UserSession.INSTANCE.getAccountType());
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "home/getStartPageAd", params, new JsonCallback<DataResult<SplashAdBean>>() {
            @Override
            public void onSuccess(DataResult<SplashAdBean> dataResult, Call call, Response response) {
                if (dataResult.getData() != null) {
                    callback.onSuccess(dataResult.getData());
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
