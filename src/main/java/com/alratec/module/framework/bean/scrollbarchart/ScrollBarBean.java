package com.alratec.module.framework.bean.scrollbarchart;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of a HorizontalScrollBarChart and their count.
 */
public class ScrollBarBean {
    public List<ScrollPerBarBean> list = new ArrayList<>();
    /**
     * Nothing here keeps total equal to list.size(); whoever fills list sets it.
     */
    public int total;
}
