/*
 * Pairs a site id with an info content text for a welfare explanation.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class FuliExplanationBean extends ItemData {
    public String siteGuid;
    public String infoContent;
}
