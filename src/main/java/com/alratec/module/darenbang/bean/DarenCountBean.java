/*
 * Pairs a league level with its expert count and three image fields, all as strings.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class DarenCountBean extends ItemData{
    public String leagueLevel;
    public String expertCountOfLeague;
    public String leagueImg1;
    public String leagueImg2;
    public String leagueImg3;
}
