/*
 * Maps each order action to the fixed code string returned by value(). intValue() tries to read
 * that code as an integer.
 */
package com.alratec.module.order.bean;

/**
 * 目的地订单操作类型
 */
public enum DestinationOrderOperateType {
    /**合并线上支付*/
    MERGE_ONLINE_PAY("MergeOnlinePay"),
    /**预定交通*/
    BOOK_TRANSPORT("BookTransport"),
    /**订单评价*/
    ORDER_EVALUATE("OrderEvaluate"),
    /**修改*/
    MODIFY("Modify"),
    /**订单收款*/
    ORDER_PAYMENT("OrderPayment"),
    /**取消*/
    CANCEL("Cancel"),
    /**绑定机票成员*/
    BIND_TOURIST("AirTicketBindTourist");

    private String _value;

    DestinationOrderOperateType(String value) {
        _value = value;
    }

    public String value() {
        return _value;
    }

    /**
     * Each constant's code is a word such as "Cancel", so parseInt throws, the stack trace is
     * printed, and 0 is returned for every constant.
     */
    public int intValue() {
        int i = 0;
        try {
            i = Integer.parseInt(_value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }
}
