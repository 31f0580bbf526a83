/*
 * Store member record of public string fields, listed as ItemData. It covers profile, contact and
 * identity details plus a password and an rytoken, and nothing here checks or converts them.
 */
package com.alratec.module.message.bean;

import com.alratec.module.framework.bean.ItemData;

public class StoreMemberModel extends ItemData {
    public String guid;
    public String avator;           // 头像
    public String memberName;       // 会员名称
    public String memberType;       // 会员类型
    public String mobileNumber;     // 电话号码
    public String idNumber;         // 证件号码
    public String sex;              // 性别
    public String qq;
    public String weiXin;
    public String email;            //邮箱
    public String intro;            //简介
    public String password;         //密码
    public String rytoken;          //融云token
}
