// Stand-in for OkGo 2.x com.lzy.okgo.request.BaseRequest: builds one request and runs it with its cache mode.
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.OkGoException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime = -1;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds the map's entries (null values are skipped); isReplace false keeps earlier values of a key. */
    public R params(Map<String, ?> params, boolean... isReplace) {
        if (params == null) {
            return (R) this;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            List<String> values = this.params.get(entry.getKey());
            if (values == null || replace) {
                values = new ArrayList<>();
                this.params.put(entry.getKey(), values);
            }
            values.add(String.valueOf(entry.getValue()));
        }
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode != null ? cacheMode : CacheMode.NO_CACHE;
        return (R) this;
    }

    /** How long a stored response stays usable, in ms; -1 keeps it for the process's life. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract Request generateRequest();

    /** The cache key: what tells two requests' answers apart. */
    protected String cacheKey() {
        return getClass().getSimpleName() + " " + url + " " + params;
    }

    /** Runs the request on the calling thread. */
    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }

    /** Runs the request on OkHttp's threads; every hook of the callback runs on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler main = okGo.getDelivery();
        final BaseRequest request = this;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        final Call call;
        try {
            call = okGo.getOkHttpClient().newCall(generateRequest());
        } catch (RuntimeException e) {
            fail(null, null, e, callback, null);
            return;
        }
        final String key = cacheKey();
        // DEFAULT neither reads nor stores a response in this stub, unlike OkGo, whose DEFAULT
        // caches by the HTTP cache headers.
        final boolean cached = cacheMode != CacheMode.NO_CACHE && cacheMode != CacheMode.DEFAULT;
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            CacheManager.CacheEntity entity = okGo.getCacheManager().get(key, cacheTime);
            if (entity != null) {
                T data = deliverCache(call, entity, callback);
                if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                    after(data, null, callback);
                    return;
                }
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, null, e, callback, key);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    fail(call, response, new OkGoException("server answered " + code), callback, key);
                    return;
                }
                final Response delivered;
                final T data;
                try {
                    if (cached) {
                        ResponseBody body = response.body();
                        MediaType type = body.contentType();
                        byte[] bytes = body.bytes();
                        okGo.getCacheManager().put(key, bytes, type != null ? type.toString() : null);
                        delivered = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                    } else {
                        delivered = response;
                    }
                    data = callback.convertSuccess(delivered);
                } catch (Exception e) {
                    fail(call, response, e, callback, key);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, call, delivered);
                    }
                });
                after(data, null, callback);
            }
        });
    }

    /** Reports a failed request; in REQUEST_FAILED_READ_CACHE the stored response follows. */
    private <T> void fail(final Call call, final Response response, final Exception e,
                          final AbsCallback<T> callback, String key) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
        if (key != null && cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            CacheManager.CacheEntity entity = OkGo.getInstance().getCacheManager().get(key, cacheTime);
            if (entity != null) {
                T data = deliverCache(call, entity, callback);
                after(data, data != null ? null : e, callback);
                return;
            }
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheError(call, new OkGoException("no cached response"));
                }
            });
        }
        after(null, e, callback);
    }

    /** Converts a stored response and hands it to onCacheSuccess (or onCacheError); returns the data or null. */
    private <T> T deliverCache(final Call call, CacheManager.CacheEntity entity, final AbsCallback<T> callback) {
        try {
            MediaType type = entity.contentType != null ? MediaType.parse(entity.contentType) : null;
            Response response = new Response.Builder()
                    .request(call.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("cache")
                    .body(ResponseBody.create(type, entity.body))
                    .build();
            final T data = callback.convertSuccess(response);
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(data, call);
                }
            });
            return data;
        } catch (final Exception e) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheError(call, e);
                }
            });
            return null;
        }
    }

    private <T> void after(final T data, final Exception e, final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onAfter(data, e);
            }
        });
    }
}
