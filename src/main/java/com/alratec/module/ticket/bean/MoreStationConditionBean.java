/*
 * One filter condition with a name, code, selection state, red-dot flag and nested sub-options.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class MoreStationConditionBean extends ItemData {

    public String name;
    public String code;
    public boolean select;
    public boolean pointShow; //  用于标记小红点的展示
    public List<TypeBean> subConditions;

}
