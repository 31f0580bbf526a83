/*
 * Prize title and time as strings, carried as an ItemData row.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class MyPrizeRecordBean extends ItemData{
    public String prizeTitle;
    public String prizeTime;

}
