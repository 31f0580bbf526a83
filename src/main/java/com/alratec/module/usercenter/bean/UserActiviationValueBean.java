/*
 * Wraps one UserActivationBean in its value field, with no logic.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class UserActiviationValueBean extends ItemData {

	public UserActivationBean value;
}
