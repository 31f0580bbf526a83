/*
 * Carries a buyer store's guid, its name and its site's guid.
 */
package com.alratec.module.usercenter.bean;

/**
 * 采购商返回数据
 */

public class BuyerStoreInfo {
    public String guid;
    public String name;
    public String siteGuid;
}
