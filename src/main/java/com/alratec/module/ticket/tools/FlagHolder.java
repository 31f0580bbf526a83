/*
 * Event with one public boolean; VerifyPriceService's countdown posts a new instance on EventBus.
 */
package com.alratec.module.ticket.tools;

/**
 * 倒计时结束时发送的事件
 */
public class FlagHolder {

    public boolean flag;

}
