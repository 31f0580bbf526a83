/*
 * List item for a sub-site; SiteItemHolder shows subSiteName as the row title.
 */
package com.alratec.module.login.bean;

import com.alratec.module.framework.bean.ItemData;

public class SubSiteBean extends ItemData{
    public String subSiteGuid;
    public String subSiteName;
}
