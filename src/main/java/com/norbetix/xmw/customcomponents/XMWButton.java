package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

/**
 * Button with the theme background, the app's text size and font style 1.
 */
public class XMWButton extends Button {

	public XMWButton(Context context) {
		super(context);
		setMinimumHeight(35);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setBackgroundResource(R.drawable.theme_button);
		setTypeface(XmwUtils.getFont(context, 1));
	}
}
