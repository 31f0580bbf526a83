/*
 * One destination management type with code, name, selection flag and child types.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商目的地管理-管理类型
 */
public class SupplierDesManageTypeBean extends ItemData {
    public String code;
    public String name;
    public boolean select;
    /**
     * Starts empty rather than null on construction.
     */
    public List<GroupTypeBean> subDictionary = new ArrayList<>();
}
