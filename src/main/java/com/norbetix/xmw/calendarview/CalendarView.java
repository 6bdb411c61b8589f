/*
 * A LinearLayout that inflates a layout holding a ViewPager of months backed by MonthPagerAdapter.
 * Its public methods forward the current day, the shown month and the pick observer to that
 * adapter.
 */
package com.norbetix.xmw.calendarview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selrator.mysiti.R;

import java.util.Calendar;

public class CalendarView extends LinearLayout
{
    private ViewPager pager;
    private MonthPagerAdapter adapter;
    
    public CalendarView(final Context context) 
    {
        this(context, null);
    }
    
    public CalendarView(final Context context, final AttributeSet attrs) 
    {
        super(context, attrs);
        
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        inflater.inflate(R.layout.calendar_view, this, true);
        
        pager = (ViewPager) findViewById(R.id.calendar_view_pager);
        adapter = new MonthPagerAdapter(inflater, pager);
        pager.setAdapter(adapter);
        
        pager.setCurrentItem(499);
    }

    public final void registerCalendarDatePickObserver(CalendarDatePick observer) {
        // Reads the adapter back from the pager; it is the same MonthPagerAdapter held in the
        // adapter field that the other methods use.
        MonthPagerAdapter mpa = (MonthPagerAdapter) pager.getAdapter();
        mpa.setPickObserver(observer);

    }
    
    public final void setCurrentDay(Calendar current){
    	
    	adapter.setCurrentDay(current);
    
    }
    
    public final void setMonth(Calendar month){
    	adapter.setMonth(month);
    	
    }
    
    public final Calendar getMonth(){
    	
    	return adapter.getMonth();
    }
    

    
}
