/*
 * Fragment that shows the about screen by inflating its layout and placing a header, titled with
 * the about string, into the layout's headerLayout. The hosting activity is captured in onCreate,
 * which runs before onCreateView, so inflateScreen can pass it to the header drawer.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selrator.mysiti.R;

public class AboutScreen extends Fragment {

	XMWActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.xmw_about_screen, container, false);
		inflateScreen(v);
		return v;

	}

	private void inflateScreen(View v) {
		XMWLinearLayout headerLayout = null;

		try {
			headerLayout = (XMWLinearLayout) v.findViewById(R.id.headerLayout);
		
			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, getResources()
					.getString(R.string.about));

		} catch (Exception e) {

			// A failure to find the layout or draw the header is only printed, and onCreateView
			// still returns the inflated view.
			e.printStackTrace();
		}

	}
}
