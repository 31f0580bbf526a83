/*
 * Carries a section title in tilte and a supplier guid, with the item type passed to ItemData.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class SupplierDetailTitleBean extends ItemData {
    public SupplierDetailTitleBean(int type) {
        super(type);
    }

    public String tilte;
    public String supplierGuid;
}
