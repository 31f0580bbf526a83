/*
 * Gregorian month lengths and the weekday offset of a month's first day, for laying out a calendar
 * grid.
 */
package com.example.calendar;

import java.util.Calendar;

public class CalendarHelper {
  private int daysInMonth = 0;
  private int firstDayOffset = 0;

  public boolean isLeapYear(int year){
    // 1900 fails both rules, while 2000 passes the first.
    if (year%100 == 0 && year%400 == 0) return true;
    if (year%100 != 0 && year%4 == 0) return true;
    return false;
  }

	/**
	 * @param isLeapYear: 闰年决定2月的天数.
	 * @param month: 月份
	 * @return int: 当前月份有多少天
	 */
  public int getDaysInMonth(boolean isLeapYear, int month){
    switch (month){
      case 1:
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
        daysInMonth = 31; break;
      case 2:
        if(isLeapYear) daysInMonth = 29;
        else daysInMonth = 28;
        break;
      case 4:
      case 6:
      case 9:
      case 11:
        daysInMonth = 30; break;
      // A month outside 1 to 12 returns the value from the previous call, or 0 on a new instance.
      default: break;
    }
    return daysInMonth;
  }

  public int getFirstDayOfWeek(int year, int month){
    Calendar c = Calendar.getInstance();
    c.set(year, month - 1, 1);
    // month is 1-based, hence the minus one; DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so the
    // offset is 0 to 6.
    firstDayOffset = c.get(Calendar.DAY_OF_WEEK) - 1;
    return firstDayOffset;
  }

}
