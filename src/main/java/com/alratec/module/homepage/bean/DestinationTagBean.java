/*
 * A tag with a guid, a name and a mutable selection flag.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class DestinationTagBean extends ItemData {
    public String guid;
    public String name;
    public boolean select;
}
