/*
 * Holds the remaining amount and end time of a welfare item as strings.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class FuliDetailRemainBean extends ItemData {
    public String remain;
    public String endTime;
}
