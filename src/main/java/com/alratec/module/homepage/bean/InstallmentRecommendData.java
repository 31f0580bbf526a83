/*
 * Recommended lines held as a list of lists, with a line type and a refreshAd flag that defaults
 * to true.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class InstallmentRecommendData extends ItemData {
    public String lineType;
    public List<List<InstallmentRecommandLineBean>> recommandList;
    public boolean refreshAd = true;
}
