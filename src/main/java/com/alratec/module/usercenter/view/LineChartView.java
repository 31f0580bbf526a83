/*
 * Draws a line chart of a float series laid out left to right, tags the first highest and first
 * lowest points, and shows a crosshair with a tag for the point under the finger. setData rescales
 * the caller's values into pixel heights and posts a message whose handler calls requestLayout.
 * onLayout then places the origin 35dp from the left on the bottom edge, and onDraw renders the
 * line, tags, touch indicator, point icons and axis from that state. One shared Paint carries
 * color, stroke width, text size and alignment from one drawing helper into the next. Touch moves
 * update the indicator position, and lifting the finger hides it.
 */
package com.alratec.module.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.usercenter.R;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {
	private int xOrigin;//原点x
	/**
	 * Set to the view height in onLayout, so valueToY measures heights up from the bottom edge.
	 */
	private int yOrigin;//原点y
	/**
	 * x of the first data slot; the points are spaced interval apart from here.
	 */
	private int xInit;//初始点
	private int minXInit;//最小初始点
	private int maxXInit;//最大初始点
	private int xyLineColor;//坐标轴颜色
	private int xyLineWidth;//坐标轴宽度
	private int xyTextColor;//坐标轴标注文字颜色
	private int xyTextSize;//坐标轴标注文字大小
	private int lineColor;//连线颜色;
	private int bgColor;//背景颜色
	private int interval; //间隔
	private int viewWidth;
	private int viewHeight;
	private float labelTextWidth;
    /**
     * Last ACTION_MOVE position, set to -1 on ACTION_UP; the indicator draws only while both
     * coordinates are above zero.
     */
    private float touchX;
	private float touchY;
	float touchStartX = 0;

	/**
	 * Created without a Looper, so it binds to the looper of the thread that constructs the view;
	 * setData and clearData post here so that requestLayout runs there and onLayout recomputes the
	 * geometry.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestLayout();
		}
	};
	/**
	 * After setData these are pixel heights above the bottom edge, not raw data, and the list is
	 * the caller's own, rescaled in place.
	 */
	private List<Float> values;
	private List<String> labels;
	/**
	 * Shared by drawChart, drawGridLines, drawTouchIndicator and drawTag; the color, stroke width,
	 * text size, style and alignment set in one carry into the next.
	 */
	private Paint paint = new Paint();
	private final Bitmap pointBitmap;
	private final Bitmap arrowYellowBitmap;
	private final Bitmap arrowRedBitmap;
	private final Bitmap arrowGreenBitmap;
	/**
	 * Scaled heights of the series max and min; drawChart and drawTag compare point heights to
	 * these with exact float equality to decide which points get tags and which color each tag
	 * gets.
	 */
	private float maxY;
	private float minY;
	private List<RectF> pointRects;
	/**
	 * Icon width, also used as its height when the icon is centered on a point.
	 */
	private int pointSize;
	/**
	 * 10dp in pixels; the base unit for tag size and offset, the touch hit radius and the
	 * 2*padding lift of the lowest value.
	 */
	private final int padding;

	public LineChartView(Context context) {
		this(context, null);
	}
	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		// Reads the LineChar attributes with these defaults: axis gray with width 5, text black at
		// size 20, line gray, interval 100, background transparent.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LineChar);
		xyLineColor = ta.getColor(R.styleable.LineChar_xylinecolor,
				Color.GRAY);
		xyLineWidth = ta.getLayoutDimension(R.styleable.LineChar_xylinewidth, 5);
		xyTextColor = ta.getColor(R.styleable.LineChar_xytextcolor, Color.BLACK);
		xyTextSize = ta.getLayoutDimension(R.styleable.LineChar_xytextsize, 20);
		lineColor = ta.getColor(R.styleable.LineChar_linecolor, Color.GRAY);
		interval = ta.getLayoutDimension(R.styleable.LineChar_interval, 100);
		bgColor = ta.getColor(R.styleable.LineChar_bgcolor,
				Color.TRANSPARENT);
		ta.recycle();
		pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_icon_chart_point);
		pointSize = pointBitmap.getWidth();
		arrowYellowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_arrow_down_yellow);
		arrowRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_arrow_down_red);
		arrowGreenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_arrow_down_green);
		padding = SizeUtils.dp2px(getContext(), 10);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (values != null) {
			viewWidth = getWidth();
			viewHeight = getHeight();

			Paint paint=new Paint();
			paint.setTextSize(xyTextSize);
			labelTextWidth = paint.measureText("A");
			// Fixed 35dp left margin; drawChart repaints the strip left of this with bgColor as
			// its last step.
			xOrigin = 0 + SizeUtils.dp2px(getContext(), 35);
			yOrigin = viewHeight;
			xInit = xOrigin ;
			if (EmptyUtils.isNotEmpty(values)) {
				// Example: a width of 1080, an xOrigin of 105 and 10 values at interval 100 give
				// 1080 - 105 - 1000 = -25; for an empty list this line is skipped and the previous
				// value stays.
				minXInit = viewWidth - xOrigin - values.size() * interval;
			}
			maxXInit = xInit;
			this.setBackgroundColor(bgColor);
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn for an empty list; the axis is drawn after the chart so it lies on top
		// along the bottom edge.
		if (EmptyUtils.isNotEmpty(values)) {
			drawChart(canvas);
			drawAxis(canvas);
		}
	}

	private void drawAxis(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(xyLineColor);
		paint.setStrokeWidth(xyLineWidth);
		canvas.drawLine(0, yOrigin, viewWidth, yOrigin, paint);
	}

	private void drawLabels(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(xyLineColor);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 1; i < 5; i++) {
			canvas.drawCircle(xOrigin, yOrigin - interval * i / 2, xyLineWidth * 2, paint);
		}

		paint.setTextSize(xyTextSize);
		paint.setColor(xyTextColor);
		canvas.drawText("D", xOrigin - labelTextWidth - 6 - xyLineWidth, yOrigin - interval * 2 + xyTextSize / 2, paint);
		canvas.drawText("C", xOrigin - labelTextWidth - 6 - xyLineWidth, (float) (yOrigin - interval * 1.5 + xyTextSize / 2), paint);
		canvas.drawText("B", xOrigin - labelTextWidth - 6 - xyLineWidth, yOrigin - interval + xyTextSize / 2, paint);
		canvas.drawText("A", xOrigin - labelTextWidth - 6 - xyLineWidth, (float) (yOrigin - interval * 0.5 + xyTextSize / 2), paint);

	}

	/**
	 * Draws in layers: the line path, tags for the first max and first min, the touch indicator,
	 * the point icons, and finally a bgColor strip over the left margin.
	 */
	private void drawChart(Canvas canvas) {
		Log.i("xinit","" + xInit);
		Path path = new Path();

		for (int i = 0; i < values.size(); i++) {
			// A single value is centered in its slot at xInit + interval/2 (integer division, so
			// 100 gives 50); otherwise point i sits at xInit + interval*i, for example 105, 205,
			// 305.
			float x = values.size() == 1 ? interval / 2 + xInit : interval * i + xInit;
			float y = values.get(i);
			if (i == 0) {
				path.moveTo(x, valueToY(y));
			} else {
				path.lineTo(x, valueToY(y));
			}
		}
		// STROKE style makes the path draw as a line rather than a filled shape.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(xyLineWidth);
		paint.setColor(lineColor);
		canvas.drawPath(path, paint);

		paint.setTextSize(xyTextSize);
		paint.setStyle(Paint.Style.FILL);

		// count1 records that a max tag was drawn and count2 a min tag, so only the first
		// occurrence of each is tagged; when all values are equal only count2 is used and just the
		// first point gets a tag. Example: heights 40, 280, 40, 280 with min 40 and max 280 tag
		// index 0 as min and index 1 as max, and skip the rest.
		int count1 = 0;
		int count2 = 0;
		for (int i = 0; i < values.size(); i++) {
			float x = values.size() == 1 ? interval / 2 + xInit : interval * i + xInit;
			float y = values.get(i);
			if (y == minY || y == maxY) {
				if (minY == maxY) {
					if (count2 > 0) {
						continue;
					} else {
						count2++;
					}
				} else {
					if (count1 > 0 && count2 > 0) {
						continue;
					}


					if (y == minY) {
						if (count2 > 0) {
							continue;
						} else {
							count2++;
						}
					} else {
						if (count1 > 0) {
							continue;
						} else {
							count1++;
						}
					}
				}
				drawTag(canvas, labels.get(i), x, valueToY(y));
			}
		}

		// Both values start at 0 and ACTION_UP sets them to -1, so the indicator appears only
		// during a move.
		if (touchX > 0 && touchY > 0) {
			//绘制触摸线
			drawTouchIndicator(canvas, touchX, touchY);
		}


		// The icons are drawn after the line and tags so they cover them, each centered on its
		// point.
		for (int i = 0; i < values.size(); i++) {
			float x = values.size() == 1 ? interval / 2 + xInit : interval * i + xInit;
			float y = values.get(i);
			canvas.drawBitmap(pointBitmap, x - pointSize / 2, valueToY(y) - pointSize / 2, paint);
		}

		// Covers everything left of xOrigin with bgColor; with the default transparent color the
		// strip keeps what was drawn there.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bgColor);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		canvas.drawRect(new RectF(0, 0, xOrigin, viewHeight), paint);
	}

	/**
	 * Draws a light gray crosshair through (x, y) across the whole view, using the stroke width
	 * the caller set.
	 */
	private void drawGridLines(Canvas canvas, float x, float y) {
		paint.setColor(Color.parseColor("#e3e3e3"));
		canvas.drawLine(x, 0, x + 1, viewHeight, paint);
		canvas.drawLine(0, y, viewWidth, y + 1, paint);
	}

	/**
	 * 绘制触摸到的元素
     */
	private void drawTouchIndicator(Canvas canvas, float x, float y) {
        //绘制水平线和垂直线
		paint.setStrokeWidth(1);
		drawGridLines(canvas, touchX, touchY);
		//绘制tag
		for (int i = 0; i < values.size(); i++) {
		    float currentX = values.size() == 1 ? interval / 2 + xInit : interval * i + xInit;
			// Picks the first point whose x lies strictly within padding of the touch x; with
			// padding 30, a touch at 190 matches a point at 205 (range 160 to 220) but not one at
			// 105.
			if (currentX < x + padding && currentX > x - padding) {
				drawTag(canvas, labels.get(i), currentX, valueToY(values.get(i)));
				break;
			}
		}


	}

	/**
	 * Draws a colored box centered above the point at (x, y), centers the text inside it and hangs
	 * an arrow bitmap from the box's bottom edge toward the point.
	 */
	private void drawTag(Canvas canvas, String text, float x, float y) {
		// With padding 30: offset 75, height 48, and width is at least 90 or else text width plus
		// 30. A 50px label at point (205, 400) gets a box from 160 to 250 across and 301 to 349
		// down. The text is measured at the text size drawChart set earlier.
		int offset = padding * 2 + padding / 2;
		int textWidth = (int) paint.measureText(text);
		int width = textWidth > padding * 3 ? padding + textWidth : padding * 3;
		int height = (int) (padding * 1.6);

		// The max is checked first, so when all values are equal every tag is red; points that are
		// neither the max nor the min get green.
		if (y == valueToY(maxY)) {
			paint.setColor(Color.parseColor("#fa463b"));
		} else if (y == valueToY(minY)) {
			paint.setColor(Color.parseColor("#ffbd28"));
		} else {
			paint.setColor(Color.parseColor("#00c46c"));
		}
		RectF rectF = new RectF(x - width / 2, y - offset - height / 2, width / 2 + x, y - offset + height / 2);
		canvas.drawRect(rectF, paint);

		paint.setColor(Color.WHITE);
		//计算baseline
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Vertically centers the glyphs: half of the box's top plus bottom, minus the font's top
		// and bottom metrics.
		int baseline = (int) (rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
		//设置文本居中绘制
		paint.setTextAlign(Paint.Align.CENTER);
		// Center alignment stays set on the shared paint after this call.
		canvas.drawText(text, rectF.centerX(), baseline, paint);

		//绘制tag指示箭头
		if (y == valueToY(maxY)) {
			canvas.drawBitmap(arrowRedBitmap, rectF.left + (rectF.width() - arrowRedBitmap.getWidth()) / 2, rectF.bottom, paint);
		} else if (y == valueToY(minY)) {
			canvas.drawBitmap(arrowYellowBitmap, rectF.left + (rectF.width() - arrowRedBitmap.getWidth()) / 2, rectF.bottom, paint);
		} else {
			canvas.drawBitmap(arrowGreenBitmap, rectF.left + (rectF.width() - arrowRedBitmap.getWidth()) / 2, rectF.bottom, paint);
		}

	}

	private float labelToY(String label) {
		if (label.equalsIgnoreCase("A")) {
			return yOrigin - interval / 2;
		} else if (label.equalsIgnoreCase("B")) {
			return yOrigin - interval;
		} else if (label.equalsIgnoreCase("C")) {
			return (float) (yOrigin - interval * 1.5);
		} else if (label.equalsIgnoreCase("D")) {
			return yOrigin - interval * 2;
		}
		return yOrigin;
	}

	/**
	 * A scaled value of 40 is drawn 40px above the bottom edge.
	 */
	private float valueToY(float value) {
		return yOrigin - value;
	}

	private Bitmap getLabelBitmap(String label) {
		Bitmap bitmap = null;
		if (label.equalsIgnoreCase("A")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_icon_chart_point);
		} else if (label.equalsIgnoreCase("B")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_icon_chart_point);
		} else if (label.equalsIgnoreCase("C")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_icon_chart_point);
		} else if (label.equalsIgnoreCase("D")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_icon_chart_point);
		}
		return bitmap;
	}

	/**
	 * Returns false before any data is set, so the rest of that gesture is not delivered here;
	 * otherwise it returns true for every event so that moves and the up keep arriving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (values == null) return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();

				break;
			case MotionEvent.ACTION_MOVE:
				touchX = event.getX();
				touchY = event.getY();
				System.out.println(touchX + " : " + touchY);
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touchX = -1;
				touchY = -1;
				this.invalidate();
				break;
		}
		return true;
	}

	public int getXori() {
		return xOrigin;
	}

	/**
	 * onLayout overwrites xOrigin, yOrigin, xInit, minXInit and maxXInit whenever data is set, so
	 * values stored through these setters last only until the next layout.
	 */
	public void setXori(int xOrigin) {
		this.xOrigin = xOrigin;
	}

	public int getYori() {
		return yOrigin;
	}

	public void setYori(int yOrigin) {
		this.yOrigin = yOrigin;
	}

	public int getXinit() {
		return xInit;
	}

	public void setXinit(int xInit) {
		this.xInit = xInit;
	}

	public int getMinXinit() {
		return minXInit;
	}

	public void setMinXinit(int minXInit) {
		this.minXInit = minXInit;
	}

	public int getMaxXinit() {
		return maxXInit;
	}

	public void setMaxXinit(int maxXInit) {
		this.maxXInit = maxXInit;
	}

	public int getXylinecolor() {
		return xyLineColor;
	}

	/**
	 * These style setters only store the value; nothing is redrawn until the next invalidate or
	 * layout.
	 */
	public void setXylinecolor(int xylinecolor) {
		this.xyLineColor = xylinecolor;
	}

	public int getXylinewidth() {
		return xyLineWidth;
	}

	public void setXylinewidth(int xylinewidth) {
		this.xyLineWidth = xylinewidth;
	}

	public int getXytextcolor() {
		return xyTextColor;
	}

	public void setXytextcolor(int xytextcolor) {
		this.xyTextColor = xytextcolor;
	}

	public int getXytextsize() {
		return xyTextSize;
	}

	public void setXytextsize(int xytextsize) {
		this.xyTextSize = xytextsize;
	}

	public int getLinecolor() {
		return lineColor;
	}

	public void setLinecolor(int linecolor) {
		this.lineColor = linecolor;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int color) {
		this.bgColor = color;
	}

	/**
	 * Keeps both lists by reference and rescales values in place; labels is read at the same
	 * indices as values, so it needs at least as many entries.
	 */
	public void setData(List<Float> values, List<String> labels,
			float seriesMax, float seriesMin) {
		this.values = values;
		this.labels = labels;
		pointRects = new ArrayList<>();
		for (int i = 0; i < values.size(); i++) {
			float x = values.size() == 1 ? (interval / 2 + xInit) : (interval * i + xInit);
			pointRects.add(new RectF(x - pointSize / 2, valueToY(values.get(i)) - pointSize / 2, x + pointSize / 2, valueToY(values.get(i)) + pointSize / 2));
		}
		//最大值与最小值不相等才进行转换
		if (seriesMax > seriesMin) {
			// Maps seriesMin to 2*padding and seriesMax to 2*padding plus 120dp. At density 2
			// (padding 20, 120dp = 240) with max 50 and min 10, scale is 6 and a value of 30
			// becomes 40 + 20*6 = 160, with maxY 280 and minY 40.
			float scale = SizeUtils.dp2px(getContext(), 120) * 1.0f / (seriesMax - seriesMin);
			for (int i = 0; i < values.size(); i++) {
				values.set(i, padding * 2 + (values.get(i) - seriesMin) * scale);
			}
			maxY = padding * 2 + (seriesMax - seriesMin) * scale;
			minY = padding * 2 + (seriesMin - seriesMin) * scale;
		} else if (seriesMax == seriesMin) {
			// The range is zero here, so every value and both bounds are set to half of 120dp.
			float scale = SizeUtils.dp2px(getContext(), 120) * 1.0f / 2;
			for (int i = 0; i < values.size(); i++) {
				values.set(i, scale);
			}
			maxY = scale;
			minY = scale;
		}
		// If seriesMax is below seriesMin, neither branch runs and the values stay unscaled;
		// layout happens later, when the handler processes this message.
		refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * Empty lists stop onDraw from drawing anything, but onTouchEvent still consumes touches
	 * because values is no longer null.
	 */
	public void clearData() {
		values = new ArrayList<Float>();
		labels = new ArrayList<String>();
		refreshHandler.sendEmptyMessage(0);
	}
}
