/*
 * Identifies one popular destination by guid and name, with its parent destination guid.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class PopularDestinationBean extends ItemData {
    public String destinationGuid;
    public String destinationName;
    public String parentGuid;
}
