/*
 * One payment record of a bill: remark, amount, creation time and creator, all as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class BillOrderPayModel extends ItemData {
    public String remark;//remark（备注）
    public String payAmount;//payAmount（支付金额）
    public String creataDate;//creataDate（创建时间 20161010101010）
    public String createBy;//createBy（创建人）
}
