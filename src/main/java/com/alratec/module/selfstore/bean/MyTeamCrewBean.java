/*
 * Team member record for a list, holding contact details and commission ratios, amounts and counts
 * as strings, plus local selection and edit flags. Two private string flags are read only through
 * boolean helpers that accept "true" in any case or "1".
 */
package com.alratec.module.selfstore.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class MyTeamCrewBean extends ItemData{
    public String name;
    public String phone;
    public String nickname;
    public String createDate;
    public String guid;
    public String buyerStoreColonelGuid;
    public String headImg;
    public String commissionRatio1;
    public String commissionRatio2;
    public String commissionRatio3;
    public String commissionAmount;
    public String orderCount;
    public String colonelFansCount;

    public String weiXiId;
    public String joinDate;

    public boolean _isSelected;
    public boolean _isEdit;

    private String isDefault;
    private String isSupplierInfo;

    /**
     * Null or empty isDefault gives false; for example "TRUE" or "1" gives true, while "0" or
     * "yes" gives false.
     */
    public boolean isDefaultLeader() {
        return !TextUtils.isEmpty(isDefault) && (
                isDefault.equalsIgnoreCase("true") || TextUtils.equals("1",isDefault)
        );
    }

    /**
     * 是否隐藏供应链等信息
     */
    public boolean isHiddenSupplier() {
        // Inverse test: hidden unless isSupplierInfo is "true" in any case or "1", so null or
        // empty means hidden.
        return TextUtils.isEmpty(isSupplierInfo) || (
                !isSupplierInfo.equalsIgnoreCase("true") && !TextUtils.equals("1",isSupplierInfo)
        );
    }
}
