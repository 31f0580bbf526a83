/*
 * Holds one featured item as an ItemData, with page-position flags and a share flag read through
 * isShare().
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;

/**
 * 今日专享
 */
public class SpecialBean extends ItemData {
    public String guid;
    public String title;
    public String subTitle;
    public String url;
    public String imgURL;
    public String isShare;
		/**
		 * Gson fills this field from the JSON key releaseTime, not from its own name.
		 */
		@SerializedName(value = "releaseTime")
  public String releaseTimeRelative;
    public boolean isend;
    public boolean isfirst;

    /**
     * Lenient check: only "false" or "0" mean no, so null, empty or any other text counts as
     * shareable.
     */
    public boolean isShare() {
        if (!TextUtils.equals("false", isShare) && !TextUtils.equals("0", isShare)) {
            return true;
        }
        return false;
    }
}
