package com.norbetix.xmw.calendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Dialog for picking one date on a CalendarView. A tapped day strictly between minDate and
 * maxDate (as in CalendarPeriodPick) becomes the selection and the title; other taps are ignored.
 * OK reports the selection, which starts at the given date.
 */
public class CalendarDatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(CalendarView view, int year, int monthOfYear, int dayOfMonth);
    }

    private final OnDateSetListener mCallBack;
    private final CalendarView mCalendarView;
    private Calendar selected;
    private final Calendar maxDate;
    private final Calendar minDate;

    /**
     * Format of the title, for example 5 March 2016 shows as 05/03/2016.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * @param monthOfYear zero-based, as in Calendar.MONTH
     */
    public CalendarDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                    int dayOfMonth, Calendar maxDate, Calendar minDate) {
        super(context);
        this.mCallBack = callBack;
        this.maxDate = maxDate;
        this.minDate = minDate;

        selected = DateHelper.createCalendar(year, monthOfYear, dayOfMonth, TimeZone.getDefault().getID());

        mCalendarView = new CalendarView(context);
        mCalendarView.setCurrentDay(selected);
        mCalendarView.registerCalendarDatePickObserver(new CalendarDatePick() {
            @Override
            public void onDatePicked(CalendarAdapter.DayCell date) {
                Calendar currentCal = date.getDate();
                if (currentCal.after(CalendarDatePickerDialog.this.minDate)
                        && currentCal.before(CalendarDatePickerDialog.this.maxDate)) {
                    selected = currentCal;
                    setTitle(simpleDateFormat.format(selected.getTime()));
                }
            }
        });
        setView(mCalendarView);
        setTitle(simpleDateFormat.format(selected.getTime()));

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallBack != null) {
                    mCallBack.onDateSet(mCalendarView, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                            selected.get(Calendar.DAY_OF_MONTH));
                }
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
