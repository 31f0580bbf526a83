/*
 * Reports whether a route is the latest version, together with a confirmation message.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: 判断是否为最新版本bean
 */
public class RouteIsLastestVersionBean extends ItemData {

    public String isLastestVersion;

    public String confirmMessage;

    /**
     * Only the exact lowercase text "false" yields false; null, empty, "FALSE" or any other value
     * yields true.
     */
    public boolean isLastestVersion() {
        return !TextUtils.equals(isLastestVersion, "false");
    }

}
