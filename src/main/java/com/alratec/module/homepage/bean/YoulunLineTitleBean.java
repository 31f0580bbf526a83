/*
 * An ItemData whose sole field of its own is the empty flag.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class YoulunLineTitleBean extends ItemData {
	public boolean empty;
}
