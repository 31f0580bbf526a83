/*
 * One cost line inside a quotation project, linked to it by quotationProjectGuid, with item,
 * detail, remark and supplier price as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class QuotationCostDetailBean extends ItemData {
    public String guid;
    public String quotationProjectGuid;
    public String projectItem;
    public String projectItemName;
    public String detail;
    public String remark;
    public String supplyPrice;
}
