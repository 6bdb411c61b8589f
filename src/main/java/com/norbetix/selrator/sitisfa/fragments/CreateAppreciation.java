/*
 * Inflates the server-defined appreciation form and limits its APPRECIATION_TEXT field to 70
 * characters.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

public class CreateAppreciation extends SimpleDotForm
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.xmw_simple_form_screen,
				container, false);
		inflateScreen(rootView);
		// The tag lookup works only after inflateScreen has built mainLayout.
		UtilsSitiBroadband.setEditTextMaxLength(70, (XMWEditText) mainLayout.findViewWithTag("APPRECIATION_TEXT"));
		return rootView;
	}
}
