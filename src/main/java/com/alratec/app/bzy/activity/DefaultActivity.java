/*
 * Declares an activity whose onCreate only calls the BaseActivity implementation, setting no
 * layout or state of its own.
 */
package com.alratec.app.bzy.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.BaseActivity;

public class DefaultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
