/*
 * Lays out one month as a grid of day cells for an adapter-backed view. Each constructor builds 42
 * CalendarDay objects, six rows of seven. updateMonth then gets the month length, the number of
 * leading cells before day 1 and the previous month's length from CalendarHelper, and fillDays
 * writes a day number and lunar label into every cell. When the sixth row holds only next-month
 * days it is removed, leaving 35 cells. getView styles each cell from that state: "今天" for today,
 * white on Main for selected cells, grey for earlier days of the month, hidden text for other
 * months, and sold-out or price text.
 */
package com.example.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.calendar.custom.CustomAbsoluteSizeSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private Context context;  
    private boolean leapYear = false;
    private int daysInMonth = 0; 
    /**
     * Count of previous-month cells before day 1, which is also the grid index of day 1, so day d
     * sits at index leadingDays + d - 1.
     */
    private int leadingDays = 0;   
    private int prevMonthDays = 0;
    private List<CalendarDay> dayItems = new ArrayList<CalendarDay>();   
    private CalendarHelper calculator = null; 
    private LunarCalendar lunar = null; 
    private Resources resources = null;   
    private String yearText = "";  
    private String monthText = "";  
    private String dayText = "";  
    /**
     * The pattern has no zero padding, so the split parts of today's date match String.valueOf of
     * the year, month and day ints in fillDays.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    /**
     * Grid index of today's cell, or -1 when today is outside the shown month; getView greys
     * current-month cells before this index, so with -1 no cell is greyed.
     */
    private int todayPosition = -1;   
    private int[] dayMarks = null; 
    private String headerText = ""; 
    private String subHeaderText = "";   
    private String footerText = "";
    private String noteText = "";
    private String legendText = "";
    private String todayDate = ""; 
    private String todayYear = "";
    private String todayMonth = "";
    private String todayDay = "";
	private final int primaryColor,disableColor,linkColor,mainColor,whiteColor;
    
    public List<CalendarDay> getDays() {  
        return dayItems;  
    }  
      
    /**
     * this(context) runs first so today's date and the colors are set before updateMonth looks for
     * today's cell.
     */
    public CalendarAdapter(Context context, Resources rs, int year, int month, int day) {  
    	this(context);
        this.context = context;  
        for (int i = 0; i < 42; i++)  
            dayItems.add(new CalendarDay());  
  
        calculator = new CalendarHelper();  
        lunar = new LunarCalendar();  
        this.resources = rs;  
        this.yearText = String.valueOf(year);  
        this.monthText = String.valueOf(month);  
        this.dayText = String.valueOf(day);  
        updateMonth(Integer.parseInt(this.yearText), Integer.parseInt(this.monthText));  
    }  
    
    /**
     * Year and month must be decimal integer strings; anything else makes Integer.parseInt throw
     * NumberFormatException out of the constructor, because the parse runs before updateMonth's
     * try.
     */
    public CalendarAdapter(Context context, Resources rs, String year, String month) {  
    	this(context);
        this.context = context;  
        for (int i = 0; i < 42; i++)  
            dayItems.add(new CalendarDay());  
  
        calculator = new CalendarHelper();  
        lunar = new LunarCalendar();  
        this.resources = rs;  
        this.yearText = year;  
        this.monthText = month;   
        updateMonth(Integer.parseInt(this.yearText), Integer.parseInt(this.monthText));  
    }  
  
    @Override  
    public int getCount() {  
        // 42 cells, or 35 after updateMonth drops a last row made only of next-month days.
        return dayItems.size();  
    }  
  
    /**
     * Today's date and the colors are read once here, so an adapter kept open past midnight still
     * marks the day it was built.
     */
    public CalendarAdapter(Context context) {
		todayDate = dateFormat.format(new Date());
		todayYear = todayDate.split("-")[0];
		todayMonth = todayDate.split("-")[1];
		todayDay = todayDate.split("-")[2];
		primaryColor = ContextCompat.getColor(context, R.color.Primary);
		disableColor = ContextCompat.getColor(context, R.color.Disable);
		linkColor = ContextCompat.getColor(context, R.color.Link);
		mainColor = ContextCompat.getColor(context, R.color.Main);
		whiteColor = Color.WHITE;
	}
  
    public CalendarDay getDay(int position) {  
        return getDays().get(position);  
    }  

    @Override
    public Object getItem(int position) {
        return getDay(position);
    }

	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	if (convertView == null)  
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null); 
    	//init UI Controls;
    	LinearLayout dayLayout = (LinearLayout) convertView.findViewById(R.id.day_layout); 
        TextView dayText = (TextView) convertView.findViewById(R.id.day_text);  
        TextView priceText = (TextView) convertView.findViewById(R.id.price_text); 
        //get Current Day by index;
        CalendarDay day = dayItems.get(position);
        final String price=formatPrice(day.price);
        // The label has the form "<day>.<lunar text>", so the text before the first dot is the day
        // number.
        String strDay = day.label.split("\\.")[0];
    	if(todayPosition == position) {
    		dayText.setText("今天");
    	}else {
    		dayText.setText(strDay);
    	}
    	if(day.selected){//set Selected Cell
    		dayLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.Main));
    		dayText.setTextColor(whiteColor);
    		priceText.setTextColor(whiteColor);
    	}else{//set Default Style
    		dayLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
    		// Current-month cells are indices leadingDays through leadingDays + daysInMonth - 1;
    		// for example, 3 leading cells and 30 days give 3 through 32.
    		if(position < daysInMonth+leadingDays && position >= leadingDays){//is Current Month;
	    		if(position<todayPosition){//is ExpireDay;
	    			dayText.setTextColor(disableColor);
		    		priceText.setTextColor(Color.TRANSPARENT);
	    		}else{//is AvailableDay;
		    		dayText.setTextColor(primaryColor);
		    		priceText.setTextColor(mainColor);
	    		}
	    	}else{//hide Other Month Days;
	    		dayText.setTextColor(Color.TRANSPARENT);
	    		priceText.setTextColor(Color.TRANSPARENT);
	    	}
    	}
    	//set Status & Price
    	if (TextUtils.equals(day.available,"false")) {
    		priceText.setText("售罄");
    		if(day.selected){//Selected Color is diffrence;
    			priceText.setTextColor(whiteColor);
    		}else{
    			priceText.setTextColor(linkColor);
    		}
		} else if (!TextUtils.isEmpty(price)) {
			String priceLabel = "¥" + price+"起";
			SpannableStringBuilder priceStyle = new SpannableStringBuilder(priceLabel);
			CustomAbsoluteSizeSpan span = new CustomAbsoluteSizeSpan("起", priceLabel, priceText,
					Gravity.CENTER, context.getResources().getDimensionPixelSize(R.dimen.fontSize_Tiny), false);
			// The span covers only the trailing "起". For price "99", priceLabel is "¥99起" and the span
			// runs from 3 to 4.
			priceStyle.setSpan(span, price.length() + 1, priceStyle.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			priceText.setText(priceStyle);
		} else {
			priceText.setText("");
		}
        return convertView; 
    }  
    
    /**
     * Strips trailing zeros, then a trailing dot, only when the dot is past the first character
     * and the text splits into exactly two parts. "12.50" becomes "12.5" and "12.00" becomes "12",
     * while "100", "12." and ".5" are returned unchanged; null or empty input gives "".
     */
    private String formatPrice(String price) {
    	if(!TextUtils.isEmpty(price)){
    		if(price.indexOf(".")>0 && price.split("\\.").length==2){
    			return price.replaceAll("0+?$", "").replaceAll("[.]$", "");
    		}
    		return price;
    	}
    	return "";
	}

	/**
	 * Refills the list with 42 fresh cells; fillDays only rewrites cells already in the list, so a
	 * list trimmed to 35 stays at 35 until this runs.
	 */
	public void reset() {  
        dayItems.clear();  
        for (int i = 0; i < 42; i++)  
            dayItems.add(new CalendarDay());  
    }  
  
    public void updateMonth(int year, int month) {  
        // Any exception from the helpers or the fill is caught and printed, leaving the fields set
        // by earlier steps and the cells partly filled.
        try {  
            todayPosition = -1;  
            leapYear = calculator.isLeapYear(year);
            daysInMonth = calculator.getDaysInMonth(leapYear, month);
            leadingDays = calculator.getFirstDayOfWeek(year, month);
            // The previous month's length is computed with the shown year's leap flag.
            prevMonthDays = calculator.getDaysInMonth(leapYear, month - 1);
            fillDays(year, month);      
            // Index size - 7 starts the last row. With at most six leading cells, a current-month
            // day at index 35 is at least 30, so a value under 10 there is a next-month day. For
            // example, 2 leading cells and 30 days put next-month day 4 at index 35 and the row is
            // dropped; 5 leading cells and 31 days put day 31 there and all 42 cells stay.
            if ((dayItems.get(dayItems.size() - 7).day < 10))  
            {  
                for (int i = 0; i < 7; i++)  
                    dayItems.remove(dayItems.size() - 1);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }  
  
    private void fillDays(int year, int month) {  
        int nextMonthDay = 1;  
        for (int i = 0; i < dayItems.size(); i++) {  
            CalendarDay item = dayItems.get(i);  
            if (i < leadingDays) {  
                // Counts back from the previous month's last day: with 31 days and 3 leading
                // cells, cells 0 to 2 get 29, 30 and 31. Cells outside the month get only day and
                // label, not year, month or date.
                int dayZhuan = prevMonthDays - leadingDays + 1 + i;  
                String lunarDayText = lunar.getLunarDayText(year, month - 1, dayZhuan, false);  
                item.day = dayZhuan;
                item.label = dayZhuan + "." + lunarDayText;
            } else if (i < daysInMonth + leadingDays) {  
                item.year = year;  
                item.month = month;  
                int day = i - leadingDays + 1;  
                String nowday = String.valueOf(day);
                String lunarDayText = lunar.getLunarDayText(year, month, day, false);  
                item.day = day;
                item.label = day + "." + lunarDayText;
                if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(String.valueOf(nowday))) {
                    todayPosition = i;  
                }
                // These setters run for every current-month cell, so each text ends with the value
                // computed on the month's last day; the note comes from lunar.festivalCode as left
                // by the getLunarDayText call just before.
                setHeaderText(String.valueOf(year));
                setSubHeaderText(String.valueOf(month));
                String strZodiac = lunar.getYearZodiac(year);
                setFooterText(strZodiac);  
                String note = lunar.festivalCode == 0 ? "" : String.valueOf(lunar.festivalCode);
                setNoteText(note); 
                String legend = lunar.getYearNote(year);
                setLegendText(legend);
                if(nowday.length()==1){
                	nowday="0"+nowday;
                }
                // Month and day are zero-padded, so month 3, day 7 gives the year followed by
                // "-03-07".
                item.date = year+"-"+(month<10?"0"+month:month)+"-"+nowday;
            } else {  
                // Next-month cells count up from 1 in the cells after the month's last day.
                String lunarDayText = lunar.getLunarDayText(year, month + 1, nextMonthDay, false);
                item.day = nextMonthDay;
                item.label = nextMonthDay + "." + lunarDayText;
                nextMonthDay++;  
            }  
        }  
    }  
  
    public String getShowYear() {
        return yearText;
    }

    public String getShowMonth() {
        return monthText;
    }

    public String getDayLabel(int i) {  
        CalendarDay date = dayItems.get(i);
        return date.label;
    }  
  
    /**
     * The index of day 1 plus one row of 7; for example, 3 leading cells give 10.
     */
    public int getMonthStart() {  
        return leadingDays + 7;  
    }  
  
    public int getMonthEnd() {  
        return leadingDays + daysInMonth + 7 - 1;  
    }  
  
    /**
     * Removing the 7 added by getMonthStart and getMonthEnd, this holds for indices leadingDays
     * through leadingDays + daysInMonth - 1, the same range getView treats as the current month.
     */
    public boolean isInCurrentMonth(int i) {  
        return getMonthStart() <= i + 7 && i <= getMonthEnd() - 7;  
    }  
  
    public long getItemId(int i) {  
        return (long) i;  
    }  
  
    public String getHeaderText() {  
        return headerText;  
    }  
  
    public void setHeaderText(String text) {  
        this.headerText = text;  
    }  
      
    public String getSubHeaderText() {  
        return subHeaderText;  
    }  
  
    public void setSubHeaderText(String text) {  
        this.subHeaderText = text;  
    }   
      
    public String getFooterText() {  
        return footerText;  
    }  
  
    public void setFooterText(String zodiac) {  
        this.footerText = zodiac;  
    }
    
    public String getNoteText() {  
    	return noteText;  
    }  
      
    public void setNoteText(String text) {  
      this.noteText = text;  
    }
    
    public String getLegendText() {  
    	return legendText;  
    }  
      
    public void setLegendText(String text) {  
      this.legendText = text;  
    }

    public void onDaySelected(int year, int month, int day){
    	
    }
}
