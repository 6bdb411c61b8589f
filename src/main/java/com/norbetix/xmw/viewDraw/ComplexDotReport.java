/*
 * Lays out a report response using the report definition that the current module's report map
 * holds under the response's view report id. The report's place string is split on "$". For each
 * place, the displayed elements of that place are collected in position order, then HEADER places
 * draw label and value pairs into the upper layout and TABLE places fill an expandable list with
 * one group per data row. Header values marked for forwarding are also written into the display
 * and post maps, which are the same map objects the constructor received.
 */
package com.norbetix.xmw.viewDraw;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ComplexDotReport extends Fragment {

	View rootView;
	HashMap<String, Object> forwardedDataDisplay;
	HashMap<String, Object> forwardedDataPost;
	ReportPostResponse reportPostResponse;

	XMWActivity activity;

	public ComplexDotReport() {
	}

	/**
	 * The maps are kept by reference, so values that drawHeader puts into them are visible to
	 * whoever else holds them.
	 */
	public ComplexDotReport(
			HashMap<String, Object> forwardedDataDisplay,
			HashMap<String, Object> forwardedDataPost2,
			ReportPostResponse reportPostResponse) {

		this.forwardedDataDisplay = forwardedDataDisplay;
		this.forwardedDataPost = forwardedDataPost2;
		this.reportPostResponse = reportPostResponse;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.xmw_complex_report_screen,
				container, false);

		inflateScreen(rootView);
		return rootView;

	}

	private void inflateScreen(View v) {

		XMWLinearLayout dynamicTableLayoutUp = null;

		try {

			dynamicTableLayoutUp = (XMWLinearLayout) v
					.findViewById(R.id.mainLayoutUp);
			makeReportScreen((DotReport) ClientVariable
					.getInstance(ClientVariable.currentModuleContext())
					.getDOT_REPORT_MAP()
					.get(reportPostResponse.getViewReportId()),
					reportPostResponse, forwardedDataDisplay,
					forwardedDataPost, dynamicTableLayoutUp);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void makeReportScreen(DotReport report,
			ReportPostResponse response, HashMap forwardedDataDisplay,
			HashMap forwardedDataPost, XMWLinearLayout dynamicTableLayoutUp) {

		ArrayList<Object> places = XmwUtils.breakStringTokenAsArrayList(
				report.getReportPlaces(), "$");

		for (int i = 0; i < places.size(); i++) {

			String place = (String) places.get(i);
			System.out.println("component Place--->" + place);

			// Only ids come back; each drawer looks the full element up again in getReportElements
			// by id.
			ArrayList components = sortReportComponents(
					report.getReportElements(), place);

			if (place.equals("HEADER")) {

				drawHeader(components, dynamicTableLayoutUp,
						forwardedDataDisplay, forwardedDataPost,
						report.getReportElements(), response);
			}

			else if (place.equals("TABLE")) {

				drawTable(components, response, report.getReportElements());

			}

			else if (place.equals("FOOTER")) {
			}

			else if (place.equals("SUBHEADER")) {
			}

		}

	}

	/**
	 * Builds column labels from the sorted component ids, skipping HIDDEN elements, and hands them
	 * with the raw row data to the adapter. Row values are read by label index, so column i of
	 * each row must belong to the i-th visible component.
	 */
	private void drawTable(ArrayList componentIds,
			ReportPostResponse response, HashMap<String, DotReportElement> hashMap) {

		ArrayList<ArrayList<String>> tableData = response.getTableData();
		// With no rows, a no-records label goes into the upper layout and the list is given no
		// adapter.
		if (tableData.isEmpty()) {
			XMWLabel label = new XMWLabel(activity);
			label.setText(getResources().getString(R.string.no_records));
			XMWLinearLayout mainLayout = (XMWLinearLayout) rootView
					.findViewById(R.id.mainLayoutUp);
			mainLayout.addView(label);
			return;
		}
		ArrayList<String> label = new ArrayList<String>();
		for (int i = 0; i < componentIds.size(); i++) {
			DotReportElement dotReportElement = hashMap.get((String) componentIds.get(i));
			if (!dotReportElement.getComponentType().equals("HIDDEN"))
				label.add(dotReportElement.getDisplayText());
		}

		
		ExpandableListView lv = (ExpandableListView) rootView.findViewById(R.id.expand_list);
		MyExpandableAdapter ad = new MyExpandableAdapter((XMWActivity) activity,
				tableData, label);
		lv.setAdapter(ad);
	}

	/**
	 * Presents each table row as a group whose single child lists every visible label with its
	 * value. getGroup and getChild return null and every id is 0, so views are built directly from
	 * list and label.
	 */
	public class MyExpandableAdapter extends BaseExpandableListAdapter {

		public LayoutInflater minflater;

		public XMWActivity activity;
		public ArrayList<ArrayList<String>> list;
		public ArrayList<String> label;
		/**
		 * Position of the last expanded group, -1 until a group is first expanded; onGroupExpanded
		 * collapses it when a different group opens.
		 */
		int lastClicked = -1;

		public MyExpandableAdapter(XMWActivity activity,
				ArrayList<ArrayList<String>> list, ArrayList<String> label) {
			this.list = list;
			this.activity = activity;
			this.label = label;
			minflater = activity.getLayoutInflater();
		}

		public int getGroupCount() {
			return list.size();
		}

		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
	
			super.onGroupCollapsed(groupPosition);
		}

		// Keeps only one group expanded at a time
		@Override
		public void onGroupExpanded(int groupPosition) {
			// The list is found through the activity, not the fragment's root view, so
			// R.id.expand_list must be reachable in the activity's view hierarchy.
			ExpandableListView elv = (ExpandableListView) activity.findViewById(R.id.expand_list);
			if(lastClicked!=-1 && lastClicked!=groupPosition)
			{
			elv.collapseGroup(lastClicked);}
			lastClicked=groupPosition;
			super.onGroupExpanded(groupPosition);
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh child row is inflated on every call without using convertView, so each
			// expansion rebuilds the label and value views.
			View v = minflater.inflate(R.layout.expand_child_row, null);

			XMWLinearLayout mainLayout = (XMWLinearLayout) v
					.findViewById(R.id.mainLayout);

			for (int i = 0; i < label.size(); i++) {
				// Pairs label i with column i of the group's row; a row shorter than label throws
				// IndexOutOfBoundsException.
				ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout, null, "",
						label.get(i), list.get(groupPosition).get(i), true);
			}
			return v;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				LayoutInflater vi = minflater;
				v = vi.inflate(R.layout.expand_group_row, null);
			}
			int[] arr = { R.color.highlight1, R.color.highlight2,
					R.color.highlight3, R.color.highlight4 };

			// Cycle through the highlight colors by group position
			int p = groupPosition;
			// With four colors, group 6 reduces to 2 and gets highlight3, while groups 0 to 3 map
			// directly.
			while (p > arr.length - 1)
				p = p - arr.length;
			// The color resource is read as a string and parsed, so each highlight color must be
			// in a form Color.parseColor accepts, such as #RRGGBB.
			String mCol = activity.getString(arr[p]);
			RelativeLayout bg = ((RelativeLayout) v.findViewById(R.id.highlight_color));
			bg.setBackgroundColor(Color.parseColor(mCol));
			CheckedTextView tl = (CheckedTextView) v.findViewById(R.id.textView1);
			// The group title joins the first visible label with the row's first column: label
			// Name and value X give "Name : X".
			tl.setText(label.get(0) + " : "+ list.get(groupPosition).get(0));
			
			
			// The checked state follows expansion, so the check mark shows which group is open.
			tl.setChecked(isExpanded);
			
			return v;
		}

		public boolean isChildSelectable(int arg0, int arg1) {
			return false;
		}

	}

	/**
	 * For each header component in position order, adds its display text as a label and then
	 * resolves a value: from forwardedDataDisplay under the element's valueDependOn key when that
	 * entry exists, otherwise from the response header data under the element id.
	 */
	private void drawHeader(ArrayList componentIds,
			XMWLinearLayout headerLayout, HashMap forwardedDataDisplay,
			HashMap forwardedDataPost, HashMap reportElements,
			ReportPostResponse response) {

		HashMap retriveHeaderData = response.getHeaderData();

		String fetchedData = null;

		for (int j = 0; j < componentIds.size(); j++) {

			DotReportElement reportElement = (DotReportElement) reportElements
					.get((String) componentIds.get(j));

			addLabel(headerLayout, reportElement.getDisplayText());// label
																	// print

			if (reportElement.getValueDependOn() != null
					&& forwardedDataDisplay.get(reportElement
							.getValueDependOn()) != null) {
				fetchedData = (String) forwardedDataDisplay.get(reportElement
						.getValueDependOn());
			} else {
				fetchedData = (String) retriveHeaderData.get(reportElement
						.getElementId());
			}

			// style of Label
			if (reportElement.getComponentStyle() != null) {
				// The value gets its own label only when the element has a component style;
				// without one the header shows the display text alone.
				XMWLabel label = null;
				label = addLabel(headerLayout, fetchedData);
				styleOfLabel(reportElement.getComponentStyle(), label);
			}

			// The value is written under the element id into both maps, and because
			// forwardedDataDisplay is also read above, a later element whose valueDependOn names
			// this id picks the value up.
			if (reportElement.isUseForward()) {
				forwardedDataDisplay
						.put(reportElement.getElementId(), fetchedData);

				forwardedDataPost.put(reportElement.getElementId(),
						fetchedData);
			}
		}
	}

	/**
	 * Collects the ids of elements that are marked for display and belong to placeName, with their
	 * positions in a parallel list, then passes both to XmwUtils.sortListOnPosition, which the
	 * returned order depends on. HashMap key order is unspecified, so the collected order alone
	 * carries no meaning.
	 */
	public ArrayList sortReportComponents(HashMap reportElements,
			String placeName) {

		Iterator iterator = reportElements.keySet().iterator();

		ArrayList componentIds = new ArrayList();

		ArrayList componentPositions = new ArrayList();

		while (iterator.hasNext()) {

			String id = (String) iterator.next();

			DotReportElement reportElement = (DotReportElement) reportElements
					.get(id);

			if (reportElement.isComponentDisplay()
					&& reportElement.getPlace().equals(placeName)) {

				componentIds.add(id);
				componentPositions.add(reportElement.getElementPosition());
			}
		}

		XmwUtils.sortListOnPosition(componentIds, componentPositions);

		System.out.println("Report Components Position Vector size "
				+ componentPositions.size());

		return componentIds;
	}

	/**
	 * Wraps the label in a full-width RelativeLayout with 5 px padding. The label itself is
	 * COMPONENT_WIDTH wide, left-aligned, vertically centered and at most two lines, and is
	 * returned so styleOfLabel can adjust its params.
	 */
	public XMWLabel addLabel(XMWLinearLayout headerLayout, String label) {
		RelativeLayout mainLayout = new RelativeLayout(activity);
		mainLayout.setPadding(5, 5, 5, 5);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		XMWLabel labelObj = new XMWLabel(activity);
		labelObj.setText(label);
		labelObj.setMaxLines(2);
		RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		labelLayout.addRule(RelativeLayout.CENTER_VERTICAL);

		labelObj.setLayoutParams(labelLayout);
		mainLayout.addView(labelObj);

		mainLayout.setLayoutParams(p);
		headerLayout.addView(mainLayout);
		return labelObj;
	}

	/**
	 * Reads ALIGNMENT and LINE from the style's property map and adds rules to the label's
	 * existing RelativeLayout params in place, so they combine with the rules addLabel already
	 * set.
	 */
	private RelativeLayout.LayoutParams styleOfLabel(String componentStyle,
			XMWLabel label) {

		RelativeLayout.LayoutParams labelLayout = (RelativeLayout.LayoutParams) label
				.getLayoutParams();
		HashMap map = XmwUtils.getExtendedPropertyMap(componentStyle);

		if (map.get("ALIGNMENT") != null) {

			String value = (String) map.get("ALIGNMENT");

			// Recognised values are LEFT, RIGHT, HECNTER and VCENTER; any other value adds no
			// rule.
			if (value.equals("LEFT")) {
				labelLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (value.equals("RIGHT")) {
				labelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else if (value.equals("HECNTER"))
				labelLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			else if (value.equals("VCENTER"))
				labelLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		}

		if (map.get("LINE") != null) {

			String value = (String) map.get("LINE");

			// Only MULTILINE changes the label, by setting the multi-line input flag.
			if (value.equals("MULTILINE"))
				label.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

			else if (value.equals("TICKER")) {

			} else if (value.equals("NEWLINE")) {

			}
		}

		return labelLayout;

	}

}
