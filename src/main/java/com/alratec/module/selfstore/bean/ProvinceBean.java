/*
 * Province list item holding code, name, selection flag and a city list that starts empty, each
 * city in turn holding its districts.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean extends ItemData {
    public String code;
    public String name;
    public List<CityBean> cities = new ArrayList<>();
    public boolean _isSelect;
}
