/*
 * Groups a list of LineBean entries with two boolean flags, isfirst and isend.
 */
package com.alratec.module.line.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class LineGroupBean extends ItemData {
    public boolean isfirst;
    public boolean isend;
    public List<LineBean> lineGroup;
}
