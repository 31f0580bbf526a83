/*
 * District list item holding a code, a name and a selection flag.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

public class DistrictBean extends ItemData {
    public String code;
    public String name;
    public boolean _isSelect;
}
