/*
 * Draws a horizontal bar chart whose width grows with the bar count, so it can extend past the
 * screen, and lets a tap select one bar. init sizes a slot so that showBarCount bars fit across
 * the screen, and onMeasure multiplies the resulting pitch by totalBarCount to get the view width.
 * setDatas converts each item's percent into a pixel height, and onSizeChanged redoes that once
 * the real view height is known. onDraw paints bars, labels and rotated value labels and stores
 * each bar's bounds on its item. onTouchEvent records the down point, and selectTouchedBar tests
 * it against those stored bounds, so selection works only after setDatas and a draw.
 */
package com.alratec.module.usercenter.view.BarChartView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.usercenter.R;

public class ScrollBarPic extends View {


    private int showBarCount = 4;//展示多少个柱形
    private int totalBarCount = 14;//总数目

    private BarData barData; //数据对象

    private Paint unselectedBarPaint;
    private Paint selectedBarPaint;
    private TextPaint axisTextPaint;
    private Paint baselinePaint;
    private TextPaint labelPaint;
    private TextPaint rotatedLabelPaint;
    private Paint.FontMetrics labelFontMetrics;
    private Paint.FontMetrics rotatedLabelFontMetrics;
    /**
     * labelHalfHeight and valueHalfHeight are half of each font's ascent-minus-descent span, the
     * offset that centers a line of text vertically on a point.
     */
    private int labelHalfHeight;
    private int valueHalfHeight;

    /**
     * barSlotWidth is the gap slot beside each bar; one bar takes barSlotWidth + barWidth of
     * horizontal space.
     */
    private int barSlotWidth;//bar slot width
    private int barWidth; //bar width
    private int topMargin; //chart top margin
    private int bottomMargin; //chart bottom margin
    private int tickLength; //gap between baseline and bar start


    private int viewWidth;
    private int viewHeight;
    /**
     * labelSpacing is in raw pixels, unlike the margins, which are converted from dp.
     */
    private int labelSpacing;
    private boolean hasSelection = false;


    public ScrollBarPic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScrollBarPic(Context context) {
        this(context, null);
    }

    public ScrollBarPic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This takes effect only when init runs again, which setDatas does, because barSlotWidth is
     * derived from it there.
     */
    public void setShowBarCount(int showBarCount) {
        this.showBarCount = showBarCount;
    }

    public void setTotalBarCount(int totalBarCount) {
        this.totalBarCount = totalBarCount;
    }

    /**
     * Also runs from setDatas, so sizes and paints are rebuilt with the current showBarCount and
     * the view is invalidated to show the new data.
     */
    private void init() {
        labelSpacing = 24;
        // The screen width minus 80 dp, and minus 8 dp per shown bar, is split among the shown
        // bars: a 1080 px screen at density 3 with 4 bars gives (1080 - 336) / 4 = 186 px per
        // slot.
        barSlotWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 80 + showBarCount * 8)) / showBarCount;
        topMargin = SizeUtils.dp2px(getContext(), 40);
        bottomMargin = SizeUtils.dp2px(getContext(), 24 + 16 + 12);
        tickLength = SizeUtils.dp2px(getContext(), 6);
        barWidth = SizeUtils.dp2px(getContext(), 8);
        unselectedBarPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        unselectedBarPaint.setColor(Color.parseColor("#7F1890FF"));
        // Bars are drawn as lines, so the stroke width is each bar's thickness.
        unselectedBarPaint.setStrokeWidth(barWidth);
        selectedBarPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        selectedBarPaint.setColor(Color.parseColor("#1890FF"));
        selectedBarPaint.setStrokeWidth(barWidth);
        axisTextPaint = new TextPaint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        axisTextPaint.setColor(Color.parseColor("#000000"));
        baselinePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        baselinePaint.setColor(Color.parseColor("#e6e7e8"));
        baselinePaint.setStrokeWidth(SizeUtils.dp2px(getContext(), 1));
        labelPaint = new TextPaint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(SizeUtils.dp2px(getContext(), 12));
        labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.Hint));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        rotatedLabelPaint = new TextPaint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        rotatedLabelPaint.setTextSize(SizeUtils.dp2px(getContext(), 10));
        rotatedLabelPaint.setColor(ContextCompat.getColor(getContext(), R.color.Primary));
        rotatedLabelPaint.setTextAlign(Paint.Align.CENTER);
        labelFontMetrics = labelPaint.getFontMetrics();
        rotatedLabelFontMetrics = rotatedLabelPaint.getFontMetrics();
        labelHalfHeight = (int) ((-labelFontMetrics.ascent - labelFontMetrics.descent) / 2);
        valueHalfHeight = (int) ((-rotatedLabelFontMetrics.ascent - rotatedLabelFontMetrics.descent) / 2);
        invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The width ignores the parent's spec: with a 186 px slot and a 24 px bar, 14 bars give
        // 210 * 14 = 2940 px; zero or fewer bars fall back to the screen width.
        int width = totalBarCount > 0 ? (barSlotWidth + barWidth) * totalBarCount : screenWidth;
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Heights depend on viewHeight, so they are recomputed here once the real size is known.
        if (barData != null) {
            for (int i = 0; i < barData.items.size(); i++) {
                BarItem item = barData.items.get(i);
                item.setHeight((int) (item.getPercent() / 100.0 * (viewHeight - bottomMargin - topMargin - tickLength)));
            }
        }
        unselectedBarPaint.setStrokeWidth(barWidth);
        selectedBarPaint.setStrokeWidth(barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (barData == null) return;
        canvas.drawColor(Color.parseColor("#ffffff"));
        // The baseline is drawn 6 px below the chart bottom, across the full chart width, and only
        // when there are items.
        if (EmptyUtils.isNotEmpty(barData.items))
            canvas.drawLine(0, viewHeight - bottomMargin + 6, (barSlotWidth + barWidth) * totalBarCount, viewHeight - bottomMargin + 6, baselinePaint);

        for (int i = 0; i < barData.items.size(); i++) {
            BarItem item = barData.items.get(i);
            Paint paint = item.isSelected() ? selectedBarPaint : unselectedBarPaint;
            // Bar i is centered at barSlotWidth / 2 + barWidth / 2 + pitch * i; with a 186 px slot
            // and a 24 px bar that is 105, 315, 525 and so on. This first segment is the tick,
            // rising tickLength from the chart bottom.
            canvas.drawLine(barSlotWidth / 2 + barWidth / 2 + (barSlotWidth + barWidth) * i, viewHeight - bottomMargin, barSlotWidth / 2 + barWidth / 2 + (barSlotWidth + barWidth) * i, viewHeight - bottomMargin - tickLength, paint);
            // The bar itself starts at the top of the tick and rises by the item's pixel height.
            canvas.drawLine(barSlotWidth / 2 + barWidth / 2 + (barSlotWidth + barWidth) * i, viewHeight - bottomMargin - tickLength, barSlotWidth / 2 + barWidth / 2 + (barSlotWidth + barWidth) * i, viewHeight - bottomMargin - item.getHeight() - tickLength, paint);
            canvas.drawText(item.getLabel(), barSlotWidth / 2 + barWidth / 2 + (barSlotWidth + barWidth) * i, viewHeight - bottomMargin + labelSpacing + 6 + valueHalfHeight + tickLength, labelPaint);

            canvas.save();
            // The value label is anchored above the bar top and rotated 45 degrees
            // counterclockwise about that point, so long values slant away from the neighboring
            // bars.
            canvas.translate(barSlotWidth / 2 + barWidth / 2 + (barSlotWidth + barWidth) * i, viewHeight - bottomMargin - item.getHeight() - labelHalfHeight - tickLength - labelSpacing - 6);
            canvas.rotate(-45);
            canvas.drawText(item.getValueLabel(), 0, 0, rotatedLabelPaint);
            canvas.restore();
            // The stored left, right and top form the hit box used by selectTouchedBar; they exist
            // only after the first draw.
            item.setLeft(barSlotWidth / 2 + barWidth / 2 + (barSlotWidth + barWidth) * i - barWidth / 2);
            item.setRight(barSlotWidth / 2 + barWidth / 2 + (barSlotWidth + barWidth) * i + barWidth / 2);
            item.setTop(viewHeight - item.getHeight() - bottomMargin - tickLength);
        }
        super.onDraw(canvas);
    }

    /**
     * Returns the slot width; together with getPerbarWidth it lets callers compute the bar pitch.
     */
    public int getPadding() {
        return barSlotWidth;
    }

    public int getPerbarWidth() {
        return barWidth;
    }

    public void setDatas(BarData barData) {
        this.barData = barData;
        BarItem barItem = null;
        for (int i = 0; i < barData.items.size(); i++) {
            barItem = barData.items.get(i);
            // Heights scale percent against the chart area left in viewHeight. For example,
            // viewHeight 900 minus margins 120 and 156 and tick 18 leaves 606, so 50 percent gives
            // 303. Before the first size change viewHeight is 0; onSizeChanged computes them again.
            barItem.setHeight((int) (barItem.getPercent() / 100.0 * (viewHeight - bottomMargin - topMargin - tickLength)));
            if (barItem.isPreselected()) {
                hasSelection = true;
            }
        }
        // without a preselected bar the last one is selected
        if (!hasSelection && barItem != null) {
            barItem.setSelected(true);
        }
        init();
    }

    /**
     * Coordinates of the last ACTION_DOWN, in view pixels, which selectTouchedBar reads later.
     */
    int touchX = 0;
    int touchY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        // The event is passed on unchanged, so the view's normal click handling still runs.
        return super.onTouchEvent(event);
    }

    private OnBarClickListener clickListener;

    /**
     * This overloads View.setOnClickListener with a different parameter type; it does not replace
     * the view's own click listener.
     */
    public void setOnClickListener(OnBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Ignores long clicks. Otherwise a bar is hit when the down point lies strictly between its
     * left and right edges and below its top, down to the view bottom, so the label area under a
     * bar also counts. The hit bar becomes the only selected one, the listener receives its index
     * and the view redraws. Requires setDatas to have been called first.
     */
    public void selectTouchedBar(boolean isLongClick) {
        if (isLongClick) return;
        for (int i = 0; i < barData.items.size(); i++) {
            BarItem selectedItem = barData.items.get(i);
            if (selectedItem.getLeft() < touchX && touchX < selectedItem.getRight() && touchY > selectedItem.getTop() && touchY < viewHeight) {
                selectedItem.setSelected(true);
                for (int j = 0; j < barData.items.size(); j++) {
                    if (i != j) {
                        barData.items.get(j).setSelected(false);
                    }
                }
                if (clickListener != null) {
                    clickListener.onBarClick(i);
                }
                invalidate();
            }
        }


    }

    /**
     * Receives the index of the bar chosen by selectTouchedBar.
     */
    public interface OnBarClickListener {
        public void onBarClick(int position);
    }
}
