/*
 * Holds a money amount, set type, destination and a date window that, per the notes, comes back
 * only when setType is above 1, plus select and edit flags.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class MultiBean extends ItemData {
    public String money;
    public String setType;//0.不限,1.线路，2:团期 3:线路
    public String beginDate;//开始时间日期,setType>1时返回
    public String endDate;//结束时间日期,setType>1时返回
    public String desName;
    public String desGuid;//目的地id

    /**
     * 选择线路专用
     */
    public boolean select,isEdit;
}
