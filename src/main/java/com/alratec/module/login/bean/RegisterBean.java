/*
 * Plain data holder with a single public string and no behaviour.
 */
package com.alratec.module.login.bean;

public class RegisterBean {
    public String guid;//用户唯一标识
}
