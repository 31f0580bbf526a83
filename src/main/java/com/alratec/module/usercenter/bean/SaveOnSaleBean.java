/*
 * Pairs a line guid with a product type.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class SaveOnSaleBean extends ItemData {
    public String lineGuid;
    public String productType;
}
