/*
 * Message subject record whose isShare text is read through the isShare() method.
 */
package com.alratec.module.message.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class SubjectBean extends ItemData {
    public String guid;
    public String title;
    public String mSGCategoryGuid; // 消息专题分类Guid
    public String imgURL;   // 专题图片Url
    public String uRL;
    public String aPPURL;   // App链接
    public String isShare;  // 是否分享

    /**
     * Sharing is on unless the text is exactly "false" or "0", so "1", "true" and null all return
     * true.
     */
    public boolean isShare(){
        return !TextUtils.equals("false",isShare) && !TextUtils.equals("0",isShare);
    }
}
