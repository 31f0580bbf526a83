/*
 * Pairs a single LineBean with its welfare codes; the code list is not initialised, so it may be
 * null.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.List;

public class LineListItemWelfareCode extends ItemData {
    /**
     * 单线路（ICON）
     */
    public LineBean line;
    /**
     * 线路福利code列表
     */
    public List<DarenWelfareCode> code;
}
