/*
 * Data holder for a tourist order summary. It holds name, image, contact, departure date, head
 * count, status, profit and amount, plus the handle entries for the order's actions.
 */
package com.alratec.module.order.bean;

import java.util.List;

public class TouristOrderBean {

    /**
     * 名称
     */
    public String name;
    /**
     * 图片地址
     */
    public String lineImgURL;
    /**
     * 联系人
     */
    public String linkMan;
    /**
     * 出行日期
     */
    public String departureDate;
    /**
     * 人数
     */
    public String manCount;
    /**
     * 联系电话
     */
    public String linkPhone;
    /**
     * 订单状态代码
     */
    public String orderStatus;
    /**
     * 订单状态名称
     */
    public String orderStatusName;
    /**
     * 预估利润
     */
    public String profit;
    /**
     * 订单金额
     */
    public String price;

    /**
     * Action entries, each a HandleBean with a code and a display name.
     */
    public List<HandleBean> handle;

}
