/*
 * Shows a dialog for picking a date range with two tabs, "from" and "to", that share one calendar
 * area and one pair of month and year spinners. Switching tabs rebuilds the CalendarView, refills
 * the spinners for that tab's bounds and registers a pick observer. The observer stores an
 * in-range day in fromSelected or toSelected and writes it into that tab's text box. Spinner
 * changes go through updateDate to move the visible month. Done passes both selected dates to the
 * OnDateSetListener, while Cancel just closes the dialog.
 */
package com.norbetix.xmw.calendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.selrator.mysiti.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarPeriodPick extends AlertDialog implements DatePicker.OnDateChangedListener {

    /**
     * Receives the Calendars held in fromSelected and toSelected when Done is pressed; these are
     * the dialog's own objects, not the ones passed to the constructor.
     */
    public interface OnDateSetListener {
        void onDateSet(Calendar fromSelected, Calendar toSelected);
    }

    private final OnDateSetListener mCallBack;
    /**
     * Scratch Calendar reused by updateDate; its fields are overwritten on each call and then
     * handed to the month view.
     */
    private final Calendar mCalendar;
    private final DateFormat mTitleDateFormat;

    private Spinner monthSpinner;
    private Spinner yearSpinner;

    private int currentCtx = 0;

    /**
     * The default and bound fields keep the caller's Calendar objects as passed;
     * toDateCalendarView later overwrites toDefault in place.
     */
    private Calendar fromDefault;
    private Calendar fromMin;
    private Calendar fromMax;
    private Calendar toDefault;
    private Calendar toMin;
    private Calendar toMax;
    /**
     * The chosen dates start as copies of the defaults and change only when a picked day falls
     * inside the active tab's bounds.
     */
    private Calendar fromSelected;
    private Calendar toSelected;

    CalendarView mCalendarMonthView;

    /**
     * Format used for both tab text boxes; for example, 5 March 2024 shows as 05/03/2024.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Field initializers run after super(context) returns, so the dialog's inflater is ready here
     * and the view exists before the constructor body looks up the spinners.
     */
    private View mContentView = getLayoutInflater()
            .inflate(R.layout.calendar_period_picker_dialog_view, null);

    /**
     * @param context    The context the dialog is to run in.
     * @param callBack   How the parent is notified that the dates are set.
     * @param fromCal    The initial from date
     * @param fromMaxCal The maximum from date
     * @param fromMinCal The minimum from date
     * @param toCal      The initial to date
     * @param toMaxCal   The maximum to date
     * @param toMinCal   The minimum to date
     */

    public CalendarPeriodPick(Context context, OnDateSetListener callBack,
                              Calendar fromCal, Calendar fromMaxCal, Calendar fromMinCal,
                              Calendar toCal, Calendar toMaxCal, Calendar toMinCal) {
        super(context);

        this.monthSpinner = (Spinner) mContentView.findViewById(R.id.month_spinner);
        this.yearSpinner = (Spinner) mContentView.findViewById(R.id.year_spinner);

        this.fromDefault = fromCal;
        this.fromMax = fromMaxCal;
        this.fromMin = fromMinCal;
        this.toDefault = toCal;
        this.toMax = toMaxCal;
        this.toMin = toMinCal;

        // Copying the time into a new Calendar keeps later picks from changing fromCal and toCal,
        // which the default fields still reference.
        fromSelected = Calendar.getInstance();
        fromSelected.setTime(fromCal.getTime());

        toSelected = Calendar.getInstance();
        toSelected.setTime(toCal.getTime());

        mCallBack = callBack;

        mTitleDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        mCalendar = Calendar.getInstance();

        // The listeners and tab texts need mContentView and the defaults assigned above. The from
        // tab is opened last, which also creates mCalendarMonthView, the view that updateDate
        // relies on.
        initButtonActions();

        initTabActions();

        setView(mContentView);

        fromDateCalendarView();

    }

    void initButtonActions() {

        ((Button) mContentView.findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        ((Button) mContentView.findViewById(R.id.buttonDone)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both buttons dismiss the dialog; only Done reports, and only when a listener was
                // given.
                if (mCallBack != null) {
                    mCallBack.onDateSet(fromSelected, toSelected);
                }

                dismiss();
            }
        });

    }

    void initTabActions() {

        LinearLayout fromDateTab = (LinearLayout) mContentView.findViewById(R.id.from_date);

        fromDateTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromDateCalendarView();
            }
        });


        EditText fromDateTxt = (EditText) fromDateTab.findViewById(R.id.from_date_text);
        fromDateTxt.setText(simpleDateFormat.format(fromDefault.getTime()));
        //duplicate for textbox as well
        fromDateTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromDateCalendarView();
            }
        });


        LinearLayout toDateTab = (LinearLayout) mContentView.findViewById(R.id.to_date);

        toDateTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDateCalendarView();
            }
        });


        EditText toDateTxt = (EditText) toDateTab.findViewById(R.id.to_date_text);
        toDateTxt.setText(simpleDateFormat.format(toDefault.getTime()));
        //duplicate for textbox as well
        toDateTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDateCalendarView();
            }
        });

    }
    /**
     * Fills the month spinner with twelve names whose index matches Calendar.MONTH, so 0 is
     * January. The year spinner gets every year from minCal to maxCal inclusive. For bounds 2020
     * to 2025 and currentYear 2023, the adapter holds six entries and position 3 is selected; a
     * year outside the range gives position -1 from getPosition.
     */
    private void initSpinners(Spinner monthSpinner, Spinner yearSpinner, Context context, int currentMonth, int currentYear, Calendar minCal, Calendar maxCal) {

        //Initialise the month spinner with all months of the year.
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        monthAdapter.add("January");
        monthAdapter.add("Feburary");
        monthAdapter.add("March");
        monthAdapter.add("April");
        monthAdapter.add("May");
        monthAdapter.add("June");
        monthAdapter.add("July");
        monthAdapter.add("August");
        monthAdapter.add("September");
        monthAdapter.add("October");
        monthAdapter.add("November");
        monthAdapter.add("December");
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setSelection(currentMonth);

        //Initialise the year spinner with min-max range.
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        for (int i = minCal.get(Calendar.YEAR); i <= maxCal.get(Calendar.YEAR); i++) {
            yearAdapter.add("" + i);
        }
        yearSpinner.setAdapter(yearAdapter);
        int yearSelection = yearAdapter.getPosition("" + currentYear);
        yearSpinner.setSelection(yearSelection);
    }

    /**
     * DatePicker callback; forwards to updateDate with the month still zero-based.
     */
    @Override
    public final void onDateChanged(DatePicker view, int year, int month, int day) {

        updateDate(year, month, day);
    }

    /**
     * Update the current date.
     *
     * @param year  The year.
     * @param month The month which is <strong>starting from zero</strong>.
     * @param day   The day of the month.
     */
    public final void updateDate(int year, int month, int day) {

        // The fields are set on the shared mCalendar one at a time, and then whichever month view
        // the last tab switch created is moved to that month.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        mCalendarMonthView.setMonth(mCalendar);
    }


    /**
     * Rebuilds the calendar area for the from tab. The old CalendarView is removed and a new one
     * starts on fromDefault's day, so only the observer registered below is attached. currentCtx
     * records 0 for this tab.
     */
    void fromDateCalendarView() {
        currentCtx = 0;
        LinearLayout tabContentView = (LinearLayout) mContentView.findViewById(R.id.calendarlayout);
        tabContentView.removeAllViews();

        mCalendarMonthView = new CalendarView(this.getContext());
        mCalendarMonthView.setCurrentDay(DateHelper.createCalendar(fromDefault.get(Calendar.YEAR), fromDefault.get(Calendar.MONTH), fromDefault.get(Calendar.DAY_OF_MONTH), TimeZone.getDefault().getID()));
        tabContentView.addView(mCalendarMonthView);

        initSpinners(monthSpinner, yearSpinner, this.getContext(), fromDefault.get(Calendar.MONTH), fromDefault.get(Calendar.YEAR), fromMin, fromMax);
        attachSpinnerListener();
        mCalendarMonthView.registerCalendarDatePickObserver(new CalendarDatePick() {
            @Override
            public void onDatePicked(CalendarAdapter.DayCell date) {
                Calendar currentCal = date.getDate();

                Log.v("Debug", "mincal:  " + fromMin.get(Calendar.DAY_OF_MONTH) + "/" + (fromMin.get(Calendar.MONTH) + 1) + "/" + fromMin.get(Calendar.YEAR));
                Log.v("Debug", "currcal:  " + currentCal.get(Calendar.DAY_OF_MONTH) + "/" + (currentCal.get(Calendar.MONTH) + 1) + "/" + currentCal.get(Calendar.YEAR));

                // Both checks are strict, so a day equal to fromMin or fromMax is ignored and the
                // previous selection and text stay.
                if (currentCal.after(fromMin) && currentCal.before(fromMax)) {
                    fromSelected = Calendar.getInstance();
                    fromSelected.setTime(currentCal.getTime());

                    LinearLayout fromDateTab = (LinearLayout) mContentView.findViewById(R.id.from_date);
                    EditText fromDateTxt = (EditText) fromDateTab.findViewById(R.id.from_date_text);
                    fromDateTxt.setText(simpleDateFormat.format(fromSelected.getTime()));
                }
            }
        });
        setTitle("Pick From Date");
        // The visible bottom bar marks the active tab; INVISIBLE keeps the other bar's space in
        // the layout.
        LinearLayout fromDateTab_bottomBar = (LinearLayout) mContentView.findViewById(R.id.from_date);
        fromDateTab_bottomBar.findViewById(R.id.from_date_bottom_bar).setVisibility(View.VISIBLE);
        LinearLayout toDateTab_bottomBar = (LinearLayout) mContentView.findViewById(R.id.to_date);
        toDateTab_bottomBar.findViewById(R.id.to_date_bottom_bar).setVisibility(View.INVISIBLE);

    }

    void toDateCalendarView() {
        currentCtx = 1;
        LinearLayout tabContentView = (LinearLayout) mContentView.findViewById(R.id.calendarlayout);
        tabContentView.removeAllViews();
        // Opening the to tab writes the chosen from date into toDefault, so the calendar and
        // spinners start there. toDefault is the toCal object given to the constructor, so that
        // object changes too. toSelected stays the same until a day is picked.
        if (fromSelected != null) {
            toDefault.setTime(fromSelected.getTime());
        }
        mCalendarMonthView = new CalendarView(this.getContext());
        mCalendarMonthView.setCurrentDay(DateHelper.createCalendar(toDefault.get(Calendar.YEAR), toDefault.get(Calendar.MONTH), toDefault.get(Calendar.DAY_OF_MONTH), TimeZone.getDefault().getID()));
        tabContentView.addView(mCalendarMonthView);
        initSpinners(monthSpinner, yearSpinner, this.getContext(), toDefault.get(Calendar.MONTH), toDefault.get(Calendar.YEAR), toMin, toMax);
        attachSpinnerListener();
        mCalendarMonthView.registerCalendarDatePickObserver(new CalendarDatePick() {
            @Override
            public void onDatePicked(CalendarAdapter.DayCell date) {
                Calendar currentCal = date.getDate();

                Log.v("Debug", "mincal:  " + toMin.get(Calendar.DAY_OF_MONTH) + "/" + (toMin.get(Calendar.MONTH) + 1) + "/" + toMin.get(Calendar.YEAR));
                Log.v("Debug", "currcal:  " + currentCal.get(Calendar.DAY_OF_MONTH) + "/" + (currentCal.get(Calendar.MONTH) + 1) + "/" + currentCal.get(Calendar.YEAR));

                // Same strict bounds check as on the from tab, here against toMin and toMax.
                if (currentCal.after(toMin) && currentCal.before(toMax)) {
                    toSelected = Calendar.getInstance();
                    toSelected.setTime(currentCal.getTime());

                    LinearLayout toDateTab = (LinearLayout) mContentView.findViewById(R.id.to_date);
                    EditText toDateTxt = (EditText) toDateTab.findViewById(R.id.to_date_text);
                    toDateTxt.setText(simpleDateFormat.format(toSelected.getTime()));
                }
            }
        });
        setTitle("Pick To Date");
        LinearLayout fromDateTab_bottomBar = (LinearLayout) mContentView.findViewById(R.id.from_date);
        fromDateTab_bottomBar.findViewById(R.id.from_date_bottom_bar).setVisibility(View.INVISIBLE);
        LinearLayout toDateTab_bottomBar = (LinearLayout) mContentView.findViewById(R.id.to_date);
        toDateTab_bottomBar.findViewById(R.id.to_date_bottom_bar).setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves both spinners and reads both on each call, so a change to either one
     * gives a full year and month. Each tab switch sets it again on the same two spinners.
     */
    void attachSpinnerListener() {

        AdapterView.OnItemSelectedListener l = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int newYear = Integer.parseInt((String) yearSpinner.getSelectedItem());
                int newMonth = monthSpinner.getSelectedItemPosition();
                // The day comes from fromDefault, even on the to tab, limited to the picked month's length.
                Calendar monthCal = Calendar.getInstance();
                // clear() drops the current time and day so getActualMaximum measures the picked
                // month. For example, a fromDefault day of 31 with February 2023 gives min(31, 28)
                // = 28, and February 2024 gives 29.
                monthCal.clear();
                monthCal.set(newYear, newMonth, 1);
                int newDay = Math.min(fromDefault.get(Calendar.DAY_OF_MONTH), monthCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                updateDate(newYear, newMonth, newDay);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        };
        yearSpinner.setOnItemSelectedListener(l);
        monthSpinner.setOnItemSelectedListener(l);
    }
}
