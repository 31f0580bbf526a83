/*
 * A Serializable code–name pair, so it can go through Java serialization.
 */
package com.alratec.module.homepage.bean;

import java.io.Serializable;

public class LineProductType implements Serializable {
	public String code;
	public String name;
}
