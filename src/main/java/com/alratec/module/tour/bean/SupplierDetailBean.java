/*
 * Holds a supplier's header details: image, contact name and phone, level, title and tag list.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

public class SupplierDetailBean extends ItemData {
    public String imgUrl;
    public String contactName;
    public String contactPhone;
    public String levelName;
    public String title;
    public List<LineTagBean> tagItems;
}
