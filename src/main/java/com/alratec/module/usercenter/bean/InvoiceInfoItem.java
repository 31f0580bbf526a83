/*
 * Carries only row state for an item built with a view type: an expanded flag, a height starting
 * at 0 and a count starting at 1.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 类InvoiceInfoItem的描述：开发票信息条目
 */
public class InvoiceInfoItem extends ItemData {
    public boolean isExpand = false;
    public int expandHeight = 0;
    public int count = 1;

    public InvoiceInfoItem(int itemViewType) {
        super(itemViewType);
    }
}
