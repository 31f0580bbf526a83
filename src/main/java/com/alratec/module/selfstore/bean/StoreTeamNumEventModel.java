package com.alratec.module.selfstore.bean;

/**
 * 团队人数变了后就发送消息出去
 */
public class StoreTeamNumEventModel {
}
