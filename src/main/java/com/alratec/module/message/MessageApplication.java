/*
 * Application subclass whose onCreate adds nothing to AppContext's own startup.
 */
package com.alratec.module.message;

import com.alratec.module.framework.AppContext;

public class MessageApplication extends AppContext {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
