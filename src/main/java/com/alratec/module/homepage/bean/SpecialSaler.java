/*
 * Contact card of a dedicated distributor as an ItemData: name, avatar and several contact
 * channels, all strings.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 专属分销商
 */
public class SpecialSaler extends ItemData {

    public String name;
    public String email;
    public String qq;
    public String phone;
    public String headFace;
    public String weChat;
    public String telephone;
		public String userGuid;
}
