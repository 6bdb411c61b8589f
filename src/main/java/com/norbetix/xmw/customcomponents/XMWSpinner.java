/*
 * Spinner that applies a themed background and minimum height, can carry an arbitrary attached
 * object, and signals validation errors by refocusing, shaking and showing a toast. It also
 * reports each call to setSelection(int) to a separate listener, even when the position is already
 * selected.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

public class XMWSpinner extends Spinner {
	
	/**
	 * Kept so setError can load the shake animation and show the toast.
	 */
	Context context;
	Object attachData;
	AdapterView.OnItemSelectedListener listener;
	
	public XMWSpinner(Context context) {
		super(context);
		
		this.context=context;
		setMinimumHeight(35);
		setBackgroundResource(R.drawable.theme_spinner);
	}

	public XMWSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context=context;
		setMinimumHeight(35);
		setBackgroundResource(R.drawable.theme_spinner);
	}
	
	public void setError(CharSequence error){
		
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

	@Override
	public void setSelection(int position) {
		
	    super.setSelection(position);
	   
	    // Notify the listener even when the selection did not change
	    if(listener != null) {
	      // The listener receives a null parent, a null view and an id of 0, so it must rely on
	      // the position alone.
	      listener.onItemSelected(null, null, position, 0);
	    }
	}
	
	/**
	 * Stored apart from the regular OnItemSelectedListener; within this class it is called only
	 * from the setSelection(int) override.
	 */
	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
		
	    this.listener = listener;
	}
}
