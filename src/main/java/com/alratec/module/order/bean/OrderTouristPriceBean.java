/*
 * Price line for one tourist category on an order, with unit price, total, count, and the supplier
 * and sales-company settlement prices, all kept as strings.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * 订单游客价格集合
 */
public class OrderTouristPriceBean extends ItemData {

    public String priceName;
    public String priceTypeName;
    public String priceType;
    public String pprice;
    public String totalPrice;
    public String count;

    /**
     * 供应商结算价
     */
    public String supplyPrice;
    /**
     * 销售公司结算价
     */
    public String salesCompanyPrice;


    public String priceGuid;

    /**
     * Returns priceTypeName when it is non-null and non-empty, otherwise priceName, which may
     * itself be null.
     */
    public String getPriceTypeName() {
        /**
         * PriceTypeName,优先适用
         * **/
        if (!TextUtils.isEmpty(priceTypeName)){
            return priceTypeName;
        }else {
            return priceName;
        }
    }

}
