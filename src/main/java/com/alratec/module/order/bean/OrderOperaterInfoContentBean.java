/*
 * Operator name-and-phone item that can be copied through clone. Because the class implements
 * Cloneable, super.clone makes a field-by-field copy of the object.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class OrderOperaterInfoContentBean extends ItemData implements Cloneable{
    public String operatorName;
    public String operatorPhone;

    /**
     * Returns null if super.clone throws CloneNotSupportedException, so callers should check the
     * result.
     */
    @Override
    public OrderOperaterInfoContentBean clone() {
        OrderOperaterInfoContentBean cloneBean = null ;
        try {
            cloneBean = (OrderOperaterInfoContentBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneBean;
    }
}
