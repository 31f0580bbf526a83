/*
 * Signs in again on a worker thread with the account and password held by UserSession, and saves
 * the returned user on success. It hands the caller's RequestCallback either the parsed DataResult
 * or a RequestError on the main thread, then always calls onFinish.
 */
package com.alratec.module.framework.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alratec.module.framework.base.Md5Util;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.User;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.util.UserTypeAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;

import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Response;

/**
 * The silent re-login HttpUtils runs when an answer says the token is no longer valid: signs in
 * again (user/SignIn) with the stored account and password, stores the new user and token, then
 * reports on the main thread. Arguments: tag, the failed action, its params, the RequestCallback.
 */
public class HttpTask extends AsyncTask<Object, Void, Object> {
    private RequestCallback<DataResult> callback;

    @Override
    @SuppressWarnings("unchecked")
    protected Object doInBackground(Object... args) {
        // The callback is read outside the try, so onPostExecute has it whatever the sign-in does.
        callback = (RequestCallback<DataResult>) args[3];
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("account", UserSession.INSTANCE.getAccount());
            // The password is sent as the URL-encoded MD5 of the stored value, and the token is
            // left empty in both the body and the query.
            params.put("password", URLEncoder.encode(Md5Util.md5(UserSession.INSTANCE.getPassword()), "utf-8"));
            params.put("token", "");
            // execute() runs the call synchronously on this worker thread, tagged with args[0].
            Response response = OkGo.post(AppConstants.apiBaseUrl + "user/SignIn?token=")
                    .tag(args[0])
                    .upJson(JsonUtils.toJson(params))
                    .execute();
            String body = response.body().string();
            DataResult<User> result = new GsonBuilder()
                    .registerTypeAdapter(User.class, new UserTypeAdapter())
                    .create()
                    .fromJson(body, new TypeToken<DataResult<User>>() {
                    }.getType());
            // Success needs a parsed envelope, a code equal to AppConstants.versionCode and
            // non-null data; a matching code with null data becomes a failure.
            if (result != null && result.getCode() == AppConstants.versionCode && result.getData() != null) {
                UserSession.INSTANCE.saveUserInfo(JsonUtils.toJson(result.getData()));
                return result;
            }
            // The code is the envelope's when the body parsed and the HTTP status otherwise; an
            // empty message falls back to ERROR.REQUEST_ERROR.
            return new RequestError(result != null ? result.getCode() : response.code(),
                    result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : ERROR.REQUEST_ERROR.value(), body);
        } catch (Exception e) {
            // Any exception, whether from the network, reading the body or parsing, becomes code
            // -200 with no body.
            return new RequestError(-200, ERROR.REQUEST_ERROR.value());
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof DataResult) {
            callback.onSuccess((DataResult) result);
        } else {
            callback.onFailure((RequestError) result);
        }
        callback.onFinish();
    }
}
