package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * Recommended destination coupon; dates only come back when setType is above 1.
 */
public class HomeRecommendDestinationItemBean extends ItemData {
    public String guid;
    public String money;
    public String setType;//0.不限,1.线路，2:团期 3:线路
    public String beginDate;//开始时间日期,setType>1时返回
    public String endDate;//结束时间日期,setType>1时返回
    public String desName;
    public String desGuid;//目的地id
    public String subDesGuid;//目的地id
    public String desType;//目的地类型：1 境内，2 海岛，3 邮轮'

    /**
     * Local flag, not server data.
     */
    public boolean isFirst;//是否是底下是融云或者QQ分享按钮
}
