/*
 * One saved destination with name, guid, parent guid, category and product menu type strings, plus
 * an isEdit flag.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class UsualDestinationBean extends ItemData {
    public String destinationName;
    public String destinationGuid;
    public String destinationParentGuid;
    public String desType;//目的地分类
    public String productMuenType;//该目的地下产品的productMenuType
    public boolean isEdit;
}
