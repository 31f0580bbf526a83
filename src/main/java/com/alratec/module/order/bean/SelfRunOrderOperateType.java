/*
 * Operations available on a self-run order, each carrying the string code that value() returns.
 */
package com.alratec.module.order.bean;

/**
 * 自组模式操作类型
 */
public enum SelfRunOrderOperateType {

    CANCEL_ORDER("Cancel"),         //取消订单

    // 待确认
    CONFIRM_ORDER("Confirm"),       //确认订单
    //待出团
    FINISHDATE("InputFinishDate"),          //填写具体出团日期
    //已出团
    BACK_VERIFY("BackVerify");              //核销


    private String _value;

    SelfRunOrderOperateType(final String value) {
        this._value = value;
    }

    public String value() {
        return this._value;
    }

    /**
     * Parses the code with Integer.parseInt; if the code is not a whole number, the exception is
     * printed and 0 is returned.
     */
    public int intValue() {
        int value = 0;
        try {
            value = Integer.parseInt(this._value);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
