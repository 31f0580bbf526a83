/*
 * Holds sign-in state: a per-day progress list, today's sign-in flag and the streak count as a
 * string; signBarList is created empty at construction.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * @filename SignInBasicData
 */
public class SignInBasicData extends ItemData {
	/**
	 * 进度条
	 */
	public List<SignInDayBean> signBarList = new ArrayList<>();
	public boolean isSignInToday;
	/**
	 * 连续签到天数
	 */
	public String continueSignDays;
}
