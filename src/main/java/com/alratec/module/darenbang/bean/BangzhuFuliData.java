/*
 * Holds one list of welfare goods, carried as an ItemData for list display.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BangzhuFuliData extends ItemData{
    public List<FuliGoodsBean> list;
}
