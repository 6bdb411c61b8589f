/*
 * TableLayout that paints the app's background colour behind itself, with the same setup whether
 * it is built in code or inflated from XML.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.selrator.mysiti.R;

public class XMWTableLayout extends TableLayout {
	
	public XMWTableLayout(Context context) {
		super(context);
		setBackgroundResource(R.color.bg_color);
	}

	public XMWTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.bg_color);
	}
}
