/*
 * Summary of one quotation order in a list: ids, title, status, dates, head counts and the
 * operation menus to show. getManCount and getChildCount turn the count strings into doubles and
 * fall back to 0 for empty or non-numeric values.
 */
package com.alratec.module.order.bean;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class QuotaionOrderBean extends ItemData {
    public String guid;
    public String demandGuid;
    public String title;
    public String status;
    public String statusName;
    public String demandCode;
    public String submitDate;
    public String departureDate;
    public String journeyDays;

    public String manCount;
    public String childCount;

    public List<HandleBean> operationMenus;

    public double getManCount(){
        // EmptyUtils screens out null and empty text before parsing. "3" gives 3.0, and because
        // the result is a double, "2.5" is accepted as 2.5.
        if (EmptyUtils.isNotEmpty(manCount)) {
            try {
                return Double.parseDouble(manCount);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public double getChildCount(){
        if (EmptyUtils.isNotEmpty(childCount)) {
            try {
                return Double.parseDouble(childCount);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

}
