/*
 * Operations on air and train ticket orders, each holding a string code that value() returns.
 * intValue parses that code as an integer. Every constant's code is a word such as
 * "AirTicketConfirm", so for each of them intValue prints a stack trace and returns 0.
 */
package com.alratec.module.order.bean;

/**
 * @description: 机票火车票订单的操作类型
 */
public enum TrafficOrderOperateType {
    /**
     * 机票确认
     */
    AIR_TICKET_CONFIRM("AirTicketConfirm"),

    /**
     * 机票线上支付
     */
    AIR_TICKET_ONLINE_PAY("AirTicketOnlinePay"),

    /**
     * 取消订单
     */
    AIR_TICKET_CANCEL("AirTicketCancel"),

    /**
     * 重新预订
     */
    AIR_TICKET_DELETE("AirTicketDelete"),

    /**
     * 取消订单
     */
    TRAIN_TICKET_CANCEL("TrainTicketCancel"),

    /**
     * 火车票确认
     */
    TRAIN_TICKET_CONFIRM("TrainTicketConfirm"),

    /**
     * 火车票线上支付
     */
    TRAIN_TICKET_ONLINE_PAY("TrainTicketOnlinePay"),

    /**
     * 重新预订
     */
    TRAIN_TICKET_DELETE("TrainTicketDelete"),
    /**
     * 上传凭证
     */
    TRAIN_TICKET_UPLOAD("TrainTicketUpLoadVoucher");

    /**
     * Assigned only in the constructor.
     */
    private String _value;

    TrafficOrderOperateType(String value) {
        _value = value;
    }

    public String value() {
        return _value;
    }

    /**
     * Returns 0 whenever the code is not a plain integer, which applies to all constants declared
     * here.
     */
    public int intValue() {
        int returnValue = 0;
        try {
            returnValue = Integer.parseInt(_value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return returnValue;
    }
}
