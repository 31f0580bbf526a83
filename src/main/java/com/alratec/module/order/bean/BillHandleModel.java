package com.alratec.module.order.bean;

/**
 * 账单处理
 */

public class BillHandleModel {
    /**
     * Command code that moves a statement into its next settle state.
     */
    public String code;//命令代码 11
    public String name;//命令名称 出账 对应12 / 请填写命令名称 确认 对应13 / 请填写命令名称 结清 对应14
    /**
     * Resource id filled on the client, not taken from the response.
     */
    public int drawableId;//图标id


}
