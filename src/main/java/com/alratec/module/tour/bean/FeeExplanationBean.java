/*
 * Text of what a product's cost includes and does not include; the one constructor passes type on
 * to ItemData's constructor, and no no-argument constructor is declared.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 费用说明
 */
public class FeeExplanationBean extends ItemData {

    // 费用包含
    public String costInclude;
    // 费用不包含
    public String costNotInclude;

    public FeeExplanationBean(int type, String costInclude, String costNotInclude) {
        super(type);
        this.costInclude = costInclude;
        this.costNotInclude = costNotInclude;
    }
}
