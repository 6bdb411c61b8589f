package com.norbetix.xmw.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Cells of one month for a seven-column grid: a row of weekday names, blank cells up to the
 * weekday of the 1st, then one cell per day. Only day cells are enabled; the current day is shown
 * bold on a grey background.
 */
public class CalendarAdapter extends BaseAdapter {

    /**
     * One grid cell. getDate() is the start of the day, or null for a weekday name or a blank.
     */
    public static class DayCell {
        private final Calendar date;
        private final String text;

        DayCell(Calendar date, String text) {
            this.date = date;
            this.text = text;
        }

        public Calendar getDate() {
            return date;
        }
    }

    private final Context context;
    private final Calendar currentDay;
    private final ArrayList<DayCell> cells = new ArrayList<DayCell>();

    /**
     * month is any day of the month to show; currentDay may be null.
     */
    public CalendarAdapter(Context context, Calendar month, Calendar currentDay) {
        this.context = context;
        this.currentDay = currentDay;

        String timeZoneId = month.getTimeZone().getID();
        Calendar first = DateHelper.createCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, timeZoneId);
        int firstDayOfWeek = first.getFirstDayOfWeek();

        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            cells.add(new DayCell(null, weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]));
        }
        int blanks = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            cells.add(new DayCell(null, ""));
        }
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            Calendar date = DateHelper.createCalendar(first.get(Calendar.YEAR), first.get(Calendar.MONTH), day, timeZoneId);
            cells.add(new DayCell(date, String.valueOf(day)));
        }
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return cells.get(position).date != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cellView = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
        DayCell cell = cells.get(position);
        cellView.setText(cell.text);
        cellView.setGravity(Gravity.CENTER);
        cellView.setPadding(0, 12, 0, 12);
        if (cell.date != null && isSameDay(cell.date, currentDay)) {
            cellView.setTypeface(Typeface.DEFAULT_BOLD);
            cellView.setBackgroundColor(Color.LTGRAY);
        } else {
            cellView.setTypeface(cell.date == null ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            cellView.setBackgroundColor(Color.TRANSPARENT);
        }
        return cellView;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }
}
