/*
 * Shows a countdown as day, hour, minute and second groups inflated from one layout, each group a
 * number TextView inside a LinearLayout followed by a separator TextView. The constructor reads
 * text sizes, colors, a background drawable and a unit-label switch from XML, and initViews then
 * styles every child once. Each setCountDown call splits milliseconds into fields, pads single
 * digits with a zero and hands each string to a per-field setter that hides its group when the
 * string is empty. renderTextBitmap and measureViewToBitmap turn a number string into a bitmap
 * kept in a cache shared by every instance.
 */
package com.alratec.module.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.R;

import java.util.HashMap;

/**
 * 描述: 倒计时自定义组件
 */

public class CommonCountDownLayout extends LinearLayout {

    /**
     * Static, so it is shared by all instances in the process. It is keyed by text size and number
     * string, and this class only adds or replaces entries, never removes them.
     */
    private static final HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    private LayoutInflater inflater;

    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    private LinearLayout dayLayout;
    private LinearLayout hourLayout;
    private LinearLayout minuteLayout;
    private LinearLayout secondLayout;

    private TextView daySpot;
    private TextView hourSpot;
    private TextView minuteSpot;
    private TextView secondSpot;

    private boolean useImageNum = false;

    /**
     * Read once from XML attributes in the constructor. Sizes are pixels and colors are packed
     * ARGB ints.
     */
    private final int timeTextSize, nyrTextSize;
    private final int nyrColor, timeColor;
    /**
     * Set in initViews to the time text size minus 2dp. Each group that has a background gets a
     * minimum width of twice this value, one slot for each digit of a two-digit field.
     */
    private int itemWidth;
    /**
     * Both read the timeDrawable attribute and are null when it is unset. In that case initViews
     * leaves the groups' minimum widths and backgrounds as the layout defines them.
     */
    private final Drawable dayBackground, hourBackground;
    /**
     * When true, the separators show unit characters in nyrColor and nyrTextSize and the seconds
     * separator is visible. When false, the seconds separator stays hidden for the life of the
     * view.
     */
    private final boolean showNyr;

    /**
     * 是否使用纯图片数字
     */
    public void setUseImageNum(boolean useImageNum) {
        this.useImageNum = useImageNum;
    }

    public CommonCountDownLayout(Context context) {
        this(context, null);
    }

    public CommonCountDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCountDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Colors fall back to white and sizes to the fontSize_Info dimension. The array is
        // recycled before initViews, which only reads the copied fields.
        TypedArray tya = context.obtainStyledAttributes(attrs, R.styleable.CountDownLayout);
        nyrColor = tya.getColor(R.styleable.CountDownLayout_nyrColor, Color.WHITE);
        dayBackground = tya.getDrawable(R.styleable.CountDownLayout_timeDrawable);
        hourBackground = tya.getDrawable(R.styleable.CountDownLayout_timeDrawable);
        showNyr = tya.getBoolean(R.styleable.CountDownLayout_showNyr, false);
        nyrTextSize = tya.getDimensionPixelSize(R.styleable.CountDownLayout_nyrTextSize, getResources().getDimensionPixelOffset(R.dimen.fontSize_Info));
        timeTextSize = tya.getDimensionPixelSize(R.styleable.CountDownLayout_timeTextSize, getResources().getDimensionPixelOffset(R.dimen.fontSize_Info));
        timeColor = tya.getColor(R.styleable.CountDownLayout_timeColor, ContextCompat.getColor(getContext(), R.color.White));
        tya.recycle();

        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Example: a 48px time text size on a 3x-density screen gives 48 - 6 = 42, so each group
        // with a background gets an 84px minimum width.
        itemWidth = timeTextSize - SizeUtils.dp2px(getContext(), 2);
        inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and then added, so the findViewById calls below
        // find its children through this view.
        addView(inflater.inflate(R.layout.common_countdown_layout, null));
        dayText = (TextView) findViewById(R.id.day_text);
        hourText = (TextView) findViewById(R.id.hour_text);
        minuteText = (TextView) findViewById(R.id.minute_text);
        secondText = (TextView) findViewById(R.id.second_text);
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        dayText.setTextColor(timeColor);
        hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        hourText.setTextColor(timeColor);
        minuteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        minuteText.setTextColor(timeColor);
        secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        secondText.setTextColor(timeColor);

        dayLayout = (LinearLayout) findViewById(R.id.day_layout);
        hourLayout = (LinearLayout) findViewById(R.id.hour_layout);
        minuteLayout = (LinearLayout) findViewById(R.id.minute_layout);
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);

        daySpot = (TextView) findViewById(R.id.day_spot);
        hourSpot = (TextView) findViewById(R.id.hour_spot);
        minuteSpot = (TextView) findViewById(R.id.minute_spot);
        secondSpot = (TextView) findViewById(R.id.second_spot);
        // With labels on, each separator drops its layout background and shows its unit character.
        // Without them, the day, hour and minute separators keep what the layout gives them, and
        // only the seconds separator is hidden.
        if (showNyr) {
            daySpot.setBackground(null);
            daySpot.setText("天");
            daySpot.setTextColor(nyrColor);
            daySpot.setTextSize(TypedValue.COMPLEX_UNIT_PX, nyrTextSize);

            hourSpot.setBackground(null);
            hourSpot.setText("时");
            hourSpot.setTextColor(nyrColor);
            hourSpot.setTextSize(TypedValue.COMPLEX_UNIT_PX, nyrTextSize);

            minuteSpot.setBackground(null);
            minuteSpot.setText("分");
            minuteSpot.setTextColor(nyrColor);
            minuteSpot.setTextSize(TypedValue.COMPLEX_UNIT_PX, nyrTextSize);

            secondSpot.setBackground(null);
            secondSpot.setText("秒");
            secondSpot.setTextColor(nyrColor);
            secondSpot.setTextSize(TypedValue.COMPLEX_UNIT_PX, nyrTextSize);
            secondSpot.setVisibility(View.VISIBLE);
        } else {
            secondSpot.setVisibility(View.GONE);
        }

        // Only the day group uses dayBackground. The hour, minute and second groups all receive
        // the one hourBackground object.
        if (dayBackground != null) {
            dayLayout.setMinimumWidth(itemWidth * 2);
            dayLayout.setBackground(dayBackground);
        }
        if (hourBackground != null) {
            hourLayout.setMinimumWidth(itemWidth * 2);
            minuteLayout.setMinimumWidth(itemWidth * 2);
            secondLayout.setMinimumWidth(itemWidth * 2);
            hourLayout.setBackground(hourBackground);
            minuteLayout.setBackground(hourBackground);
            secondLayout.setBackground(hourBackground);
        }


    }

    /**
     * Measures the view with no size limits, lays it out at that natural size from the origin and
     * returns its drawing cache. The returned bitmap is the view's own cache, not a copy. The old
     * cache is destroyed first so that a view passed in again is rendered afresh.
     */
    private Bitmap measureViewToBitmap(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap viewBitmap = view.getDrawingCache(true);
        return viewBitmap;
    }

    /**
     * 设置倒计时时间
     *
     * @param result 时间(单位：毫秒)
     */
    public void setCountDown(long result) {
        // Each branch fills in the largest non-zero unit and everything below it, and leaves the
        // larger units as empty strings. Example: 90061000 ms is 1 day, 1 h, 1 min and 1 s, giving
        // "1","1","1","1". For 3725000 ms there is no whole day, so day stays empty and hour,
        // minute and second are "1","2","5".
        long day = result / (24 * 60 * 60 * 1000);
        String strDay = "", strHour = "", strMinute = "", strSecond = "";
        if (day > 0) {
            strDay += day;
            long day_remain = result % (24 * 60 * 60 * 1000);
            long hour = day_remain / (60 * 60 * 1000);
            strHour += hour;
            long hour_remain = day_remain % (60 * 60 * 1000);
            long minute = hour_remain / (60 * 1000);
            strMinute += minute;
            long minute_remain = hour_remain % (60 * 1000);
            long second = minute_remain / (1000);
            strSecond += second;
        } else {
            long hour = result / (60 * 60 * 1000);
            if (hour > 0) {
                strHour += hour;
                long hour_remain = result % (60 * 60 * 1000);
                long minute = hour_remain / (60 * 1000);
                strMinute += minute;
                long minute_remain = hour_remain % (60 * 1000);
                long second = minute_remain / (1000);
                strSecond += second;
            } else {
                // Under one hour, only minutes and seconds can be filled. Under one minute, only
                // seconds are filled, and anything under 1000 ms yields "0".
                long minute = result / (60 * 1000);
                if (minute > 0) {
                    strMinute += minute;
                    long minute_remain = result % (60 * 1000);
                    long second = minute_remain / (1000);
                    strSecond += second;
                } else {
                    // A negative input fails every check above, lands here and produces a negative
                    // seconds string, which is not padded.
                    long second = result / (1000);
                    strSecond += second;
                }
            }
        }

        // Single digits get a leading zero, so "5" becomes "05" and 0 ms shows "00". Longer
        // strings, such as a 100-day count, pass through unchanged. An empty string hides that
        // field's group.
        if (!TextUtils.isEmpty(strDay)) {
            setDayNumbers(strDay.length() == 1 ? "0" + strDay : strDay);
        } else {
            setDayNumbers("");
        }
        if (!TextUtils.isEmpty(strHour)) {
            setHourNumbers(strHour.length() == 1 ? "0" + strHour : strHour);
        } else {
            setHourNumbers("");
        }
        if (!TextUtils.isEmpty(strMinute)) {
            setMinuteNumbers(strMinute.length() == 1 ? "0" + strMinute : strMinute);
        } else {
            setMinuteNumbers("");
        }
        if (!TextUtils.isEmpty(strSecond)) {
            setSecondNumbers(strSecond.length() == 1 ? "0" + strSecond : strSecond);
        } else {
            setSecondNumbers("");
        }
    }

    /**
     * Every non-empty string shows both the day group and its separator, whatever its length. Only
     * the empty string hides them.
     */
    private void setDayNumbers(String dayStr) {
        dayText.setText(dayStr);
        if (dayStr.length() == 0) {
            daySpot.setVisibility(GONE);
            dayLayout.setVisibility(GONE);
        } else if (dayStr.length() == 1) {
            daySpot.setVisibility(VISIBLE);
            dayLayout.setVisibility(VISIBLE);
        } else if (dayStr.length() == 2) {
            daySpot.setVisibility(VISIBLE);
            dayLayout.setVisibility(VISIBLE);
        } else {
            daySpot.setVisibility(VISIBLE);
            dayLayout.setVisibility(VISIBLE);
        }
    }

    private void setHourNumbers(String hourStr) {
        hourText.setText(hourStr);
        if (hourStr.length() == 0) {
            hourLayout.setVisibility(View.GONE);
            hourSpot.setVisibility(GONE);
        } else {
            hourSpot.setVisibility(VISIBLE);
            hourLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setMinuteNumbers(String minuteStr) {
        minuteText.setText(minuteStr);
        if (minuteStr.length() == 0) {
            minuteLayout.setVisibility(View.GONE);
            minuteSpot.setVisibility(GONE);
        } else {
            minuteSpot.setVisibility(VISIBLE);
            minuteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The separator is toggled only when unit labels are on. Without them, initViews hid it and it
     * must stay hidden.
     */
    private void setSecondNumbers(String secondStr) {
        secondText.setText(secondStr);
        if (secondStr.length() == 0) {
            secondLayout.setVisibility(View.GONE);
            if (showNyr) {
                secondSpot.setVisibility(GONE);
            }
        } else {
            secondLayout.setVisibility(View.VISIBLE);
            if (showNyr) {
                secondSpot.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Returns the cached bitmap for this size and text when one exists and is not recycled.
     * Otherwise it renders a fresh bold TextView in timeColor and stores the result, replacing any
     * recycled entry. Example: size 48 with "05" uses the key "48-05".
     */
    private Bitmap renderTextBitmap(String numStr) {
        String key = timeTextSize + "-" + numStr;
        if (bitmapCache.containsKey(key)) {
            Bitmap b = bitmapCache.get(key);
            if (b != null && !b.isRecycled()) {
                return b;
            }
        }
        // 缓存中没有可用的图片时重新绘制
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        textView.setTextColor(timeColor);
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
        textView.setText(numStr + "");
        Bitmap bitmap = measureViewToBitmap(textView);
        bitmapCache.put(key, bitmap);
        return bitmap;
    }
}
