/*
 * Describes an obtained welfare entry by id, type, title and image file name.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class ObtainedWelfareBean extends ItemData {
    public String guid;
    public String type;//requestNameBangzhuFuliReceivedList 领取记录使用
    public String title;
    public String miniatureFileName;
}
