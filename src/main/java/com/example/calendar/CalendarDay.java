package com.example.calendar;

/**
 * One cell of the booking calendar: its date (year, month, day; date as yyyy-MM-dd), the label
 * the grid shows ("day.lunar day"), and what the screen fills in for a departure on that day
 * (price, seats, whether it is on sale, whether it is selected).
 */
public class CalendarDay {
    /**
     * year, month and day are the numeric form of date.
     */
    public int year;
    public int month;
    public int day;
    public String date;
    public String dateString;
    public String label;
    public String dayText;
    public String lunarText;
    /**
     * price through available are filled in by the screen for a departure on this day.
     */
    public String departureDate;
    public String price;
    public String showPrice;
    public String remainSeat;
    /**
     * A string, not a boolean.
     */
    public String available;
    /**
     * false until the cell is chosen.
     */
    public boolean selected;
}
