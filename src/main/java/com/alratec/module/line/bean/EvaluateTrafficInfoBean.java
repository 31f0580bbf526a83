/*
 * Holds one transport option priced for a line, keeping the adult price as text and parsing it
 * only when getAdultPrice is called.
 */
package com.alratec.module.line.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class EvaluateTrafficInfoBean extends ItemData {
    public String adultPrice;
    public String optionalTraffic;
    public String planNumber;
    public String trafficReference;
    public String trafficType;
    public String trafficTypeName;

    /**
     * Returns 0 for a null, empty or unparsable adult price; for example "abc" prints a stack
     * trace and yields 0.
     */
    public double getAdultPrice() {
        if (!TextUtils.isEmpty(adultPrice)) {
            try {
                return Double.parseDouble(adultPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
