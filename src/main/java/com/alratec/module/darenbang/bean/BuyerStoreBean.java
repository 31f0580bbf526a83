/*
 * Identifies a buyer store by id, name and image field.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class BuyerStoreBean extends ItemData {
    public String guid;
    public String name;
    public String imgSrc;
}
