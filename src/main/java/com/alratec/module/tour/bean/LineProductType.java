/*
 * Pairs a line product category's display name with its code string. The code is never converted,
 * so callers compare the text directly.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.io.Serializable;

/**
 * 线路-线路类别（共有三种：跟团游，半自由行，自由行）
 */
public class LineProductType extends ItemData implements Serializable {

    public String name; // 枚举名称：跟团游 半自由行 自由行
    public String code; // 枚举编号：0 1 2。注：可能的值有：0：NONE，1：PACKAGES，2：CONCESSION，3：FREEDOM

}
