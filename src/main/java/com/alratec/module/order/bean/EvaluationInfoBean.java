/*
 * Order evaluation record as a list item. It links order, buyer, schedule and route by guid and
 * code, and holds the rating and suggestion as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class EvaluationInfoBean extends ItemData{
    public String orderGuid;
    public String orderCode;
    public String buyerGuid;
    public String buyerStoreGuid;
    public String exclusiveSales;
    public String customerService;
    public String rating;
    public String suggest;
    public String scheduleGuid;
    public String routeGuid;
    public String scheduleCode;
    public String routeCode;
}
