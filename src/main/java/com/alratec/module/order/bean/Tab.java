/*
 * Groups the views of one step tab: its layout, a step-number text, a label text and any number of
 * line images. The setters return this, so calls can be chained while building a tab. The getters
 * hand back the same objects, and getLines returns the live list, so changes made through it alter
 * the tab.
 */
package com.alratec.module.order.bean;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Tab {
    /** step tab layout **/
    private RelativeLayout tabLayout;
    /** step text view **/
    private TextView stepTextView;
    /** text view **/
    private TextView tabTextView;
    /** line **/
    private List<ImageView> lines;

    /**
     * Creates the lines list up front, so addLines works at once and getLines never returns null.
     */
    public Tab() {
        lines = new ArrayList<ImageView>();
    }

    public Tab setTabTextView(TextView aTextView) {
        this.tabTextView = aTextView;
        return this;
    }

    public Tab setStepTextView(TextView tView) {
        this.stepTextView = tView;
        return this;
    }

    public Tab setStepLayout(RelativeLayout rLayout) {
        this.tabLayout = rLayout;
        return this;
    }

    public Tab addLines(ImageView line) {
        this.lines.add(line);
        return this;
    }

    public RelativeLayout getTabLayout() {
        return tabLayout;
    }

    public TextView getTabTextView() {
        return tabTextView;
    }

    public TextView getStepTextView() {
        return stepTextView;
    }

    public List<ImageView> getLines() {
        return lines;
    }
}
