/*
 * Plain mutable holder pairing an integer id with a name and a description string.
 */
package com.alratec.module.share.model;

public class ShareInfo {
    public int id;
    public String name;
    public String description;

    public ShareInfo(int id, String name, String desc) {
        this.id = id;
        this.name = name;
        description = desc;
    }
}
