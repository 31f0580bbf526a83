/*
 * Wraps a list of MyDataBean statistics items. Its only constructor passes an int on to ItemData.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class StatisticsData extends ItemData {
    public List<MyDataBean> list;

    public StatisticsData(int v) {
        super(v);
    }
}
