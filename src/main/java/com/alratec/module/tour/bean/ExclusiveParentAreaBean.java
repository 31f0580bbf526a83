/*
 * Parent area with name, guid and a UI selection flag.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class ExclusiveParentAreaBean extends ItemData {
    public String name;
    public String guid;

    public boolean select;
}
