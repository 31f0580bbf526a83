/*
 * Groups header module beans with a list of SpecialBean entries.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class HeaderModulesData extends ItemData {
    public List<HeaderModulesBean> list;
    public List<SpecialBean> specialList;
}
