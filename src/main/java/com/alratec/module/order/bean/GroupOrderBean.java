/*
 * List-row bean for a group order, holding dates, head count, contact data, quote status and the
 * operation menu.
 */
package com.alratec.module.order.bean;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class GroupOrderBean extends ItemData {

    public String guid;
    public String code;
    public String createDate;
    public String departureDate;
    public String returnDate;
    public String manCount;
    public String name;
    /**
     * Gson fills this field from the JSON key "linkman", so renaming the Java field does not
     * change which key is read.
     */
    @SerializedName("linkman")
    public String linkMan;
    /**
     * Gson maps the JSON key "linkmanPhone" onto this field, so the field name and the key may
     * differ.
     */
    @SerializedName("linkmanPhone")
    public String linkPhone;
    public String wholeOrderStatusName;
    public String deadlineQuoteDate;
    public String quoteCount;
    public String supplierName;
    public String notSettled;
    public String buyerStoreName;

    public List<HandleBean> operationMenus;
}
