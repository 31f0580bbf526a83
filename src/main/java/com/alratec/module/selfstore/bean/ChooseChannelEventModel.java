/*
 * Plain event payload carrying a chosen channel's name and type.
 */
package com.alratec.module.selfstore.bean;

public class ChooseChannelEventModel {
    public String channelName;
    public String channelType;
}
