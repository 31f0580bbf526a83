/*
 * Holds the two text values of one extra contact row, written trimmed.
 */
package com.alratec.module.visa.bean;

import com.alratec.module.framework.bean.ItemData;

public class MoreLinkMan extends ItemData {

    public String customerLink;
    public String customerLinkPhone;

}
