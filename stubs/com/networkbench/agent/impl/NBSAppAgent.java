// Stand-in for the Tingyun (networkbench) APM agent entry point: starting it records nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private final String licenseKey;
    private boolean onlyMainProcEnabled;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent withOnlyMainProcEnabled(boolean enabled) {
        this.onlyMainProcEnabled = enabled;
        return this;
    }

    public void start(Context context) {
    }
}
