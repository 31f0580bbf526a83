/*
 * Reuses URLReceiveActivity unchanged, since its onCreate only calls the superclass.
 */
package com.alratec.app.bzy.activity;

import android.os.Bundle;

public class ParseDeepLinkActivity extends URLReceiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
