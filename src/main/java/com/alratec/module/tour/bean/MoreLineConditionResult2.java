/*
 * Same shape as MoreLineConditionResult, but the condition list sits in a field named records.
 */
package com.alratec.module.tour.bean;

import java.util.List;

public class MoreLineConditionResult2 {
	public List<MoreLineConditionBean> records;
}
