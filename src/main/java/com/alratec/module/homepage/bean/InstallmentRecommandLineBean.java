/*
 * A recommended line with title, image and tags, plus profit and installment figures kept as
 * strings.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class InstallmentRecommandLineBean extends ItemData {
    public String title;
    public String imgUrl;
    public List<TagBean> tagItems;
    public String profit;
    public String installmentPrice;
    public String installmentCount;
    public String lineGuid;
}
