/*
 * Holds a supplier store's profile fields, supplier types and special-line contacts, and joins the
 * supplier type codes into one comma-separated string, replacing code "4" with the destination
 * type value.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

/**
 * @desc: 供应商店铺信息
 */
public class SupplierStoreBaseData extends ItemData {

    /**
     * supplierGuid	供应商guid
     * shopName	店铺名称
     * shopGuid	店铺guid
     * brand	品牌
     * fullName	全称
     * phone	客服电话
     * contact	业务联系人
     * address	地址
     * supplierType	供应商类型
     * shopLogo	店铺logo
     * headImage	头像
     * summary	简介
     */
    public String supplierGuid;
    public String shopName;
    public String shopGuid;
    public String brand;
    public String fullName;
    public String phone;
    public String contact;
    public String address;
    public String weChatQRCode;
    public String shopLogo;
    public String headImage;
    public String summary;
    public String supplierAssort;
    public String showDetails;
    public String shopTemplate;
    public ArrayList<SupplierTypeBean> supplierType;
    public ArrayList<SupplierStoreContactBean> shopSpeciallinehead;


    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing
     * SupplierStoreBaseData; _select starts false and _destinations starts empty.
     */
    public class SupplierTypeBean extends ItemData {
        public String supplierType;
        public String supplierTypeName;
        public boolean _select;
        public ArrayList<DestinationBean> _destinations = new ArrayList<>();
    }

    public class SupplierStoreContactBean extends ItemData {
        public String linkman;
        public String contact;
        public String specialLineName;
    }

    /**
     * Returns an empty string when supplierType is null or empty; codes "1", "4", "2" give 1, the
     * DestinationType.DEST value and 2, joined by commas.
     */
    public String getSupplierTypeCodeString() {
        String codeString = "";
        if (EmptyUtils.isNotEmpty(supplierType)) {
            for (SupplierTypeBean typeBean : supplierType) {
                String s = typeBean.supplierType;
                if (TextUtils.equals("4", s)) {
                    s = DestinationType.DEST.value();
                }
                // A null code is appended as the text null, since string concatenation converts
                // it.
                codeString += s + ",";
            }
            // True whenever the loop ran, because every pass adds a comma; the substring drops
            // that last comma.
            if (!TextUtils.isEmpty(codeString)) {
                codeString = codeString.substring(0, codeString.length() - 1);
            }
        }
        return codeString;
    }
}
