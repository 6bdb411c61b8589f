/*
 * A text label with the app's standard text size, body color and font, which reports validation
 * errors by shaking and showing a toast instead of the usual TextView error popup.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

public class XMWLabel extends TextView {
	Context context;

	public XMWLabel(Context context) {
		super(context);
		this.context = context;
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTextColor(getResources().getColor(R.color.body_color));
		setTypeface(XmwUtils.getFont(context, 2));
	}
	public XMWLabel(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTextColor(getResources().getColor(R.color.body_color));
		setTypeface(XmwUtils.getFont(context, 2));
	}
	/**
	 * Focus is cleared and then requested again before the shake, so the label ends up focused;
	 * error must not be null.
	 */
	@Override
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
		this.startAnimation(shake);
		new XmwUtils().showToast(context, error.toString());
	}
	@Override
	public void setTextColor(ColorStateList colors) {
		super.setTextColor(colors);
	}
}
