/*
 * An information entry whose fields are strings, with one helper that turns the share flag into a
 * boolean.
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class InformationBean extends ItemData {
    public String msgGuid;
    public String msgCategoryGuid;
    public String url;
    public String title;
    public String infoIntroduce;
    public String miniatureFileName;
    public String createDate;
    public String isShare;

    public String browseCount;
    public String likedCount;

    /**
     * Returns true unless isShare is exactly "false" or "0", so a missing or empty value counts as
     * shared.
     */
    public boolean isShare() {
        return !TextUtils.equals("false", isShare) && !TextUtils.equals("0", isShare);
    }
}
