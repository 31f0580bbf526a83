package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * Holds three name and content pairs, one each for order, invite and login news.
 */
public class NewStatusBean extends ItemData {
    public String orderName;
    public String orderContent;

    public String inviteName;
    public String inviteContent;

    public String loginName;
    public String loginContent;
}
