/*
 * Carries a list of home ads together with a flag saying whether to refresh them.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class DarenHomeAdData extends ItemData {
    public boolean refresh;//是否刷新广告
    public List<HomeAdBean> adList;
}
