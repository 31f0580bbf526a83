/*
 * Order row data that VisaOrderViewHolder displays, with a public clone for copying an entry.
 */
package com.alratec.module.visa.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class VisaOrderBean extends ItemData implements Cloneable {

    public String visaGuid;
    public String visaName;
    public String imgUrl;
    public String visaTypeName;
    public String claimAreaName;
    public String interviewTypeName;
    public String price;
    public List<VisaPriceBean> visaPriceList;

    @Override
    public Object clone() {
        VisaOrderBean visaOrderBean = null;
        try {
            visaOrderBean = (VisaOrderBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return visaOrderBean;
    }
}
