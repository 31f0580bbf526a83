/*
 * Application class that, after the framework's onCreate, stores a fixed token in the user
 * session.
 */
package com.alratec.module.usercenter;

import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.util.UserSession;

public class UserCenterApp extends AppContext {
    @Override
    public void onCreate() {
        super.onCreate();
        UserSession.INSTANCE.setToken("YOUR_DEBUG_TOKEN");
    }
}
