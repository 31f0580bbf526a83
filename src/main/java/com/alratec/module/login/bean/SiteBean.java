/*
 * List item for a site; SiteItemHolder shows siteName as the row title.
 */
package com.alratec.module.login.bean;

import com.alratec.module.framework.bean.ItemData;

public class SiteBean extends ItemData{
    public String siteGuid;
    public String siteName;
}
