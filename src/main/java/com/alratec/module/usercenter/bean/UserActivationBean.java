/*
 * Plain ItemData subclass holding four String fields, counts included, with no logic.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class UserActivationBean extends ItemData {

	public String memberCount;
	public String shareTimes;
	public String visitTimes;
	public String latestLogin;

}
