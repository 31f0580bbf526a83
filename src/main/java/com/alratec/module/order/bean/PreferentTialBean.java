/*
 * A named discount with its price as text, one per item.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class PreferentTialBean extends ItemData {

    public String name;
    public String price;

}
