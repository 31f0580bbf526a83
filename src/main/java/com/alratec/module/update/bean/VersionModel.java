/*
 * Plain holder of version-update fields, with separate iOS and Android download URLs; every value
 * is a string.
 */
package com.alratec.module.update.bean;

/**
 * 版本更新信息
 */

public class VersionModel {
    public String id;

    public String version;

    public String description;

    public String platform;

    public String ios_url;

    public String andr_url;

    public String title;

    public String forced_update;
}
