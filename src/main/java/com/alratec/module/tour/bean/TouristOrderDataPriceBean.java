/*
 * Links a price entry by guid to a head count kept as text.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class TouristOrderDataPriceBean extends ItemData {

    public String priceGuid;
    public String personCnt;

    /**
     * Null, empty or non-integer text such as "2.5" returns 0, while "3" gives 3.
     */
    public int getPersonCnt() {
        if (!TextUtils.isEmpty(personCnt)) {
            try {
                return Integer.parseInt(personCnt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
