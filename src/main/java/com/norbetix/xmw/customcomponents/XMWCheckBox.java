package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

/**
 * CheckBox with the app's text size, body colour and font style 2. The attribute constructor
 * serves layouts that use it as their root (list rows). Attach data holds the box's value.
 */
public class XMWCheckBox extends CheckBox {

	Object attachData;

	public XMWCheckBox(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTextColor(getResources().getColor(R.color.body_color));
		setTypeface(XmwUtils.getFont(context, 2));
	}

	public XMWCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTextColor(getResources().getColor(R.color.body_color));
		setTypeface(XmwUtils.getFont(context, 2));
	}

	public void setAttachData(Object data) {
		attachData = data;
	}

	public Object getAttachData() {
		return attachData;
	}
}
