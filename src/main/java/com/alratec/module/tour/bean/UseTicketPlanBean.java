/*
 * Describes a promotion plan together with its list of rules. Gson reads activityType from the
 * JSON key plantype and quota from the key price. All amounts stay as strings.
 */
package com.alratec.module.tour.bean;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class UseTicketPlanBean extends ItemData {
    public String guid;
    public String unSettleAmount;  //倒签单未结算额度
    @SerializedName("plantype")
    public String activityType;  //促销活动类型（1：满赠，2：满减，3：免佣）
    @SerializedName("price")
    public String quota;  //促销活动面值
    public String activityRange;  //使用范围（0所有产品，1 自由行，2 机票）
    public String remark;
    public String isHouDiKou;
    public List<UseTicketPlanRuleBean> rules;
}
