/*
 * Tap-to-pick time input built on the app's edit text: typing is disabled, the field starts with
 * the current time, and a tap opens a 12-hour TimePickerDialog seeded from the displayed text. A
 * picked time is stored as "H:m" in attachData and shown through getFormattedTime as "hh:mm:AM" or
 * "hh:mm:PM". The click handler parses either text form back into a 24-hour hour.
 */
package com.norbetix.xmw.customcomponents;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TimePicker;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.Calendar;

public class XMWTimeField extends XMWEditText {

	/**
	 * Used as the dialog's context and by setError.
	 */
	Context context;

	@SuppressWarnings("deprecation")
	public XMWTimeField(final Context context) {
		super(context);
		this.context = context;

		setBackgroundResource(R.drawable.theme_edittext);
		// With no key listener, no cursor and no focus the field cannot be typed into; because it
		// is not focusable, a tap goes straight to the click listener instead of first taking
		// focus.
		setKeyListener(null);
		setCursorVisible(false);
		setFocusable(false);
		setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTypeface(XmwUtils.getFont(context, 2));
		Calendar c = Calendar.getInstance();
		// The initial text has no padding and no AM/PM, e.g. "9:5" at 09:05, and attachData stays
		// unset until a time is picked.
		setText(c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE));

		setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xmw_timefield, 0);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

						setAttachData(hourOfDay + ":" + minute);
						setText(getFormattedTime(hourOfDay, minute));
					}
				};

				int hour, min;

				if (getText().toString().length() > 0) {

					// Text is "hh:mm:AM/PM", or "H:m" before a time was picked
					String s[] = getText().toString().split(":");
					int h = Integer.parseInt(s[0]);
					int m = Integer.parseInt(s[1]);

					// Converts 12-hour text to 24-hour: "02:30:PM" gives 14, "12:15:AM" gives 0
					// and "12:40:PM" stays 12; two-part text is already 24-hour.
					if (s.length > 2 && s[2].trim().equalsIgnoreCase("pm") && h < 12) h = h + 12;
					else if (s.length > 2 && s[2].trim().equalsIgnoreCase("am") && h == 12) h = 0;

					hour = h;
					min = m;

				} else {

					Calendar now = Calendar.getInstance();
					hour = now.get(Calendar.HOUR_OF_DAY);
					min = now.get(Calendar.MINUTE);
				}

				// The final false asks for a 12-hour dialog, matching the AM/PM text format.
				final TimePickerDialog tpd = new TimePickerDialog(context, mTimeSetListener, hour, min, false);
				tpd.show();
			}
		});
	}

	/**
	 * Get formatted time
	 */
	public static String getFormattedTime(int hourOfDay, int min) {

		String hour = "", minute = "", forDay = "";

		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, min);

		if (cal.get(Calendar.AM_PM) == 0) forDay = "AM";
		else if (cal.get(Calendar.AM_PM) == 1) forDay = "PM";

		// Calendar.HOUR is 0 at both midnight and noon, so 0 is shown as 12; e.g. hourOfDay 0 and
		// min 7 give "12:07:AM", and 13 and 5 give "01:05:PM".
		if (cal.get(Calendar.HOUR) == 0) hour = "12";
		else hour = Integer.toString(cal.get(Calendar.HOUR));

		minute += cal.get(Calendar.MINUTE);

		if (Integer.parseInt(hour) < 10) hour = "0" + hour;
		if (Integer.parseInt(minute) < 10) minute = "0" + minute;

		return hour + ":" + minute + ":" + forDay;
	}

	@Override
	public void setError(CharSequence error) {

		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
	}
}
