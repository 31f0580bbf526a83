/*
 * Collects login, invite and order message lists; none is initialised, so each may be null.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class NewsData extends ItemData {
    public List<LoginMessageBean> loginMessages;
    public List<InviteMessageBean> inviteMessages;
    public List<OrderMessageBean> orderMessages;
}
