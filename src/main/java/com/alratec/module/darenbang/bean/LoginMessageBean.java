/*
 * Records one login entry: user name, account type, last login time and user id.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class LoginMessageBean extends ItemData {
    public String userName;
    public String accountType;
    public String lastLoginTime;
    public String userGuid;
}
