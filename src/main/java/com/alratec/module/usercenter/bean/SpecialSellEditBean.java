/*
 * Groups lines into four lists of LineBean: outbound, short, long and routes.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.List;

public class SpecialSellEditBean extends ItemData {
    public List<LineBean> outBoundLines;
    public List<LineBean> shortLines;
    public List<LineBean> longLines;
    public List<LineBean> routes;
}
