/*
 * Application class that runs AppContext's startup and adds nothing of its own.
 */
package com.alratec.module.statistics;

import com.alratec.module.framework.AppContext;

public class StatisticsApplication extends AppContext {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
