/*
 * String fields timeGo, pickSiteNameGo and number, carried as one ItemData row.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class AssembleAdderssBean extends ItemData {
    public String timeGo;
    public String pickSiteNameGo;
    public String number;
}
