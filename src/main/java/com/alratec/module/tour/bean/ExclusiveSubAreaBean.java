/*
 * Sub-area with its parent's guid, a name, a guid and a selection flag.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class ExclusiveSubAreaBean extends ItemData {

    public String parentGuid;
    public String name;
    public String guid;

    public boolean select;
}
