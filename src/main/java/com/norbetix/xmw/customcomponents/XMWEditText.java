package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

/**
 * EditText with the theme background, the app's text size and font style 2. It can carry an
 * object for the caller (attach data), which the form post reads instead of the text where set.
 */
public class XMWEditText extends EditText {

	Context context;
	Object attachData;

	public XMWEditText(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.theme_edittext);
		setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTypeface(XmwUtils.getFont(context, 2));
	}

	/**
	 * Shows a shake and a toast instead of the inline error. error must be non-null.
	 */
	@Override
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
	}

	public void setAttachData(Object data) {
		attachData = data;
	}

	public Object getAttachData() {
		return attachData;
	}
}
