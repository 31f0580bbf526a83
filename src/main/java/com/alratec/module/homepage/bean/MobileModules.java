/*
 * Describes a module with names, urls, images and nested SubMobileModule entries; the sort order
 * is kept as a string.
 */
package com.alratec.module.homepage.bean;

import java.util.List;

public class MobileModules {

    public String moduleName;
    public String appUrl;
    public String wapUrl;
    public String styleType;
    public String modulelImage;
    public String moduleGuid;
    public String orderSort;
    public String subscriptImage;
    public List<SubMobileModule> subMobileModules;

}
