/*
 * Holds one pick-up site's name and its passenger count, both as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class SkPickSiteBean extends ItemData {
    /**站点名称**/
    public String pickSiteName;

    /**人数**/
    public String  manCount;
}
