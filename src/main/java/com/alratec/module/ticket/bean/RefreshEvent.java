package com.alratec.module.ticket.bean;

// 刷新事件
public class RefreshEvent {

}
