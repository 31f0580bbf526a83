/*
 * Wraps OkGo so callers can send GET, form POST and JSON POST requests, either asynchronously or
 * on the calling thread, and receive parsed BaseResult objects through JsonCallback. Each async
 * method first decides whether to dispatch. Cache-reading modes always go out, other modes only
 * when a context exists and the device is connected, and otherwise the callback gets an offline
 * error at once. Bodies, cached or live, flow into handleResponse, which reports success or an
 * error, or starts reloginAndRetry when the server answers with code or status 6. Transport
 * exceptions go to handleException and cache errors to handleFailure, which map them to ERROR
 * values. The _retry and _donot_relogin tag markers are read both by handleResponse and by every
 * onAfter, so those checks must agree on when onFinish fires.
 */
package com.alratec.module.framework.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.exception.OkGoException;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.bean.BaseResult;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.User;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.util.UserTypeAdapter;
import com.lorlefen.PrettyLogger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Every method is static and the only shared state is the relogin executor. A caller's tag string
 * is given to OkGo as the request tag, and handleResponse and onAfter also search it for the
 * _retry and _donot_relogin markers.
 */
@NBSInstrumented
public class HttpUtils {

    /**
     * 1000 * 60 * 10 * 12 = 7,200,000 ms. Every request built in this class passes this value to
     * cacheTime(...).
     */
    private static final long CACHE_EXPIRE_MS = 1000 * 60 * 10 * 12;//2 hours
    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     * reloginAndRetry is its only user, so relogins started by several rejected requests queue
     * behind each other instead of overlapping.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Uses cache mode CacheMode.DEFAULT. Callbacks arrive through JsonCallback; see the full overload for
     * the order they fire in.
     */
    public static <T> void getAsync(final String tag, final String action, final HashMap<String, String> params, final JsonCallback<T> callback) {
        getAsync(tag, action, params, CacheMode.DEFAULT, callback);
    }

    /**
     * Full GET entry point. tag labels the OkGo request, and a _retry or _donot_relogin inside it
     * decides whether a code-6 answer triggers a relogin. params may be null. It supplies the
     * query and, after a relogin, carries the new token into the retry.
     */
    public static <T> void getAsync(final String tag, final String action, final HashMap<String, String> params, CacheMode cacheMode, final JsonCallback<T> callback) {
        logRequest("GET_ASYNC", action, params);
        // Modes that can be answered from cache are dispatched even when offline. Any other mode,
        // such as DEFAULT, goes out only when AppContext has a context and NetworkUtils reports a
        // connection. Example: CacheMode.DEFAULT with no connection falls to the else branch and
        // never reaches OkGo.
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE
                || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST
                || cacheMode == CacheMode.IF_NONE_CACHE_REQUEST
                || (AppContext.getContext() != null && NetworkUtils.isConnected(AppContext.getContext()))) {
            // Only the URL is built here. The request is not dispatched until call.execute(...) further
            // down.
            GetRequest call = OkGo.get(action).tag(tag).params(params).cacheMode(cacheMode).cacheTime(CACHE_EXPIRE_MS);
            // Adapter from OkGo's string callbacks to the JsonCallback. Cached bodies go through
            // the same handleResponse as live ones and differ only in having a null Response.
            // Failures split: handleFailure reports through onRequestFailure, handleException
            // through onRequestError.
            StringCallback stringCallback = new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    callback.onBefore(request);
                }

                // The first argument of handleResponse is the verb that reloginAndRetry matches
                // on, so it must stay GET, POST or POSTJSON for a retry to happen. An exception
                // thrown while handling a cached body is reported as a cache failure.
                @Override
                public void onCacheSuccess(String responseBody, Call call) {
                    try {
                        handleResponse("GET", tag, action, params, call, null, responseBody, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            handleFailure(call, null, e, callback);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCacheError(Call call, Exception e) {
                    try {
                        handleFailure(call, null, e, callback);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

                // An exception thrown by handleResponse is reported by handleException. A
                // JsonSyntaxException from parsing, for example, becomes ERROR.PARSE with the HTTP
                // status as its code.
                @Override
                public void onSuccess(String responseBody, Call call, Response response) {
                    try {
                        handleResponse("GET", tag, action, params, call, response, responseBody, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            handleException("GET", tag, action, params, call, response, e, callback);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                // Transport and OkGo errors land here. A cancelled call is dropped silently inside
                // handleException.
                @Override
                public void onError(Call call, Response response, Exception e) {
                    try {
                        handleException("GET", tag, action, params, call, response, e, callback);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

                // Runs at the end of every request. A body with code or status 6 skips onFinish
                // when handleResponse starts a relogin for it, and the finish signal is left to
                // that path. A body that fails to parse is treated as finished normally.
                @Override
                public void onAfter(@Nullable String responseBody, @Nullable Exception e) {
                    boolean needToProcess = true;
                    if (!TextUtils.isEmpty(responseBody)) {
                        try {
                            DataResult result = JsonUtils.fromJson(responseBody, DataResult.class);
                            if ((result.getCode() == 6 || result.getStatus() == 6) && !tag.contains("_retry") && !tag.contains("_donot_relogin")) {//token 无效，无需回调
                                needToProcess = false;
                            }
                        } catch (JsonIOException e1) {
                            e1.printStackTrace();
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (needToProcess) {
                        callback.onFinish();
                    }
                }

            };
            // Exceptions thrown by execute propagate to the caller of getAsync. The POST variants
            // catch and print them instead.
            call.execute(stringCallback);
        } else {
            // Offline branch. The callback is driven synchronously on the caller's thread in the
            // order onBefore(null), onRequestError, onRequestFailure, onFinish, always with code
            // -200. A missing context yields ERROR.INNER, otherwise ERROR.NO_NET.
            callback.onBefore(null);
            if (AppContext.getContext() == null) {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
            } else {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
            }
            callback.onFinish();
        }
    }


    /**
     * Form POST with no files and cache mode CacheMode.DEFAULT.
     */
    public static <T> void postAsync(final String tag, final String action, final HashMap map, final JsonCallback<T> callback) {
        // Retries after a relogin for requests tagged POST come back through this overload.
        postAsync(tag, action, map, null, null, CacheMode.DEFAULT, callback);
    }

    public static <T> void postAsync(final String tag, final String action, final HashMap map, CacheMode cacheMode, final JsonCallback<T> callback) {
        postAsync(tag, action, map, null, null, cacheMode, callback);
    }

    /**
     * Form POST with files attached under key, using cache mode CacheMode.DEFAULT.
     */
    public static <T> void postAsync(final String tag, final String action, final HashMap map, final String key, final List<File> fileArray, final JsonCallback<T> callback) {
        postAsync(tag, action, map, key, fileArray, CacheMode.DEFAULT, callback);
    }

    /**
     * Form POST with the same dispatch gate, offline branch and callback routing as getAsync. key
     * and fileArray are attached with addFileParams, and the overloads without files pass null for
     * both.
     */
    public static <T> void postAsync(final String tag, final String action, final HashMap params, String key, List<File> fileArray, CacheMode cacheMode, final JsonCallback<T> callback) {
        logRequest("POST_ASYNC", action, params);
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE
                || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST
                || cacheMode == CacheMode.IF_NONE_CACHE_REQUEST
                || (AppContext.getContext() != null && NetworkUtils.isConnected(AppContext.getContext()))) {
            StringCallback stringCallback = new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    callback.onBefore(request);
                }

                @Override
                public void onCacheSuccess(String responseBody, Call call) {
                    try {
                        handleResponse("POST", tag, action, params, call, null, responseBody, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            handleFailure(call, null, e, callback);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCacheError(Call call, Exception e) {
                    try {
                        handleFailure(call, null, e, callback);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }


                @Override
                public void onSuccess(String responseBody, Call call, Response response) {
                    try {
                        handleResponse("POST", tag, action, params, call, response, responseBody, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            handleException("POST", tag, action, params, call, response, e, callback);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }


                @Override
                public void onError(Call call, Response response, Exception e) {
                    try {
                        handleException("POST", tag, action, params, call, response, e, callback);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

                @Override
                public void onAfter(@Nullable String responseBody, @Nullable Exception e) {
                    boolean needToProcess = true;
                    if (!TextUtils.isEmpty(responseBody)) {
                        try {
                            DataResult result = JsonUtils.fromJson(responseBody, DataResult.class);
                            // Same rule as in getAsync's onAfter. It must stay in step with the
                            // relogin condition in handleResponse, or a request would either
                            // finish twice or never finish.
                            if ((result.getCode() == 6 || result.getStatus() == 6) && !tag.contains("_retry") && !tag.contains("_donot_relogin")) {//token 无效，无需回调
                                needToProcess = false;
                            }
                        } catch (JsonIOException e1) {
                            e1.printStackTrace();
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (needToProcess) {
                        try {
                            // An exception thrown by the caller's onFinish is caught here so it
                            // does not escape into OkGo's callback dispatch.
                            callback.onFinish();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

            };
            // Exceptions thrown while building or dispatching the request are printed and not
            // rethrown.
            try {
                OkGo.post(action).tag(tag).params(params).addFileParams(key, fileArray)
                        .cacheMode(cacheMode).cacheTime(CACHE_EXPIRE_MS).execute(stringCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            callback.onBefore(null);
            if (AppContext.getContext() == null) {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
            } else {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
            }
            callback.onFinish();
        }

    }

    /**
     * JSON POST shortcut without files. reloginAndRetry uses this four-argument form to retry
     * requests tagged POSTJSON.
     */
    public static <T> void postJsonAsync2(final String tag, final String action, final HashMap map, final JsonCallback<T> callback) {
        postJsonAsync(tag, action, map, null, null, CacheMode.DEFAULT, callback);
    }

    public static <T> void postJsonAsync2(final String tag, final String action, final HashMap map, CacheMode cacheMode, final JsonCallback<T> callback) {
        postJsonAsync(tag, action, map, null, null, cacheMode, callback);
    }

    /**
     * JSON POST. appendToken places the token from params in the query string, and the whole map,
     * token included, is serialized as the JSON body. action itself is never changed and is what
     * the callbacks pass on. A retry after relogin therefore rebuilds the URL from the bare action
     * with the new token instead of appending a second one.
     */
    public static <T> void postJsonAsync(final String tag, String action, final HashMap params, String key, List<File> fileArray, CacheMode cacheMode, final JsonCallback<T> callback) {
        logRequest("POSTJSON_ASYNC", action, params);
        String handleUrl = appendToken(action, params);
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE
                || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST
                || cacheMode == CacheMode.IF_NONE_CACHE_REQUEST
                || (AppContext.getContext() != null && NetworkUtils.isConnected(AppContext.getContext()))) {
            StringCallback stringCallback = new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    callback.onBefore(request);
                }

                @Override
                public void onCacheSuccess(String responseBody, Call call) {
                    try {
                        handleResponse("POSTJSON", tag, action, params, call, null, responseBody, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            handleFailure(call, null, e, callback);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCacheError(Call call, Exception e) {
                    try {
                        handleFailure(call, null, e, callback);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }


                @Override
                public void onSuccess(String responseBody, Call call, Response response) {
                    try {
                        handleResponse("POSTJSON", tag, action, params, call, response, responseBody, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            handleException("POSTJSON", tag, action, params, call, response, e, callback);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    try {
                        handleException("POSTJSON", tag, action, params, call, response, e, callback);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

                @Override
                public void onAfter(@Nullable String responseBody, @Nullable Exception e) {
                    boolean needToProcess = true;
                    if (!TextUtils.isEmpty(responseBody)) {
                        try {
                            DataResult result = JsonUtils.fromJson(responseBody, DataResult.class);
                            if ((result.getCode() == 6 || result.getStatus() == 6) && !tag.contains("_retry") && !tag.contains("_donot_relogin")) {//token 无效，无需回调
                                needToProcess = false;
                            }
                        } catch (JsonIOException e1) {
                            e1.printStackTrace();
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (needToProcess) {
                        try {
                            callback.onFinish();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

            };
            try {
                // Serialization runs inside the try, so a failure here is only printed.
                String json = JsonUtils.toJson(params);
                PrettyLogger.debug("json= " + toLoggableJson(params));
                OkGo.post(handleUrl).tag(tag).upJson(json).addFileParams(key, fileArray)
                        .cacheMode(cacheMode).cacheTime(CACHE_EXPIRE_MS).execute(stringCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            callback.onBefore(null);
            if (AppContext.getContext() == null) {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
            } else {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
            }
            callback.onFinish();
        }
    }

    /**
     * Blocking GET that returns the raw OkHttp Response. Nothing is parsed and connectivity is not
     * checked, so the caller reads and closes the body itself.
     */
    public static Response getSync(String tag, final String action, final HashMap<String, String> params) throws IOException {
        return getSync(tag, action, params, CacheMode.DEFAULT);
    }

    public static Response getSync(String tag, final String action, final HashMap<String, String> params, CacheMode cacheMode) throws IOException {
        logRequest("GET_SYNC", action, params);
        GetRequest call = OkGo.get(action).tag(tag).params(params).cacheMode(cacheMode).cacheTime(CACHE_EXPIRE_MS);
        // execute() with no callback runs the call on the current thread and throws transport
        // failures as IOException.
        Response response = call.execute();
        return response;
    }

    public static Response postSync(String tag, final String action, final HashMap<String, String> params) throws IOException {
        return postSync(tag, action, params, CacheMode.DEFAULT);
    }

    /**
     * Blocking form POST. Like getSync, it returns the Response unparsed and throws on transport
     * errors.
     */
    public static Response postSync(String tag, final String action, final HashMap<String, String> params, CacheMode cacheMode) throws IOException {
        logRequest("POST_SYNC", action, params);
        Response response = OkGo.post(action).tag(tag).params(params).cacheMode(cacheMode).cacheTime(CACHE_EXPIRE_MS).execute();
        return response;
    }


    public static Response postJsonSync(String tag, final String action, final HashMap map) throws IOException {
        return postJsonSync(tag, action, map, CacheMode.DEFAULT);
    }

    /**
     * Blocking JSON POST. The token goes into the URL through appendToken and the full map is sent
     * as the JSON body, as in postJsonAsync.
     */
    public static Response postJsonSync(String tag, final String action, final HashMap params, CacheMode cacheMode) throws IOException {
        logRequest("POSTJSON_SYNC", action, params);
        String handleUrl = appendToken(action, params);
        String json = JsonUtils.toJson(params);
        PrettyLogger.debug("json= " + toLoggableJson(params));
        Response response = OkGo.post(handleUrl).tag(tag).upJson(json).cacheMode(cacheMode).cacheTime(CACHE_EXPIRE_MS).execute();
        return response;
    }

    /**
     * Download helper. The request carries only a tag, with no params, logging or cache settings,
     * and the given FileCallback receives the result. An exception while building or dispatching
     * is printed and not rethrown.
     */
    public static void getWithCallback(String tag, final String action, final FileCallback callback) {
        try {
            OkGo.get(action).tag(tag).execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private static String appendToken(String action, HashMap<String, String> params) {
        // Adds the token held in params to the URL query. Example: with token abc, an action
        // without a ? gets ?token=abc, and action?x=1 becomes action?x=1&token=abc. With no token
        // in params, the parameter is still added with nothing after the equals sign. A null
        // params map returns action unchanged.
        if (params != null) {
            if (action.contains("?")) {
                // The URL is left as is only when it contains both ?token= and &token=. Any other
                // URL that already has a query gets &token= appended.
                if (action.contains("?token=") && action.contains("&token=")) {

                } else {
                    String value = params.get("token");
                    action += "&token=" + (TextUtils.isEmpty(value) ? "" : value);
                }
            } else {
                String value = params.get("token");
                action += "?token=" + (TextUtils.isEmpty(value) ? "" : value);
            }
        }
        return action;
    }

    public static <T> void getSyncWithCallback(String tag, final String action, final HashMap<String, String> params, final JsonCallback<T> callback) throws IOException {
        getSyncWithCallback(tag, action, params, CacheMode.DEFAULT, callback);
    }

    /**
     * Blocking GET whose outcome is delivered through the JsonCallback on the calling thread. The
     * cache-mode gate and the offline branch match getAsync.
     */
    public static <T> void getSyncWithCallback(String tag, final String action, final HashMap<String, String> params, CacheMode cacheMode, final JsonCallback<T> callback) throws IOException {
        logRequest("GET_SYNC", action, params);
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE
                || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST
                || cacheMode == CacheMode.IF_NONE_CACHE_REQUEST
                || (AppContext.getContext() != null && NetworkUtils.isConnected(AppContext.getContext()))) {
            GetRequest call = OkGo.get(action).tag(tag).params(params).cacheMode(cacheMode).cacheTime(CACHE_EXPIRE_MS);
            Response response = call.execute();
            int responseCode = response.code();
            // A 404, or any status of 500 and above, becomes an IOException without a message,
            // which handleException maps to REQUEST_ERROR with the HTTP status. Example: 503 gives
            // RequestError(503, REQUEST_ERROR). Other statuses, including other 4xx codes, go on
            // to body parsing.
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                IOException e = new IOException();
                handleException("GETJSON_SYNC", tag, action, params, null, response, e, callback);
                return;
            }
            // Reading the body can throw, and that failure goes to handleException like a parse
            // error inside handleResponse. The verb GETJSON_SYNC is not one that reloginAndRetry
            // resends, so a code-6 answer here ends in REQUEST_ERROR even after a successful
            // relogin.
            try {
                String responseBody = response.body().string();
                handleResponse("GETJSON_SYNC", tag, action, params, null, response, responseBody, callback);
            } catch (Exception e) {
                e.printStackTrace();
                handleException("GETJSON_SYNC", tag, action, params, null, response, e, callback);
            }
        } else {
            callback.onBefore(null);
            if (AppContext.getContext() == null) {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
            } else {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
            }
            callback.onFinish();
        }
    }

    public static <T> void postJsonSyncWithCallback(String tag, final String action, final HashMap map, final JsonCallback<T> callback) throws IOException {
        postJsonSyncWithCallback(tag, action, map, CacheMode.DEFAULT, callback);
    }

    /**
     * Blocking JSON POST that parses the body itself and returns null instead of calling back. It
     * returns null for 404 or 5xx, and null when the body parses to nothing or to a code other
     * than AppConstants.versionCode. There is no connectivity check and no relogin on code 6.
     */
    @SuppressWarnings("unchecked")
    public static <T> T postSyncParsed(String tag, final String action, final HashMap map, Type type) throws IOException {
        logRequest("POST_SYNC", action, map);
        String handleUrl = appendToken(action, map);
        String json = JsonUtils.toJson(map);
        PrettyLogger.debug("json= " + toLoggableJson(map));
        Response response = OkGo.post(handleUrl)
                .tag(tag)
                .upJson(json)
                .cacheMode(CacheMode.DEFAULT)
                .cacheTime(CACHE_EXPIRE_MS)
                .execute();
        int responseCode = response.code();
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            return null;
        }
        String responseBody = response.body().string();
        PrettyLogger.debug(!TextUtils.isEmpty(responseBody) ? responseBody : "");
        new TypeResolver<>().setType(type);
        // String.class skips parsing, so the caller gets the raw body even when it carries an
        // error code.
        if (type == String.class) {
            return (T) responseBody;
        } else {
            BaseResult result = JsonUtils.fromJson(responseBody, type);
            if (result != null && result.getCode() == AppConstants.versionCode)
                return (T) result;
            return null;
        }
    }

    /**
     * Same flow as getSyncWithCallback, but for a JSON POST. appendToken builds handleUrl, and the
     * map is serialized as the body. handleResponse and handleException receive the original
     * action, not handleUrl.
     */
    public static <T> void postJsonSyncWithCallback(String tag, final String action, final HashMap map, CacheMode cacheMode, final JsonCallback<T> callback) throws IOException {
        logRequest("POSTJSON_SYNC", action, map);
        String handleUrl = appendToken(action, map);
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE
                || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST
                || cacheMode == CacheMode.IF_NONE_CACHE_REQUEST
                || (AppContext.getContext() != null && NetworkUtils.isConnected(AppContext.getContext()))) {
            String json = JsonUtils.toJson(map);
            PrettyLogger.debug("json= " + toLoggableJson(map));
            Response response = OkGo.post(handleUrl)
                    .tag(tag)
                    .upJson(json)
                    .cacheMode(cacheMode)
                    .cacheTime(CACHE_EXPIRE_MS)
                    .execute();
            int responseCode = response.code();
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                IOException e = new IOException();
                handleException("POSTJSON_SYNC", tag, action, map, null, response, e, callback);
                return;
            }
            try {
                String responseBody = response.body().string();
                handleResponse("POSTJSON_SYNC", tag, action, map, null, response, responseBody, callback);
            } catch (Exception e) {
                e.printStackTrace();
                handleException("POSTJSON_SYNC", tag, action, map, null, response, e, callback);
            }
        } else {
            callback.onBefore(null);
            if (AppContext.getContext() == null) {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.INNER.value()));
            } else {
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
            }
            callback.onFinish();
        }
    }

    /**
     * Logs the request as one URL-like line. Example: action /a with params {a=1, token=x} logs
     * POST_ASYNC === /a?a=1&token=***, in HashMap iteration order. A null value prints as null.
     * Null or empty params log the action followed by a bare ?.
     */
    private static void logRequest(String tag, String action, HashMap params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            Iterator iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                // the token is masked so that it does not end up in the log
                String value = "token".equals(next) ? "***" : "" + params.get(next);
                sb.append(next).append("=").append(value).append("&");
            }
        }
        // Drops the trailing & left by the loop. An empty builder is kept as is.
        sb = sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1) : sb;
        String url = action + "?" + sb.toString();
        PrettyLogger.debug(tag + " === " + url);
    }

    // JSON of the params for logging, with the token masked
    private static String toLoggableJson(HashMap params) {
        // The map is copied before masking because the caller's map is still sent, and reused on
        // retry, with the real token.
        if (params == null || !params.containsKey("token")) {
            return JsonUtils.toJson(params);
        }
        HashMap copy = new HashMap(params);
        copy.put("token", "***");
        return JsonUtils.toJson(copy);
    }

    /**
     * Decides the outcome for one body. tag is the verb (GET, POST, POSTJSON or a _SYNC name) and
     * orgTag is the caller's request tag. A String result type hands over the raw body even when
     * it carries an error code. Otherwise the body becomes a BaseResult, and success means its
     * code equals AppConstants.versionCode. Parsing exceptions are not caught here; each caller
     * routes them to handleException or handleFailure.
     */
    private static <T> void handleResponse(String tag, final String orgTag, final String action, final HashMap params, Call call, Response response, String responseBody, JsonCallback<T> callback) {
        PrettyLogger.debug(!TextUtils.isEmpty(responseBody) ? responseBody : "");
        if (callback.getTypeHolder().getType() == String.class) {
            callback.onSuccess((T) responseBody, call, response);
        } else {
            BaseResult result;
            // Any action whose URL contains user/SignIn is parsed with a dedicated Gson that
            // registers UserTypeAdapter for User. Every other action goes through JsonUtils.
            if (action.contains("user/SignIn")) {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(new TypeToken<User>() {
                        }.getType(), new UserTypeAdapter())
                        .create();
                result = gson.fromJson(responseBody, callback.getTypeHolder().getType());
            } else result = JsonUtils.fromJson(responseBody, callback.getTypeHolder().getType());

            if (result != null && result.getCode() == AppConstants.versionCode) {
                callback.onSuccess((T) result, call, response);
            } else {
                // Code or status 6 starts a relogin unless orgTag already contains _retry or
                // _donot_relogin. Example: tag home gets 6, the relogin succeeds and the request
                // is resent as home_retry. If that answer is 6 again, this check fails and the
                // branch below reports an error, which ends the loop.
                if (result != null && (result.getCode() == 6 || result.getStatus() == 6)
                        && !orgTag.contains("_retry") && !orgTag.contains("_donot_relogin")) {
                    reloginAndRetry(tag, orgTag, action, params, call, response, callback);
                } else {
                    // Result errors reach onError, onRequestError and onRequestFailure, carrying
                    // the server's code, its message or nothing, and the raw body. A body that
                    // parses to null is reported with the HTTP status, or -200 for a cached body,
                    // and ERROR.REQUEST_ERROR.
                    if (result != null) {
                        callback.onError(call, response, new IllegalStateException());
                        callback.onRequestError(new com.alratec.module.framework.http.RequestError(result.getCode(), !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "", responseBody));
                        callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(result.getCode(), !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "", responseBody));
                    } else {
                        callback.onError(call, response, new IllegalStateException());
                        callback.onRequestError(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value(), responseBody));
                        callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value(), responseBody));
                    }
                }

            }
        }
    }

    /**
     * The relogin runs as an HttpTask on the single-thread executor. Only the verbs GET, POSTJSON
     * and POST are retried; for any other tag, a successful relogin ends the request as REQUEST_ERROR.
     */
    private static <T> void reloginAndRetry(final String tag, final String orgTag, final String action, final HashMap params, Call call, Response response, final JsonCallback<T> callback) {
        // orgTag, action and params are handed to HttpTask. On success, the same params map the
        // caller passed in is updated with the token now held by UserSession before the request is
        // resent.
        new HttpTask().executeOnExecutor(executor, orgTag, action, params, new RequestCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult data) {
                if (params != null) {
                    params.put("token", UserSession.INSTANCE.getToken());
                }
                // Each retry goes through the public async method for its verb, with the default
                // cache mode and the tag suffixed _retry, and reports to the same JsonCallback.
                // That retry's onAfter then delivers the onFinish the original request skipped.
                if (TextUtils.equals("GET", tag)) {
                    HttpUtils.getAsync(orgTag + "_retry", action, params, callback);
                } else if (TextUtils.equals("POSTJSON", tag)) {
                    HttpUtils.postJsonAsync2(orgTag + "_retry", action, params, callback);
                } else if (TextUtils.equals("POST", tag)) {
                    HttpUtils.postAsync(orgTag + "_retry", action, params, callback);
                } else {
                    callback.onError(call, response, new IllegalStateException());
                    callback.onRequestError(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value()));
                    callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFailure(com.alratec.module.framework.http.RequestError error) {
                callback.onError(call, response, new IllegalStateException());
                callback.onRequestError(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value()));
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value()));
                callback.onFinish();
            }
        });
    }

    /**
     * Reports transport and parse failures through onError and onRequestError; onRequestFailure is
     * not called on this path. The code is the HTTP status, or -200 when there is no Response.
     */
    private static <T> void handleException(String tag, String orgTag, String action, HashMap params, Call call, Response response, Exception e, JsonCallback<T> callback) {
        PrettyLogger.debug((response != null ? response.code() : "") + "--" + e.getCause() + "——" + e.getMessage());
        // A cancelled call surfaces as an IOException whose message contains canceled in any case.
        // It ends here with no callback at all.
        if (e instanceof IOException && e.getMessage() != null && e.getMessage().toLowerCase().contains("canceled")) {
            return;
        }
        callback.onError(call, response, e);
        // Mapping: JSON syntax errors become PARSE; IOException and OkGoException become REQUEST_ERROR;
        // everything else becomes INNER. The code is the HTTP status when a response exists,
        // otherwise -200.
        if (e instanceof JsonSyntaxException) {
            callback.onRequestError(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.PARSE.value()));
        } else if (e instanceof IOException) {
            callback.onRequestError(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value()));
        } else if (e instanceof OkGoException) {
            callback.onRequestError(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value()));
        } else if (e instanceof NullPointerException) {
            callback.onRequestError(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.INNER.value()));
        } else {
            callback.onRequestError(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.INNER.value()));
        }
    }

    /**
     * Counterpart of handleException for cache callbacks. It uses the same mapping but reports
     * through onRequestFailure. With no connection it reports only NO_NET with -200, and skips
     * both onError and the cancel check.
     */
    private static <T> void handleFailure(Call call, Response response, Exception e, JsonCallback<T> callback) {
        if (!NetworkUtils.isConnected(AppContext.getContext())) {
            callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(-200, ERROR.NO_NET.value()));
        } else {
            PrettyLogger.debug((response != null ? response.code() : "") + "--" + e.getCause() + "——" + e.getMessage());
            if (e instanceof IOException && e.getMessage() != null && e.getMessage().toLowerCase().contains("canceled")) {
                return;
            }
            callback.onError(call, response, e);
            if (e instanceof JsonSyntaxException) {
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.PARSE.value()));
            } else if (e instanceof IOException) {
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value()));
            } else if (e instanceof OkGoException) {
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.REQUEST_ERROR.value()));
            } else if (e instanceof NullPointerException) {
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.INNER.value()));
            } else {
                callback.onRequestFailure(new com.alratec.module.framework.http.RequestError(response != null ? response.code() : -200, ERROR.INNER.value()));
            }
        }
    }

    /**
     * Whether url is on the host of one of the app's base urls, the only hosts the user's ids and
     * token may be sent to. The host is read as a browser reads it.
     */
    public static boolean isAppUrl(String url) {
        // A null or unparseable url yields false. Only hosts are compared, and they must match
        // exactly, so scheme, port and path are ignored and a subdomain of a base host does not
        // match. Base URLs that fail to parse are skipped.
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (target != null) {
            for (String base : new String[]{AppConstants.apiBaseUrl, AppConstants.webBaseUrl, AppConstants.shareBaseUrl, AppConstants.zyBaseUrl}) {
                HttpUrl own = HttpUrl.parse(base);
                if (own != null && own.host().equals(target.host())) {
                    return true;
                }
            }
        }
        return false;
    }
}
