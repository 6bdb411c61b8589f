/*
 * Maps pager positions to months by their distance from CURRENT_PAGE, counted from the month of
 * currentDay. setMonth turns a date into that distance, and getMonth turns the pager's position
 * back into a month, so both depend on the same currentDay anchor. Each page is built fresh in
 * instantiateItem and removed in destroyItem, with no view reuse.
 */
package com.norbetix.xmw.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One page per month: CURRENT_PAGE shows the month of the current day, the pages before and after
 * it the months before and after. Each page is a "MMMM yyyy" title above a CalendarAdapter grid;
 * tapping a day tells the pick observer.
 */
public class MonthPagerAdapter extends PagerAdapter {

    /**
     * With the anchor at 499 there are 499 months before the current one and 500 after it; a
     * setMonth target outside that range has no page.
     */
    private static final int PAGE_COUNT = 1000;
    private static final int CURRENT_PAGE = 499;

    private final LayoutInflater inflater;
    private final ViewPager pager;
    private CalendarDatePick pickObserver;
    /**
     * Anchor of the position-to-month mapping; it is also handed to every grid so its day is
     * highlighted.
     */
    private Calendar currentDay;
    private SimpleDateFormat titleFormat = new SimpleDateFormat("MMMM yyyy");

    public MonthPagerAdapter(LayoutInflater inflater, ViewPager pager) {
        this.inflater = inflater;
        this.pager = pager;
        this.currentDay = Calendar.getInstance();
    }

    public void setPickObserver(CalendarDatePick observer) {
        this.pickObserver = observer;
    }

    /**
     * Marks current as the current day and shows its month.
     */
    public void setCurrentDay(Calendar current) {
        this.currentDay = current;
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so the pager jumps without animation to the anchor page
        // among pages rebuilt around the new day.
        pager.setCurrentItem(CURRENT_PAGE, false);
    }

    /**
     * Shows the month of the given date.
     */
    public void setMonth(Calendar month) {
        // The day of month is ignored. For example, currentDay in March 2016 (MONTH 2) and month
        // in January 2017 (MONTH 0) give (2017 - 2016) * 12 + 0 - 2 = 10, so page 509.
        int offset = (month.get(Calendar.YEAR) - currentDay.get(Calendar.YEAR)) * 12
                + month.get(Calendar.MONTH) - currentDay.get(Calendar.MONTH);
        pager.setCurrentItem(CURRENT_PAGE + offset);
    }

    /**
     * The first day of the month shown.
     */
    public Calendar getMonth() {
        return monthAt(pager.getCurrentItem());
    }

    private Calendar monthAt(int position) {
        Calendar month = DateHelper.createCalendar(currentDay.get(Calendar.YEAR), currentDay.get(Calendar.MONTH), 1,
                currentDay.getTimeZone().getID());
        // Calendar.add carries across years: from March 2016, position 489 gives -10 months, that
        // is May 2015.
        month.add(Calendar.MONTH, position - CURRENT_PAGE);
        return month;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, so a new current day shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = inflater.getContext();
        Calendar month = monthAt(position);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 8, 0, 8);
        title.setText(titleFormat.format(month.getTime()));
        page.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new CalendarAdapter(context, month, currentDay));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CalendarAdapter.DayCell cell = (CalendarAdapter.DayCell) parent.getItemAtPosition(position);
                // Weekday names and blanks have no date and are skipped, and nothing is sent
                // before setPickObserver is called.
                if (cell.getDate() != null && pickObserver != null) {
                    pickObserver.onDatePicked(cell);
                }
            }
        });
        page.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The page itself is returned as the key, which is what the identity check in
        // isViewFromObject and the cast in destroyItem expect.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
