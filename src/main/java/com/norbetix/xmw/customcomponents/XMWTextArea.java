/*
 * Multi-line text display, at least three lines tall, styled with the theme background, the shared
 * text size and the app font. It has an attached-object slot, and it reports errors by refocusing,
 * shaking and showing a toast.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

public class XMWTextArea extends TextView {
	
	/**
	 * Used by setError for the animation and the toast.
	 */
	Context context;
	Object attachData;

	@SuppressWarnings("deprecation")
	public XMWTextArea(Context context) {
		super(context);
		
		this.context=context;
		setBackgroundResource(R.drawable.theme_others);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTypeface(XmwUtils.getFont(context, 2));
		setMinLines(3);
	}
	
	/**
	 * Replaces TextView's own error popup: instead of an error icon, the view regains focus,
	 * shakes and shows the message as a toast.
	 */
	@Override
	public void setError(CharSequence error) {
		
        clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
    }
	
	public void setAttachData(Object data){
    	
    	attachData = data;
    }
	
	public Object getAttachData(){
    
		return attachData;
    }
}
