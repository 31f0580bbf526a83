/*
 * Groups a list of saved destinations with product and line type strings and the isEdit and
 * isRefresh flags.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class UsualDestinationData extends ItemData {
    public String productType;//产品类型
    public String lineType;//线路类型
    public boolean isEdit;//是否是编辑状态
    public boolean isRefresh;//是否需要请求接口 每次进来默认值是true 当重新设置目的地或编辑后应设置未true
    public List<UsualDestinationBean> usualDestinationDatas;
}
