package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/*
 *******************************************************************************
 * 用于解析 value 标签：
 *		成本审核解析结果是： { "value" : { "prop1" : "data1", "prop2" : "data2" … } }
 *		但是我们要取的结果是非value部分的数据即：{ "prop1" : "data1", "prop2" : "data2" … }
 *******************************************************************************
 */
public class TouristDetailValueBean extends ItemData {

    /**
     * Holds the inner object of a response shaped { "value" : {...} }, so the detail is read from
     * value rather than the top level.
     */
    public TouristDetailBean value;
}
