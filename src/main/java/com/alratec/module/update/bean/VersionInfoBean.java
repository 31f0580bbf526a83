/*
 * Plain data holder for latest-version details, including download URL, notes and a forced-update
 * flag.
 */
package com.alratec.module.update.bean;

import com.alratec.module.framework.bean.ItemData;

public class VersionInfoBean extends ItemData {
    public String version;
    public String downloadUrl;
    public Integer versionCode;
    public String  note;
    public boolean isForcedUpdate;
}
