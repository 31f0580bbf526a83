/*
 * Collects a supplier's contact name and phone, image, level, tags and title together with three
 * product lists: group tours, instalment lines and visa products, the last held as
 * VisaOfSupplierStoreBean items.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

public class SupplierData {
    /**
     * 业务联系人
     */
    public String contactName;

    /**
     * 联系电话
     */
    public String contactPhone;

    /**
     * 图片地址
     */
    public String imgUrl;

    /**
     * 等级
     */
    public String levelName;

    /**
     * 标签
     */
    public List<LineTagBean> tagItems;

    /**
     * 供应商名称
     */
    public String title;

    /**
     * 跟团游
     */
    public List<LineBean> touristLine;

    /**
     * 分期购
     */
    public List<LineBean> installmentLine;

    /**
     * 签证
     */
    public List<VisaOfSupplierStoreBean> visaProduct;
}
