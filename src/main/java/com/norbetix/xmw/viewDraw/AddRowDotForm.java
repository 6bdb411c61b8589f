/*
 * Fragment that draws a DotForm screen for adding a row. Its data arrives through the
 * four-argument constructor: a DotFormPost, the display and post maps forwarded from the previous
 * screen, and the data attached to the button that opened it. When the view is created, the form
 * id is read from the button data, the matching DotForm is looked up in the current module's form
 * map, and a DotFormDraw renders the header and body into the inflated layout.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selrator.mysiti.R;

import java.util.HashMap;

public class AddRowDotForm extends XMWFragment {

	XMWActivity activity;
	HashMap<String, Object> dataForNextScreenDisplay, dataForNextScreenPost,
			buttonAttachData;
	DotFormDraw dotFormDraw;
	private XMWLinearLayout mainLayout;
	String dotFormId = "";
	/**
	 * Row number handed to drawDotForm; nothing in this class changes it from 1.
	 */
	int rowNo = 1;
	DotFormPost dotFormPost;

	public AddRowDotForm() {
	}

	public AddRowDotForm(DotFormPost dotFormPost,
			HashMap<String, Object> dataForNextScreenDisplay2,
			HashMap<String, Object> dataForNextScreenPost2,
			HashMap<String, Object> buttonAttachData) {

		this.dotFormPost = dotFormPost;
		this.dataForNextScreenDisplay = dataForNextScreenDisplay2;
		this.dataForNextScreenPost = dataForNextScreenPost2;
		this.buttonAttachData = buttonAttachData;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (XMWActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.xmw_add_row_screen, container, false);

		inflateScreen(v);
		return v;

	}

	public void inflateScreen(View view) {
		try {

			XMWLinearLayout headerLayout = (XMWLinearLayout) view
					.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);

			// The form id comes from the opening button's attached data, where it must be stored
			// as a String under FORM_ID.
			dotFormId = (String) buttonAttachData.get("FORM_ID".toString());

			ClientVariable clientVariable = ClientVariable
					.getInstance(ClientVariable.currentModuleContext());
			DotForm dotForm = (DotForm) clientVariable.getDOT_FORM_MAP().get(dotFormId);

			dotFormDraw = new DotFormDraw(activity, this, mainLayout);

			dotFormDraw.drawDotForm(headerLayout, mainLayout, activity,
					dotForm, dotFormPost, dataForNextScreenDisplay,
					dataForNextScreenPost, rowNo);

		} catch (Exception e) {
			// Any failure while looking up or drawing the form is only printed, and the inflated
			// view is returned as it stands.
			e.printStackTrace();
		}
	}

}
