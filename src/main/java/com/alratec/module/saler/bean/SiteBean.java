/*
 * Site choice for a list row; isSelected decides which text colour SiteViewHolder uses.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 *
 * 站点账号
 */

public class SiteBean extends ItemData {
    public String siteGuid;// 站点主体guid
    public String siteName; // 站点主体名称
    public boolean isSelected; // 是否被选中
}
