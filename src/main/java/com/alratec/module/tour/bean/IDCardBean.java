/*
 * Pairs a document type code with its display name for the type picker.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * title：个人信息：防护下拉选择证件类型
 */
public class IDCardBean extends ItemData {
    public String code;
    public String name;
}
