/*
 * Wraps a list of manually filled order bills; the list field starts as null unless assigned.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class ArtificialOrderData extends ItemData {
    public ArrayList<ArtificialFillOrderBean> dataList;
}
