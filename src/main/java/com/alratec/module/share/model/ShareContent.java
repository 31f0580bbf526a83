/*
 * Four public text fields; being Serializable, it can be put into an Intent or Bundle.
 */
package com.alratec.module.share.model;

import java.io.Serializable;

/**
 * 分享内容，作为 ShareDialog 的参数传递
 */
public class ShareContent implements Serializable {
    public String title;
    public String content;
    public String imageUrl;
    public String url;
}
