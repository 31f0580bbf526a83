/*
 * Runs the framework's application startup first and then sets a fixed token on
 * UserSession.INSTANCE.
 */
package com.alratec.module.tour;

import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.util.UserSession;

public class TourApplication extends AppContext {
    @Override
    public void onCreate() {
        super.onCreate();
        UserSession.INSTANCE.setToken("00000000-0000-0000-0000-000000000000");
    }
}
