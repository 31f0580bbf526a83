/*
 * Holds one chart bar. It is built with its four display values, and its drawn height and left,
 * right and top edges are set later through setters and read back by getters.
 */
package com.alratec.module.framework.bean.scrollbarchart;

/**
 * One bar: its value label, height as a percentage, date label and whether it is the current
 * one; the chart stores where it drew the bar for touches.
 */
public class ScrollPerBarBean {
    private String money;
    private int ratio;
    private String date;
    private boolean flag;
    /**
     * These four ints stay 0 until set, so a bar not yet placed has a zero-width span at x 0.
     */
    private int actualHeight;
    private int leftX;
    private int rightX;
    private int topY;

    public ScrollPerBarBean(String money, int ratio, String date, boolean flag) {
        this.money = money;
        this.ratio = ratio;
        this.date = date;
        this.flag = flag;
    }

    public String getMoney() {
        return money;
    }

    public int getRatio() {
        return ratio;
    }

    public String getDate() {
        return date;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Returns the same flag as isFlag, so setFlag changes what both report.
     */
    public boolean IsCurrent() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getActualHeight() {
        return actualHeight;
    }

    public void setActualHeight(int actualHeight) {
        this.actualHeight = actualHeight;
    }

    public int getLeftX() {
        return leftX;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }

    public int getTopY() {
        return topY;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }
}
