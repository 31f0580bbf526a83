/*
 * One step of an order status bar: its display name and whether it is the current step.
 */
package com.alratec.module.order.bean;

public class TouristOrderStatusBar {

	public String orderStatusName;//状态名字
	public boolean	active;//当前是否true
}
