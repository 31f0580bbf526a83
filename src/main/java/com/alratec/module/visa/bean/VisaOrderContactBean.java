/*
 * Contact form data that VisaContactViewHolder reads and writes; moreLinks starts as an empty
 * list, not null, so the holder can copy and clear it safely.
 */
package com.alratec.module.visa.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class VisaOrderContactBean extends ItemData {

    public String contactMan;
    public String contactManPhone;
    public String customerLink;
    public String customerLinkPhone;
    public List<MoreLinkMan> moreLinks = new ArrayList<>();
    public String remark;

}
