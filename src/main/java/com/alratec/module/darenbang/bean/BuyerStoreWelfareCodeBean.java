/*
 * Pairs one buyer store with the list of welfare codes that belong to it.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BuyerStoreWelfareCodeBean extends ItemData {
    public BuyerStoreBean buyerStore;
    public List<DarenWelfareCode> code;
}
