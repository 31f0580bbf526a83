/*
 * Header counts and a store name, each kept as a string rather than a number.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class HomeHeaderBean extends ItemData{
    public String orderCount;
    public String messageCount;
    public String visitCount;
    public String storeName;
}
