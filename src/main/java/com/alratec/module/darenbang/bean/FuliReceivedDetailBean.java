/*
 * Pairs a remaining count with the list of receive records.
 */
package com.alratec.module.darenbang.bean;

import java.util.List;

public class FuliReceivedDetailBean {
    public String surplusCnt;
    public List<FuliReceivedBean> receiveDetails;
}
