/*
 * Describes one supplier brand with its logo address, supplier guid and full name, brand name and
 * cooperation type, all as text.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 供应商品牌
 */
public class SupplierBrandBean extends ItemData {
    public String guid;//guid
    public String imgURL;//logo
    public String supplierGuid;//供应商guid
    public String fullName;//供应商名字
    public String brand;//品牌名
    public String supplierAssort;//合作类型
    public String isShowDetails;
    public String supplierBrand;
}
