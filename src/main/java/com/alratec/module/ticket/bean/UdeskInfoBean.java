/*
 * Carries customer name, company and phone, nonce, signature, timestamp and token values, page
 * labels and a url for a chat session.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class UdeskInfoBean extends ItemData {
    public String c_name;
    public String c_company;
    public String c_phone;
    public String nonce;
    public String sign_str;
    public String timestamp;
    public String web_token;
    public String desname;
    public String subDesname;
    public String typeName;
    public String isUdesk; //"true",
    public String url;

    /**
     * Accepts either "1" or "true"; null, "0" or "false" give false.
     */
    public boolean isUdesk() {
        return TextUtils.equals("1", isUdesk) || TextUtils.equals("true", isUdesk);
    }

}
