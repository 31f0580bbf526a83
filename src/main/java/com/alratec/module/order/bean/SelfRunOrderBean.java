/*
 * List row for a self-run order: code, status, deadline, contact, money, head count and dates as
 * strings, the operation menus, and a countdown string held on the client.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class SelfRunOrderBean extends ItemData {

    /**
     * The selfRun_ prefixed fields are inherited unchanged by SelfRunOrderDetailBean.
     */
    public String selfRun_orderGuid;

    public String selfRun_ordername;

    public String selfRun_code;
    public String selfRun_orderStatus;//订单状态
    public String selfRun_orderStatusName;//订单状态名称
    public String selfRun_payDeadline;//支付截止时间

    public String selfRun_contactMan;//联系人
    public String selfRun_totalMoney;//购买总费用
    public String selfRun_backMoney;//废单金额
    public String selfRun_mancount;//人数
    public String selfRun_createdate;//创建时间
    public String selfRun_finishdate;//行程日期
    public String selfRun_contactTel;//电话
    public ArrayList<HandleBean> operationMenus;

    /** 倒计时显示字符串 */
    public String _countDownTimeStr;
}
