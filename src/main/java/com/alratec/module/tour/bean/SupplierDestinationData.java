/*
 * Holds a supplier's shop template, supplier guid, supplier types and destinations; both lists
 * start empty, and the type entries are inner objects of SupplierStoreBaseData.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class SupplierDestinationData extends ItemData {
    public String shopTemplate;
    public ArrayList<SupplierStoreBaseData.SupplierTypeBean> supplierTypes = new ArrayList<>();

    public String supplierGuid;
    public ArrayList<DestinationBean> destinationsList = new ArrayList<>();
}
