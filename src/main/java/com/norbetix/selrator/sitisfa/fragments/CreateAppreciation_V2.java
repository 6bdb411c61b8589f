/*
 * Appreciation form that also fills the EMP_DISPLAY_NAME field from broadcasts. A receiver for the
 * "Fire on search result" action is registered on the activity when the view is created and
 * unregistered when it is destroyed. Each broadcast carrying APPENDED_DISPLAY_NAME is reduced by
 * setDisplayName and written into that field.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

public class CreateAppreciation_V2 extends SimpleDotForm
{
	XMWEditText displayName;
	CustomReceiver customReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
		inflateScreen(rootView);
		//SET THE EmpDisplayName
		displayName = (XMWEditText) mainLayout.findViewWithTag("EMP_DISPLAY_NAME");
		UtilsSitiBroadband.setEditTextMaxLength(70, (XMWEditText) mainLayout.findViewWithTag("APPRECIATION_TEXT"));
		
		registerRexeiver();
		
		return rootView;
	}
	
	private void registerRexeiver()
	{
		customReceiver = new CustomReceiver();
		IntentFilter intentFilter = new IntentFilter("Fire on search result");
		activity.registerReceiver(customReceiver, intentFilter); // register to
																	// receive
																	// events
	}
	
	@Override
	public void onDestroyView()
	{
		// Clearing the field after unregistering keeps a second call from unregistering the same
		// receiver again.
		if (customReceiver != null)
		{
			activity.unregisterReceiver(customReceiver);
			customReceiver = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Splits on "-" and joins, with no separator, pieces 1 and 2, each only if at least two pieces
	 * follow it. "a-b-c-d-e" gives "bc", "a-b-c-d" gives "b", and three or fewer pieces give an
	 * empty name.
	 */
	private void setDisplayName(String appendedDisplayName)
	{
		String[] results = appendedDisplayName.split("-");
		StringBuilder stringBuilder = new StringBuilder();
		for(int i = 1; i < results.length - 2; i++)
		{
			if(i < 3)
			{
				stringBuilder.append(results[i]);
			}
		}
		String displayNameTemp = new String(stringBuilder);
		displayName.setText(displayNameTemp);
	}
	
	class CustomReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.e("CustomReceiver", "onReceive");
			if (intent.hasExtra("APPENDED_DISPLAY_NAME"))
			{
				String appendedDisplayName = intent.getExtras().getString("APPENDED_DISPLAY_NAME");
				Log.e("CreateApp_V2", "appendedDisplayName = "+appendedDisplayName);
				//split the appendedDisplayName into parts and extract the required part use that for displayName
				setDisplayName(appendedDisplayName);
			}
		}
	}
}
