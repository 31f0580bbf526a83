package com.alratec.module.selfstore;

import com.alratec.module.selfstore.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * State the self-run store's screens share for the life of the app: the region list
 * (zyxy/getContactLineRegion), loaded by the first screen that needs it and then reused by the
 * address and branch-bank pickers.
 */
public class SelfStoreApplication {
    /**
     * One shared instance: whatever a screen adds or clears here, every other screen sees.
     */
    private static final ArrayList<ProvinceBean> provinces = new ArrayList<>();

    /** The cached provinces (with their cities and districts); empty until loaded. */
    public static ArrayList<ProvinceBean> getProvinces() {
        return provinces;
    }
}
