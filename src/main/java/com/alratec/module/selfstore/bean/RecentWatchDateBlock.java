/*
 * Groups recently viewed items under one date string, split into three lists: lines, destinations
 * and self-run lines. Each list starts empty, so items can be added without a null check.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineSelfRunBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近浏览则呗大对象定义
 */
public class RecentWatchDateBlock extends ItemData {
	public String date;
	public List<LineBean> lineList = new ArrayList<LineBean>();
	public List<LineBean> destinationList = new ArrayList<LineBean>();
	public List<LineSelfRunBean> selfrunList = new ArrayList<LineSelfRunBean>();
}
