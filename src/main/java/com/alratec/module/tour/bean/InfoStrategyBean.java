/*
 * Describes one article entry whose counters are kept as strings and whose share flag is read
 * through isShare().
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class InfoStrategyBean extends ItemData {
    public String browseCount; // 浏览次数
    public String createDate;
    public String infoIntroduce;
    public boolean isPraised;
    public String isShare;
    public String likedCount;
    public String miniatureFileName;
    public String msgCategoryGuid;
    public String msgGuid;
    public String title;
    public String url;

    public boolean isShare() {
        // Defaults to true: only the exact strings "false" or "0" disable sharing, so null, "" or
        // "no" all count as shareable.
        if (TextUtils.equals("false", isShare) || TextUtils.equals("0", isShare)) {
            return false;
        } else {
            return true;
        }
    }
}
