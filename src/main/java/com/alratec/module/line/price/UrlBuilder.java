/*
 * Builds web page URLs by appending session, app and device details as query parameters.
 * buildBuyerUrl adds buyer identity and app fields, while buildDeviceUrl adds device fields. Both
 * join the query with '&' when the URL already contains '?', and with '?' otherwise.
 */
package com.alratec.module.line.price;

import android.text.TextUtils;

import com.blankj.utilcode.utils.DeviceUtils;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DeviceInfo;
import com.alratec.module.framework.util.UserSession;

import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    public static String buildBuyerUrl(String url, String msgCategoryGuid, String shareSource, String clientType) {
        Map<String, Object> data = new HashMap<>();
        data.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        data.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        if (!TextUtils.isEmpty(msgCategoryGuid))
            data.put("msgCategoryGuid", msgCategoryGuid);
        data.put("account_type", UserSession.INSTANCE.getAccountType());
        data.put("clientType", "1");
        data.put("version", AppInfo.INSTANCE.getVersionName());
        // isCanOperate is 1 only when the stored isBindExpert preference equals "true";
        // buildDeviceUrl applies the same rule.
        data.put("isCanOperate", TextUtils.equals(UserSession.INSTANCE.getPrefValue("isBindExpert"), "true") ? "1" : "0");
        data.put("share_source", shareSource);
        data.put("userType", "1");
        MyParams params = new MyParams();
        // The MyParams entries are copied last, so any key they share with the fields above
        // replaces the earlier value.
        for (Map.Entry<String, Object> iter : params.entrySet())
            data.put(iter.getKey(), iter.getValue());
        return url.contains("?") ? url + "&" + CommonUtils.buildQueryString(data) : url + "?" + CommonUtils.buildQueryString(data);
    }

    public static String buildDeviceUrl(String url, String msgCategoryGuid, String shareSource) {
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(msgCategoryGuid))
            data.put("msgCategoryGuid", msgCategoryGuid);
        data.put("isCanOperate", TextUtils.equals(UserSession.INSTANCE.getPrefValue("isBindExpert"), "true") ? "1" : "0");
        data.put("share_source", shareSource);

        // deviceId is left out when no application context is available.
        if (AppContext.getContext() != null)
            data.put("deviceId", DeviceUtils.getUniqueID(AppContext.getContext()));
        data.put("systemVersion", DeviceInfo.getInstance().getOsVersion());
        String deviceName = DeviceInfo.getInstance().getDeviceModel();
        if (!TextUtils.isEmpty(deviceName))
            data.put("deviceName", deviceName.replace(" ", ""));

        return url.contains("?") ? url + "&" + CommonUtils.buildQueryString(data) : url + "?" + CommonUtils.buildQueryString(data);
    }
}
