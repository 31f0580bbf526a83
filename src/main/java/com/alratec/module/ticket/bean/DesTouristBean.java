package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

// 乘机人 接口返回的数据类型

public class DesTouristBean extends ItemData {

    public String guid;

    /**
     * Codes for the document type, as listed in this comment; 8 is not listed.
     */
    public String iDCardType;  // 证件类型 ,1 表示身份证,2 表示护照,3 表示港澳通行证,4 表示台湾通行证,5 军官证和PLA98,6 表示台胞证,7 表示青岛的身份证复印件,9 表示其他证件类型

    public String iDCardTypeName;   // 证件类型名称

    public String iDNumber;   // 证件号码

    public String name;//name== 乘机人姓名

    public String sex;//sex== 乘机人性别(male, female, notsure)

    public String sexName;//乘机人性别(包括男、女、不确定)

    public String birthdate;//birthdate== 乘机人生日

    public String phone; //乘机人电话

    public String priceType;   //  乘机人类型  Baby(婴儿)、Child(儿童)、Adult(成人)

    public String marketPrice;   // 官网价

    public String salesCompanyPrice;   // 销售价

    public String priceName;   // 乘客类型  婴儿、儿童、成人

    /**
     * Client-side selected ticket types, marked by the double underscore prefix.
     */
    public String __airTicketSelectType;

    public String __trainTicketSelectType;

    @ItemTypeMarker
    public boolean trainTicketIdentityCheck = true;

    @ItemTypeMarker
    public boolean isExpand;


    @ItemTypeMarker
    public boolean isSelected;

}
