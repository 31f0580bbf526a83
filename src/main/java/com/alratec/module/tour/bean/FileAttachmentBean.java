/*
 * Attached file, given by its URL and its display name.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class FileAttachmentBean extends ItemData {
    public String fileUrl;
    public String fileName;
}
