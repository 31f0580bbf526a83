/*
 * An ad entry for the destination page, with link fields held as strings and a share flag read
 * from JSON.
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;

/**
 *目的地广告栏
 */

public class DestinationAdBean extends ItemData {
    public String appurl;
    public String headImg;
    public String linkType;
    public String msgcategoryGuid;
    public String msgGuid;
    public String url;
    /**
     * Gson fills this field from the JSON key visitorsSee.
     */
    @SerializedName("visitorsSee")
    public String isShare;

    /**
     * Returns true unless the value is exactly "false" or "0", so null or empty counts as shared.
     */
    public boolean isShare() {
        return !TextUtils.equals("false", isShare) && !TextUtils.equals("0", isShare);
    }
}
