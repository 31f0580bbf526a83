/*
 * ItemData subtype carrying only a phone number, with no behaviour.
 */
package com.alratec.module.login.bean;

import com.alratec.module.framework.bean.ItemData;

public class VerifyUserBean extends ItemData{
    public String phone;//验证的手机号
}
