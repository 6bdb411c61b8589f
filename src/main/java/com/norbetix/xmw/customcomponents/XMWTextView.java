/*
 * Single-line label styled with a grey background, the body text colour, the shared text size, a
 * minimum height and the app font, set up the same way for code and XML construction. setError
 * replaces TextView's inline error indicator with a refocus, a shake and a toast, and the
 * attach-data pair lets callers hang any object on the view for later lookup.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

public class XMWTextView extends TextView {

	Context context;
	Object attachData;

	@SuppressWarnings("deprecation")
	public XMWTextView(Context context) {
		super(context);

		this.context = context;
		setBackgroundColor(ContextCompat.getColor(context,R.color.grey_background));
		// The deprecation warning suppressed above comes from Resources.getColor(int) here; the
		// background colour goes through ContextCompat instead.
		setTextColor(getResources().getColor(R.color.body_color));
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		// One line at most, and at least COMPONENT_HEIGHT tall.
		setMaxLines(1);
		setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		setTypeface(XmwUtils.getFont(context, 2));
	}
	
	@SuppressWarnings("deprecation")
	public XMWTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		setBackgroundColor(ContextCompat.getColor(context,R.color.grey_background));
		setTextColor(getResources().getColor(R.color.body_color));
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setMaxLines(1);
		setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		setTypeface(XmwUtils.getFont(context, 2));
	}

	@Override
	public void setError(CharSequence error) {

		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
	}

	/**
	 * The view never reads this object; it only stores it and hands it back through getAttachData.
	 */
	public void setAttachData(Object data) {

		attachData = data;
	}

	public Object getAttachData() {

		return attachData;
	}
}
