package com.norbetix.xmw.calendarview;

/**
 * Told when a day of a month grid is tapped.
 */
public interface CalendarDatePick {
    void onDatePicked(CalendarAdapter.DayCell date);
}
