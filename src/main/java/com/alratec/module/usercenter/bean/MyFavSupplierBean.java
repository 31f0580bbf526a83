package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

/**
 * Favourite supplier; unlike the tagged payload shown above, supplierGuid identifies the entry.
 */
public class MyFavSupplierBean extends ItemData {

    /**
     * fullName : string
     * imgURL : string
     * supplierType : string
     * mobile : string
     * brand : string
     * contact : string
     * tagItems : [{"iconUrl":"string","title":"string"}]
     */

    public String supplierGuid;
    public String fullName;
    public String imgURL;
    public String supplierType;
    public String mobile;
    public String brand;
    public String contact;
    public boolean isBlack;
    public List<LineTagBean> tagItems;
}
