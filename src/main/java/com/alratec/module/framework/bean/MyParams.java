package com.alratec.module.framework.bean;

import com.alratec.module.framework.util.UserSession;

import java.util.HashMap;

/**
 * Request parameters, sent as the JSON body (or the query string of an H5 url). Starts with the
 * signed-in user's token.
 */
public class MyParams extends HashMap<String, Object> {

    public MyParams() {
        // The token is put whatever getToken returns, including when no user is signed in.
        put("token", UserSession.INSTANCE.getToken());
    }
}
