/*
 * Keeps one bar's fixed data, set once by the constructor, next to layout and selection state that
 * callers write through the setters and read back later. The class computes nothing itself;
 * percent, labels and bounds are stored exactly as given.
 */
package com.alratec.module.usercenter.view.BarChartView;

/**
 * One bar of a ScrollBarPic: its labels and share of the chart height, and the bounds and
 * selection the chart keeps while drawing and hit-testing.
 */
public class BarItem {
    private String label;
    private String valueLabel;
    private double percent;
    private boolean preselected;
    private boolean selected;
    /**
     * The four pixel fields stay 0 until their setters run, so a bar read before layout reports
     * zero bounds.
     */
    private int height;
    private int left;
    private int right;
    private int top;

    public BarItem(String label, String valueLabel, double percent, boolean preselected) {
        this.label = label;
        this.valueLabel = valueLabel;
        this.percent = percent;
        this.preselected = preselected;
        // A bar starts selected exactly when it is preselected. Later setSelected calls change
        // only selected, so the first choice can still be read through isPreselected.
        this.selected = preselected;
    }

    public String getLabel() {
        return label;
    }

    public String getValueLabel() {
        return valueLabel;
    }

    public double getPercent() {
        return percent;
    }

    public boolean isPreselected() {
        return preselected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
