/*
 * Fetches the latest version info by posting a token parameter to the home/getLastestVersionInfo
 * endpoint, and relays the result to a RequestCallback. fetchVersion unwraps the DataResult
 * envelope, turns a response without data into a failure, and forwards onFailure and onFinish
 * unchanged.
 */
package com.alratec.module.update.api;

import android.content.Context;

import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.update.bean.VersionInfoBean;

import okhttp3.Call;
import okhttp3.Response;

public class VersionApi {

    public static final String BASE_URL = AppConstants.apiBaseUrl + "systemapi_v38/appConf/index";

    public void fetchVersion(String traceId, final RequestCallback<VersionInfoBean> rcb) {

        MyParams params = new MyParams();
        String token = "";
        params.put("token", token);
        HttpUtils.postJsonAsync2(traceId, AppConstants.apiBaseUrl + "home/getLastestVersionInfo", params, new JsonCallback<DataResult<VersionInfoBean>>() {

            @Override
            public void onSuccess(DataResult<VersionInfoBean> versionInfoBeanDataResult, Call call, Response response) {
                // A successful response whose envelope has null data is reported as a failure with
                // code -200 and the NO_DATA message, so callers get onSuccess only with a non-null
                // bean.
                if (versionInfoBeanDataResult.getData() != null) {
                    rcb.onSuccess(versionInfoBeanDataResult.getData());
                } else {
                    rcb.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {

                rcb.onFailure(error);
            }

            @Override
            public void onFinish() {

                rcb.onFinish();
            }
        });
    }

    public void warmUp(String traceId, Context context) {

    }
}
