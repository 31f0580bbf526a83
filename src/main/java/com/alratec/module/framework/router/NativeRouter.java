/*
 * Routes url strings to handlers kept in a static table. open reads the scheme, picks a host,
 * builds a string map of parameters, and calls the handler registered for that host with the
 * caller's RouteCallback. An url that is empty, has no scheme, uses another scheme or names an
 * unregistered host is dropped silently. registerCallback and getCallback form a separate store
 * keyed by string id.
 */
package com.alratec.module.framework.router;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's screens by url. "native://host/?act=x&k=v" goes to the RouteHandler registered
 * for host, with act and the other query values; an http(s) url goes to the "web" host as
 * {act: html5, url}. A screen that returns data finds its caller's RouteCallback by the id it was
 * given (intent extra "callBackId").
 */
public class NativeRouter {

    public interface RouteCallback {
        void onBack(HashMap<String, Object> data, Context context);
    }

    public interface RouteHandler {
        void handle(HashMap<String, String> params, Context context, RouteCallback callback);
    }

    private static final Map<String, RouteHandler> routes = new HashMap<>();
    private static final Map<String, RouteCallback> callbacks = new HashMap<>();
    private static int lastCallbackId;

    /**
     * Merges into the table; a later entry for the same host replaces the earlier one.
     */
    public static void registerRoutes(HashMap<String, RouteHandler> routeTable) {
        routes.putAll(routeTable);
    }

    public static void open(String url, Context context) {
        open(url, context, null);
    }

    public static void open(String url, Context context, RouteCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();
        int schemeEnd = url.indexOf("://");
        // A schemeEnd of -1 (no "://") or 0 (the url starts with "://") is rejected.
        if (schemeEnd <= 0) {
            return;
        }
        // Only the scheme is lower-cased; the host is matched exactly as written.
        String scheme = url.substring(0, schemeEnd).toLowerCase();
        String host;
        HashMap<String, String> params = new HashMap<>();
        if (scheme.equals("http") || scheme.equals("https")) {
            host = "web";
            params.put("act", "html5");
            params.put("url", url);
        } else if (scheme.equals("native")) {
            String rest = url.substring(schemeEnd + 3);
            int queryStart = rest.indexOf('?');
            String authority = queryStart < 0 ? rest : rest.substring(0, queryStart);
            int slash = authority.indexOf('/');
            host = slash < 0 ? authority : authority.substring(0, slash);
            if (queryStart >= 0) {
                parseQuery(rest.substring(queryStart + 1), params);
            }
        } else {
            return;
        }
        RouteHandler handler = routes.get(host);
        if (handler != null) {
            handler.handle(params, context, callback);
        }
    }

    /** Keeps callback for the screen that is being opened; it hands back the returned id. */
    public static String registerCallback(RouteCallback callback) {
        if (callback == null) {
            return "";
        }
        synchronized (callbacks) {
            // Ids count up from "1" under the lock, so each registration gets a new id; a null
            // callback gets "", which getCallback answers with null.
            String id = String.valueOf(++lastCallbackId);
            callbacks.put(id, callback);
            return id;
        }
    }

    public static RouteCallback getCallback(String callbackId) {
        if (TextUtils.isEmpty(callbackId)) {
            return null;
        }
        synchronized (callbacks) {
            return callbacks.get(callbackId);
        }
    }

    private static void parseQuery(String query, HashMap<String, String> params) {
        // Empty pairs such as those from "&&" are skipped, a key without "=" maps to "", and a
        // repeated key keeps its last value.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            // Turns "+" into a space and %xx escapes into characters; a malformed escape such as
            // "%zz" throws IllegalArgumentException, and the raw text is then kept.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
