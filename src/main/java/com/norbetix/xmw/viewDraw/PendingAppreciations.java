/*
 * Shows a pending-appreciation report on the SimpleDotReportListView machinery. onCreate takes the
 * form post, both forwarded-data maps and the report response from the fragment arguments.
 * inflateScreen looks up the DotReport by the response's view report id, sets the header title and
 * calls makeReportScreen. It then wires the PREVIEW button to open LoadUrl. The overridden
 * drawHeader turns each header element into a label and records SEAREFID, credit values and the
 * CARD_LINK value. It also forwards values for elements marked useForward. The preview click reads
 * that stored link.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.activities.LoadUrl;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PendingAppreciations extends SimpleDotReportListView {

	/**
	 * Holds the value of the element whose id is SEAREFID, from whichever source drawHeader picked
	 * for it.
	 */
	String SEAREFID;
	/**
	 * Lets onResume tell the first resume after creation apart from later ones.
	 */
	boolean firstTime = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (XMWActivity) this.getActivity();
		this.setHasOptionsMenu(true);

		// Without arguments every field stays null, and inflateScreen then fails at
		// reportPostResponse; its catch logs that failure and draws nothing further.
		if (this.getArguments() != null) {
			this.requestFormPost = (DotFormPost) this.getArguments()
					.getSerializable("dotFormPost");

			this.forwardedDataDisplay = (HashMap) this.getArguments()
					.getSerializable("forwardedDataDisplay");

			this.forwardedDataPost = (HashMap) this.getArguments()
					.getSerializable("forwardedDataPost");

			this.reportPostResponse = (ReportPostResponse) this.getArguments()
					.getSerializable("reportPostResponse");
		}
		initializeVariablesValueMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutResourceId(), container, false);
		inflateScreen(rootView);
		this.setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	// this method will draw the report screen
	public void inflateScreen(View rootView) {
		try {
			headerLayout = (XMWLinearLayout) rootView
					.findViewById(R.id.headerLayout);
			mainLayoutUp = (XMWLinearLayout) rootView
					.findViewById(R.id.mainLayoutUp);
			mainLayoutDown = (XMWLinearLayout) rootView
					.findViewById(R.id.mainLayoutDown);
			reportListView = (ListView) rootView
					.findViewById(R.id.reportListView);
			LayoutInflater inflater = activity.getLayoutInflater();

			View inflatedView = inflater.inflate(R.layout.xmw_report_row_view,
					null);
			tableLayout = (XMWTableLayout) inflatedView
					.findViewById(R.id.tableLayout);
			// The report definition comes from the current module's DOT_REPORT_MAP, keyed by the
			// view report id in the response; an unknown id gives null and the next call throws.
			dotReport = (DotReport) ClientVariable
					.getInstance(ClientVariable.currentModuleContext())
					.getDOT_REPORT_MAP()
					.get(this.reportPostResponse.getViewReportId());

			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
					dotReport.getScreenHeader());
			// Both branches set txt_header to the report's screen header the same way.
			if (getResources().getBoolean(R.bool.has_two_panes)) {
				txt_header = (TextView) activity.findViewById(R.id.txt_header);
				txt_header.setText(dotReport.getScreenHeader());
				
			} else {
				txt_header = (TextView) activity.findViewById(R.id.txt_header);
				txt_header.setText(dotReport.getScreenHeader());
			}
			Log.v("Debug", "dotReport.getReportType():  "
					+ dotReport.getReportType());

			makeReportScreen(this.forwardedDataDisplay, forwardedDataPost,
					mainLayoutUp, mainLayoutDown, tableLayout);

			// The buttons are found by tag inside mainLayoutDown; a missing PREVIEW tag throws
			// when the listener is set, and the catch then skips setNeedRefresh(false).
			final XMWButton buttonPreview = (XMWButton) mainLayoutDown
					.findViewWithTag("PREVIEW");
			final XMWButton buttonApprove = (XMWButton) mainLayoutDown
					.findViewWithTag("APPROVE");

			// url is read at click time, so the link is whatever addLabelNew last stored for a
			// CARD_LINK element, or null if none was drawn.
			buttonPreview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("PendingAppreciation", "buttonPreview - Clicked");
					Intent i = new Intent(activity, LoadUrl.class);
					i.putExtra("URL", url);
					startActivity(i);

				}
			});
			
			
			// This sits inside the try, so it runs only when every step above succeeded.
			setNeedRefresh(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by addLabelNew when it draws the CARD_LINK element, and read by the preview button.
	 */
	String url;

	@SuppressWarnings("deprecation")
	@Override
	// this will display the static value of the report such as label, title etc
	public void drawHeader(ArrayList compList,
			XMWLinearLayout headerXMWLinearLayout, HashMap forwardedDataDisplay,
			HashMap forwardedDataPost, HashMap dotReportElementMap) {

		// Header values come from the report response; an element without a forwarded value falls
		// back to this map, keyed by element id.
		final HashMap data = reportPostResponse.getHeaderData();
		for (int i = 0; i < compList.size(); i++) {
			String keyOfComp = (String) compList.get(i);
			DotReportElement dotReportElement = (DotReportElement) dotReportElementMap
					.get(keyOfComp);

			Log.v("Debug", "***************SimpleDotReport keyOfComp:  "
					+ keyOfComp + "  comp type:  "
					+ dotReportElement.getComponentType());

			Log.v("Debug",
					"***************SimpleDotReport dotReportElement.getValueDependOn():  "
							+ dotReportElement.getValueDependOn());
			/*
			 * here the header item is checked if it has the value dependancy
			 * other screen, if it has the other screen then it will fetch that
			 * value from the forwardedDataDisplay and forwardedDataPost hash
			 * maps and then value will be assigned to it
			 */
			if (dotReportElement.getComponentType()
					.equals("CURRENT_DATE_TIME")) {
				// A CURRENT_DATE_TIME element shows the server's header value when there is one.
				// Otherwise it shows the element's display text plus the device's current time.
				RelativeLayout timeLayout = new RelativeLayout(activity);
				timeLayout.setPadding(5, 5, 5, 5);
				// The server-supplied value gets a right-aligned label COMPONENT_WIDTH wide, half
				// the width of the fallback label.
				if (data.get(dotReportElement.getElementId()) != null) {
					XMWLabel keyLabel = new XMWLabel(activity);
					Log.v("Debug", "(String)headerData.get(dotReportElement.getElementId()):  " +(String) data.get(dotReportElement.getElementId()));
					keyLabel.setText((String) data.get(dotReportElement.getElementId()));
					RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(
							ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
					keyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					keyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					keyLabel.setGravity(Gravity.RIGHT);
					timeLayout.addView(keyLabel, keyParams);
				} else {
					XMWLabel keyLabel = new XMWLabel(activity);
					// The fallback uses a two-digit month/day, four-digit year and 24-hour time
					// pattern, in a label 2 × COMPONENT_WIDTH wide.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"MM/dd/yyyy HH:mm:ss");
					Date date = new Date();
					String d = sdf.format(date);
					keyLabel.setText(dotReportElement.getDisplayText() + " : " + d);
					RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(
							ClientConstants.COMPONENT_WIDTH * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
					keyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					keyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					keyLabel.setGravity(Gravity.RIGHT);
					timeLayout.addView(keyLabel, keyParams);
				}
				headerXMWLinearLayout.addView(timeLayout);
			} else {
				String value = null;
				// A forwarded value wins when present. For example, valueDependOn "X" with
				// forwardedDataDisplay {X: "42"} gives "42"; if X is absent, the header data entry
				// for the element id is used, which may be null.
				if (dotReportElement.getValueDependOn() != null
						&& forwardedDataDisplay.get(dotReportElement
								.getValueDependOn()) != null) {
					value = (String) forwardedDataDisplay.get(dotReportElement
							.getValueDependOn());

					// SEAREFID is captured in both branches, so it holds the value actually
					// displayed.
					if (dotReportElement.getElementId().equals("SEAREFID")) {
						SEAREFID = value;
					}

				} else {
					value = (String) data
							.get(dotReportElement.getElementId());
					
					if (dotReportElement.getElementId().equals("SEAREFID")) {
						SEAREFID = value;
					}
				}

				// Styled elements go through addLabel's RelativeLayout path; unstyled ones go
				// through addLabelNew's weighted row, which also handles the link.
				if (dotReportElement.getComponentStyle() != null) {
					
					addLabel(headerXMWLinearLayout,
							dotReportElement.getDisplayText(), value,
							dotReportElement.getComponentStyle());

					
				} else {
					// Credit values are picked out by display text, not element id, so changing a
					// label's text changes what is captured.
					if (dotReportElement.getDisplayText().equals("Credit Limit")) {
						creditLimit = value;
						
					}
					if (dotReportElement.getDisplayText().equals(
							"Credit Exposure")) {
						creditExposure = value;
						
					}
					
					boolean isLink = false;
					if (dotReportElement.getElementId().equals("CARD_LINK")) {

					isLink = true;
					}

					addLabelNew(headerXMWLinearLayout,
							dotReportElement.getDisplayText(), value, null, isLink);
					
				}
				// The value, which may be null, is written into both maps that were passed in,
				// under the element id.
				if (dotReportElement.isUseForward()) {
					forwardedDataDisplay.put(dotReportElement.getElementId(),
							value);
					forwardedDataPost.put(dotReportElement.getElementId(),
							value);
				}

			}
		}
		
		
		
	}

	/**
	 * Puts the key on the left and the value on the right of a RelativeLayout. The style string
	 * can change the value's alignment or move it below the key.
	 */
	private void addLabel(XMWLinearLayout linearLayout, String key,
			String value, String style) {
		RelativeLayout keyValueLayout = new RelativeLayout(activity);
		keyValueLayout.setPadding(5, 5, 5, 5);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		keyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The 200px left margin keeps the value clear of the key on the same line.
		valueParams.setMargins(200, 0, 0, 0);

		XMWLabel keyLabel = new XMWLabel(activity);
		keyLabel.setText(key);
		// The key's id is the low 32 bits of the current millisecond time, so it can be negative.
		// The NEWLINE rule below uses it to place the value under the key.
		int time = (int) System.currentTimeMillis();
		keyLabel.setId(time);
		XMWLabel valueLabel = new XMWLabel(activity);
		// Style is parsed into a map by XmwUtils.getExtendedPropertyMap; only the ALIGNMENT and
		// LINE keys are read here.
		if (style != null && style.length() > 0) {
			
			HashMap styleMap = XmwUtils.getExtendedPropertyMap(style);

			// Each branch adds one more rule alongside the ALIGN_PARENT_RIGHT set above, because
			// addRule replaces only a rule of the same kind.
			if (styleMap.get("ALIGNMENT") != null) {
				String alignment = (String) styleMap.get("ALIGNMENT");
				if (alignment
						.equals("LEFT")) {
					valueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (alignment
						.equals("RIGHT")) {
					valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if (alignment
						.equals("HECNTER")) {
					valueParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else if (alignment
						.equals("VCENTER")) {
					valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			}
			if (styleMap.get("LINE") != null) {
				String line = (String) styleMap.get("LINE");
				if (line
						.equals("MULTILINE")) {

				} else if (line
						.equals("TICKER")) {

				} else if (line
						.equals("NEWLINE")) {
					// For NEWLINE the key gets a fixed width of COMPONENT_WIDTH. The value goes
					// below it, aligned left with a 5px top gap.
					keyParams = new RelativeLayout.LayoutParams(
							ClientConstants.COMPONENT_WIDTH,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					keyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					valueParams.addRule(RelativeLayout.BELOW, time);
					valueParams.topMargin = 5;
					valueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
			}

		}

		keyLabel.setLayoutParams(keyParams);
		keyValueLayout.addView(keyLabel);
		valueLabel.setText(value);
		valueLabel.setLayoutParams(valueParams);
		keyValueLayout.addView(valueLabel);
		keyValueLayout.setLayoutParams(mainParams);
		linearLayout.addView(keyValueLayout);
	}

	/**
	 * Lays out the key and value in a horizontal LinearLayout. When isLink is set, it also stores
	 * the value as the preview URL.
	 */
	private void addLabelNew(XMWLinearLayout linearLayout, String key,
			String value, String style, boolean isLink) {
		LinearLayout keyValueLayout = new LinearLayout(activity);
		keyValueLayout.setPadding(5, 5, 5, 5);
		keyValueLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weights 1 and 3 split any space left after wrapping: with 400px spare, the key gets
		// 100px more and the value 300px.
		LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		keyParams.gravity = Gravity.LEFT;

		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 3f);

		valueParams.gravity = Gravity.RIGHT;

		XMWLabel keyLabel = new XMWLabel(activity);
		keyLabel.setText(key);
		int time = (int) System.currentTimeMillis();
		keyLabel.setId(time);
		XMWLabel valueLabel = new XMWLabel(activity);

		// The link value is shown as plain text, like any other value; it is only stored for the
		// preview button.
		if (isLink) {
			this.url = value;
			

		}

		keyLabel.setLayoutParams(keyParams);
		keyLabel.setGravity(Gravity.LEFT);
		keyValueLayout.addView(keyLabel);
		valueLabel.setText(value);
		valueLabel.setLayoutParams(valueParams);
		valueLabel.setGravity(Gravity.RIGHT);
		keyValueLayout.addView(valueLabel);
		keyValueLayout.setLayoutParams(mainParams);
		linearLayout.addView(keyValueLayout);
	}

	/**
	 * The first resume after creation does nothing extra, because inflateScreen has just run; each
	 * later resume calls setNeedRefresh(false).
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (firstTime) {
			firstTime = false;
		} else {
			setNeedRefresh(false);
		}
	}

}
