/*
 * Table row with a custom background that can flag a validation error by shaking and, when given a
 * message, showing a toast.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TableRow;

import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

public class XMWTableRow extends TableRow {
	
	Context context;
	Object attachData;

	public XMWTableRow(Context context) {
		super(context);
		
		this.context=context;
		setBackgroundResource(R.drawable.custom_row_background);
	}

	public XMWTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context=context;
		// Rows inflated from XML take their background from XmwUtils.getBackgroundDrawable with a
		// null second argument, not the drawable resource the code constructor uses, so the two
		// construction paths can look different.
		setBackgroundDrawable(XmwUtils.getBackgroundDrawable(context,null));
	}
	
	public void setError(CharSequence error){
		
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		
		// A null or empty message only shakes the row, with no toast.
		if(error!=null && error.length()>0) new XmwUtils().showToast(context, error.toString());
    }
}
