/*
 * Draws a row of thin vertical bars, each with a tick, a date label below and a rotated amount
 * label above, on a view as wide as totalBarCount bar slots. setDatas stores the beans, scales
 * each bar's height from its ratio, makes sure one bar is flagged and recomputes paints and sizes.
 * onSizeChanged rescales the bars once the real height is known. onDraw writes each bar's hit box
 * back into its bean, and handleTap compares the last ACTION_DOWN position from onTouchEvent
 * against those boxes to flag the tapped bar and notify the listener, so taps register only after
 * at least one draw.
 */
package com.alratec.module.framework.view;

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
import com.alratec.module.framework.R;
import com.alratec.module.framework.bean.scrollbarchart.ScrollBarBean;
import com.alratec.module.framework.bean.scrollbarchart.ScrollPerBarBean;

/**
 * 描述: 水平滚动柱形图
 */
public class HorizontalScrollBarChart extends View {

    /**
     * Both counts feed initPaints and onMeasure. Change them before setDatas, which recomputes
     * barWidth through initPaints.
     */
    private int showBarCount = 4;
    private int totalBarCount = 14;
    private int viewWidth;
    private int viewHeight;

    private int barWidth;
    private int barTextHeight;
    private Paint normalBarPaint;
    private Paint currentBarPaint;
    private TextPaint textPaint;


    private int labelOffset;
    private int perBarWidth;
    private int bottomMargin;
    private int tickLength;
    private Paint axisPaint;
    private TextPaint datePaint;
    private TextPaint moneyPaint;
    private Paint.FontMetrics dateFontMetrics;
    private Paint.FontMetrics moneyFontMetrics;
    private int dateTextOffset;
    private int moneyTextOffset;

    private ScrollBarBean barData;

    /**
     * Set to true when any incoming bean is already flagged. It is not reset between setDatas
     * calls.
     */
    private boolean hasCurrent = false; //是否已有被标记的柱子

    private OnBarClickListener onBarClickListener;

    public HorizontalScrollBarChart(Context context) {
        this(context, null);
    }

    public HorizontalScrollBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * @param showBarCount 设置一屏显示几根
     */
    public void setShowBarCount(int showBarCount) {
        this.showBarCount = showBarCount;
    }

    /**
     * @param totalBarCount 设置总共显示几根
     */
    public void setTotalBarCount(int totalBarCount) {
        this.totalBarCount = totalBarCount;
    }

    private void initPaints() {
        barTextHeight = 24;
        // This is the gap between bars, chosen so showBarCount bars fill the screen minus 8dp per
        // bar and 80dp; showBarCount must be non-zero. Example: a 1080px screen at 3x density with
        // 4 bars gives (1080 - 336) / 4 = 186px. With 8dp = 24px bars, each slot is 210px.
        barWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), showBarCount * 8 + 80)) / showBarCount;
        labelOffset = SizeUtils.dp2px(getContext(), 40);
        bottomMargin = SizeUtils.dp2px(getContext(), 52);
        tickLength = SizeUtils.dp2px(getContext(), 6);
        perBarWidth = SizeUtils.dp2px(getContext(), 8);

        normalBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        normalBarPaint.setColor(Color.parseColor("#7F1890FF"));
        normalBarPaint.setStrokeWidth(perBarWidth);

        currentBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        currentBarPaint.setColor(Color.parseColor("#1890FF"));
        currentBarPaint.setStrokeWidth(perBarWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(Color.parseColor("#000000"));

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        axisPaint.setColor(Color.parseColor("#e6e7e8"));
        axisPaint.setStrokeWidth(SizeUtils.dp2px(getContext(), 1));

        datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        datePaint.setTextSize(SizeUtils.dp2px(getContext(), 12));
        datePaint.setColor(ContextCompat.getColor(getContext(), R.color.Hint));
        datePaint.setTextAlign(Paint.Align.CENTER);

        moneyPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        moneyPaint.setTextSize(SizeUtils.dp2px(getContext(), 10));
        moneyPaint.setColor(ContextCompat.getColor(getContext(), R.color.Primary));
        moneyPaint.setTextAlign(Paint.Align.CENTER);

        dateFontMetrics = datePaint.getFontMetrics();
        moneyFontMetrics = moneyPaint.getFontMetrics();

        // Half of ascent plus descent: the shift from a baseline that centers the text vertically
        // on a point.
        dateTextOffset = (int) ((-dateFontMetrics.ascent - dateFontMetrics.descent) / 2);
        moneyTextOffset = (int) ((-moneyFontMetrics.ascent - moneyFontMetrics.descent) / 2);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int defSize = getResources().getDisplayMetrics().widthPixels;
        // The width holds every slot, so 14 slots of 210px give 2940px. Zero or fewer bars fall
        // back to the display width.
        if (totalBarCount > 0) {
            width = (perBarWidth + barWidth) * totalBarCount;
        } else {
            width = defSize;
        }
        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        setMeasuredDimension(width, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // setDatas may run before layout, while viewHeight is still 0, so heights are recomputed
        // here with the real size.
        if (barData != null) {
            for (int i = 0; i < barData.list.size(); i++) {
                ScrollPerBarBean perBarBean = barData.list.get(i);
                // Ratio is a percentage of the space left above the bottom margin, label offset
                // and tick. Example: a 900px view at 3x density leaves 900 - 156 - 120 - 18 =
                // 606px, so a ratio of 50 gives 303px.
                perBarBean.setActualHeight((int) ((perBarBean.getRatio() / 100.0) * (viewHeight - bottomMargin - labelOffset - tickLength)));
            }
        }
        normalBarPaint.setStrokeWidth(perBarWidth);
        currentBarPaint.setStrokeWidth(perBarWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (barData == null)
            return;
        canvas.drawColor(Color.parseColor("#ffffff"));
        if (EmptyUtils.isNotEmpty(barData.list)) {
            // The axis sits 6px below the bars' baseline and spans all slots.
            canvas.drawLine(0, viewHeight - bottomMargin + 6, (perBarWidth + barWidth) * totalBarCount, viewHeight - bottomMargin + 6, axisPaint);
        }

        // color_normal = #7f1890ff
        // color_current = #1890ff

        for (int i = 0; i < barData.list.size(); i++) {
            ScrollPerBarBean perBarBean = barData.list.get(i);
            Paint perPaint = perBarBean.IsCurrent() ? currentBarPaint : normalBarPaint;
            // draw line
            canvas.drawLine(barWidth / 2 + perBarWidth / 2 + (barWidth + perBarWidth) * i, viewHeight - bottomMargin, barWidth / 2 + perBarWidth / 2 + (barWidth + perBarWidth) * i, viewHeight - bottomMargin - tickLength, perPaint);
            canvas.drawLine(barWidth / 2 + perBarWidth / 2 + (barWidth + perBarWidth) * i, viewHeight - bottomMargin - tickLength, barWidth / 2 + perBarWidth / 2 + (barWidth + perBarWidth) * i, viewHeight - bottomMargin - (perBarBean).getActualHeight() - tickLength, perPaint);
            canvas.drawText(perBarBean.getDate(), barWidth / 2 + perBarWidth / 2 + (barWidth + perBarWidth) * i, viewHeight - bottomMargin + 30 + moneyTextOffset + tickLength, datePaint);

            canvas.save();
            // The amount label is drawn at the origin after the canvas is moved above the bar top
            // and rotated by -45 degrees. The canvas is then restored so later bars are drawn
            // unrotated.
            canvas.translate(barWidth / 2 + perBarWidth / 2 + (barWidth + perBarWidth) * i, viewHeight - bottomMargin - (perBarBean).getActualHeight() - dateTextOffset - tickLength - 30);
            canvas.rotate(-45);
            canvas.drawText(perBarBean.getMoney(), 0, 0, moneyPaint);
            canvas.restore();

            // Stores the bar's stroke edges and top for handleTap. In the example above, bar 0
            // spans x 93 to 117.
            perBarBean.setLeftX(barWidth / 2 + perBarWidth / 2 + (barWidth + perBarWidth) * i - perBarWidth / 2);
            perBarBean.setRightX(barWidth / 2 + perBarWidth / 2 + (barWidth + perBarWidth) * i + perBarWidth / 2);
            perBarBean.setTopY(viewHeight - perBarBean.getActualHeight() - bottomMargin - tickLength);
        }
        super.onDraw(canvas);
    }

    public int getPadding() {
        return barWidth;
    }

    public int getPerbarWidth() {
        return perBarWidth;
    }

    public void setDatas(ScrollBarBean bean) {
        barData = bean;
        ScrollPerBarBean perBarBean = null;
        // The loop leaves perBarBean on the last bean, so when no bean is flagged the last bar
        // becomes the selected one. An empty list flags nothing.
        for (int i = 0; i < bean.list.size(); i++) {
            perBarBean = bean.list.get(i);
            //百分比
            perBarBean.setActualHeight((int) ((perBarBean.getRatio() / 100.0) * (viewHeight - bottomMargin - labelOffset - tickLength)));
            if (perBarBean.isFlag()) {
                hasCurrent = true;
            }
        }
        if (!hasCurrent && perBarBean != null) {
            perBarBean.setFlag(true);
        }
        initPaints();
    }

    // 取出down事件发生的x,y坐标
    int touchX = 0;
    int touchY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 如果按下去
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置点击监听事件
     */
    public void setOnClickListener(OnBarClickListener onBarClickListener) {
        this.onBarClickListener = onBarClickListener;
    }

    /**
     * Callers pass whether the tap fell outside the view, and only inside taps are tested. A hit
     * needs x strictly inside the bar's stroke and y below the bar's top and above the view's
     * bottom, so the label area under the baseline also counts. The hit bar is flagged, all others
     * are cleared, the listener receives its index and the view redraws.
     */
    public void handleTap(boolean isOutside) {
        if (!isOutside && barData != null) {
            // 点击到了控件内部，在这里解决点击事件
            // 根据坐标判断点击某个item，而不是重写控件点击事件
            // 遍历每个柱形图
            for (int i = 0; i < barData.list.size(); i++) {
                ScrollPerBarBean perBarBean = barData.list.get(i);
                if (perBarBean.getLeftX() < touchX && touchX < perBarBean.getRightX() && touchY > perBarBean.getTopY() && touchY < viewHeight) {
                    // 满足条件的为点击了当前的item
                    perBarBean.setFlag(true);
                    // 其他标注为非点击的
                    for (int j = 0; j < barData.list.size(); j++) {
                        if (i != j) {
                            ScrollPerBarBean perBarBeanTemp = barData.list.get(j);
                            perBarBeanTemp.setFlag(false);
                        }
                    }
                    if (onBarClickListener != null)
                        onBarClickListener.onBarClick(i);
                    invalidate();
                }
            }

        }
    }

    public interface OnBarClickListener {
        public void onBarClick(int position);
    }
}
