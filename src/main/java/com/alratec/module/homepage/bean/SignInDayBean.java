/*
 * One day of the sign-in progress bar, with its day label and whether it is active.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @filename SignInDayBean
 */
public class SignInDayBean extends ItemData {
	public boolean isActive;
	public String days;
}
