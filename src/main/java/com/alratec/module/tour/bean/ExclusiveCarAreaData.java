/*
 * Two flat lists, parent areas and sub-areas, for choosing an exclusive car area.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class ExclusiveCarAreaData extends ItemData {

    public List<ExclusiveParentAreaBean> parentAreas;
    public List<ExclusiveSubAreaBean> areas;
}
