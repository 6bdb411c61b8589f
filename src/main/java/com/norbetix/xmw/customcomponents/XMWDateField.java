package com.norbetix.xmw.customcomponents;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Field that cannot be typed in and opens a DatePickerDialog on tap. The text is "dd/MM/yyyy",
 * starting at currentDate. The dialog is bounded by minDate and maxDate when minDate is before
 * maxDate; equal limits (none defined) leave it unbounded.
 */
public class XMWDateField extends XMWEditText {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	XMWActivity activity;
	Calendar maxDate;
	Calendar minDate;
	/**
	 * When true the dialog shows the compact spinner picker without the calendar.
	 */
	boolean isMinified;

	public XMWDateField(XMWActivity activity, Calendar maxDate, Calendar minDate, Calendar currentDate, boolean isMinified) {
		super(activity);
		this.activity = activity;
		this.maxDate = maxDate;
		this.minDate = minDate;
		this.isMinified = isMinified;

		// With no key listener and no focus, the keyboard does not open, so input comes only from
		// the dialog.
		setKeyListener(null);
		setCursorVisible(false);
		setFocusable(false);
		if (currentDate != null) {
			setText(dateFormat.format(currentDate.getTime()));
		}

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
	}

	@SuppressWarnings("deprecation")
	void showDatePicker() {

		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, monthOfYear, dayOfMonth);
				setText(dateFormat.format(picked.getTime()));
			}
		};

		// The dialog opens on the shown date, or today when the text is empty or not a date.
		Calendar shown = Calendar.getInstance();
		if (getText().toString().length() > 0) {
			try {
				shown.setTime(dateFormat.parse(getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		DatePickerDialog dpd = new DatePickerDialog(activity, mDateSetListener, shown.get(Calendar.YEAR),
				shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
		if (minDate != null && maxDate != null && minDate.before(maxDate)) {
			dpd.getDatePicker().setMinDate(minDate.getTimeInMillis());
			dpd.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		}
		if (isMinified) {
			dpd.getDatePicker().setCalendarViewShown(false);
		}
		dpd.show();
	}
}
