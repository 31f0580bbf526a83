/*
 * Data holder extending ItemData for a tour's start date, meeting place, emergency contact and
 * guide fields, with no logic.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class AggregateModel extends ItemData {
    public String beginDate;//开始时间
    public String emergencyCall;//紧急联系
    public String fromGetGroup;//集合地
    public String guide;//导游
    public String guideFlag;//导游标志
    public String guideInfo;//导游信息
}
