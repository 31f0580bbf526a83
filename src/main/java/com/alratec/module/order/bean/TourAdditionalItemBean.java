/*
 * Describes one insurance or service entry: a reminder text, its type code, the insurance name and
 * its price.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class TourAdditionalItemBean extends ItemData {
    //保险条款提示语
    public String description;

    //保险条款提示语类型
    public String type;

    //保险名称
    public String typeName;

    //保险价格
    public String price;
}
