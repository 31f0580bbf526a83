/*
 * City list item with code, name, selection flag and its district list, which starts empty so
 * districts can be added without a null check.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class CityBean extends ItemData {
    public String code;
    public String name;
    public List<DistrictBean> areas = new ArrayList<>();
    public boolean _isSelect;
}
