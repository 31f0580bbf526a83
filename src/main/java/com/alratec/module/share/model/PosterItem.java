/*
 * One poster page's texts, image and display switches, kept as public fields; copy gives a shallow
 * duplicate of all of them.
 */
package com.alratec.module.share.model;

/**
 * 线路海报的一页；createMode 为海报模版（2、3、4）
 */
public class PosterItem implements Cloneable {
    public String createMode;
    public String imageUrl;
    public String title;
    public String subTitle;
    public String destination;
    public String days;
    public String subRouteTypeName;
    public String tags;
    public String themes;
    public String banqis;
    public String price;
    public boolean isHiddenPrice;
    public boolean isHiddenPriceUnit;
    public boolean useStockDate;

    public PosterItem copy() {
        try {
            // The class implements Cloneable, so clone does not throw here; the AssertionError
            // only satisfies the checked exception.
            return (PosterItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
