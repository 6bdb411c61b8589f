/*
 * Builds themed toasts by inflating a custom layout, then setting its message text, colour,
 * background and font, and returns a plain Toast configured with that view and duration. The
 * subclass constructor only passes the context through.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

public class XMWToast extends Toast {

	public XMWToast(Context context) {// must override this public constructor
		super(context);
	}

	/**
	 * Make Text
	 */
	public static Toast makeText(Context context, CharSequence text, int duration) {

		// A plain Toast is returned, not an XMWToast, and the caller still has to call show().
		Toast result = new Toast(context);

		LayoutInflater inflate =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.custom_toast, null);

		// Relies on the custom_toast layout holding a TextView with the id message.
		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setText(text);
		v.setBackgroundResource(R.drawable.theme_others);
		tv.setTextColor(context.getResources().getColor(R.color.body_color));
		tv.setTypeface(XmwUtils.getFont(context, 2));

		result.setView(v);
		result.setDuration(duration);

		return result;
	}
}
