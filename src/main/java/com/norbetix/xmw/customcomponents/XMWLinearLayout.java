package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.selrator.mysiti.R;

public class XMWLinearLayout extends LinearLayout {

	public XMWLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.bg_color);
	}

	public XMWLinearLayout(Context context) {
		super(context);
		setBackgroundResource(R.color.bg_color);
	}

	/**
	 * Consumes every touch that reaches it. Events no child takes therefore never pass to the
	 * parent, but this layout's own click listener still fires.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return true;
	}
}
