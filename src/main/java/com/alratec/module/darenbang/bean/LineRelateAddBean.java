/*
 * Holds an id with the two receive type strings also found in BangzhuFuliDetailBean.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class LineRelateAddBean extends ItemData {
    public String guid;
    public String receiveType2;
    public String receiveType;
}
