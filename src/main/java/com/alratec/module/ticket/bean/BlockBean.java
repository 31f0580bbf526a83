/*
 * One district entry with a guid and a name, nested in a city's regions list.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * {"guid":"f21351d3-2885-426b-bc4a-6e290a9cb860","name":"荔城街道"},
 */

public class BlockBean extends ItemData {
	public String guid;
	public String name;
}
