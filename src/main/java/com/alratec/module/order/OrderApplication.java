/*
 * Application class for the order module; onCreate only runs the AppContext base setup and adds
 * nothing.
 */
package com.alratec.module.order;

import com.alratec.module.framework.AppContext;

public class OrderApplication extends AppContext {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
