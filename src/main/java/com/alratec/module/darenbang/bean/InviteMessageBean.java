/*
 * Records one invite entry: user name, account type, invite time and user id.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class InviteMessageBean extends ItemData {
    public String userName;
    public String accountType;
    public String inviteTime;
    public String userGuid;
}
