/*
 * Wraps the list of route filter conditions held in a field named result.
 */
package com.alratec.module.tour.bean;

import java.util.List;

public class MoreLineConditionResult {
	public List<MoreLineConditionBean> result;
}
