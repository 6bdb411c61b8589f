/*
 * Renders a configurable report screen in a fragment. The report definition is looked up in the
 * module's report map by the response's view report id, and its "$"-separated place list decides
 * which sections are drawn, and in what order, from the response's header, table, footer and
 * sub-header data. Table records are added one per background task; each task starts the next
 * through a shared record counter and attaches its finished row on the UI thread. Header values,
 * row clicks and footer buttons feed two shared forwarded-data maps, which drill-down and submit
 * copy into a form post sent over the network. Responses either show a dialog or push a new report
 * fragment.
 */
package com.norbetix.xmw.viewDraw;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.DownloaderUtility;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Only the three-argument constructor supplies the response that inflateScreen needs for its
 * report lookup.
 */
public class SimpleDotReport extends Fragment {
	View rootView;

	/**
	 * Set in onCreate. Every view, dialog and network call in this class is built with it, so no
	 * drawing may happen before onCreate.
	 */
	XMWActivity activity;
	/**
	 * Receives header labels, the table's header row, footer inputs and buttons, and sub-header
	 * rows, in the order of the report places. submitReportData searches it for the remark input.
	 */
	private XMWLinearLayout headerLayout;

	/**
	 * Holds only record rows, or the single no-records label. Rows are attached on the UI thread
	 * by AsyncAddViews.
	 */
	private XMWTableLayout tableLayout;
	TextView txt_header;

	private ReportPostResponse reportPostResponse = null; // instance created
															// for report
															// response
	private DotReport dotReport = null; // instance created for dotreport
	/**
	 * Records from the response. Value j of each record belongs to the j-th displayed TABLE
	 * element after sorting by position. Set by drawTable and read by every task in the chain.
	 */
	ArrayList<ArrayList<String>> recordsInTable;
	/**
	 * Sent as chart extras alongside the bar chart type, from both the options menu and
	 * reportButton.
	 */
	ArrayList<String> product_Id = new ArrayList<String>();

	ArrayList<Float> product_Sale = new ArrayList<Float>();
	/**
	 * Captured by drawHeader from unstyled header elements displayed as "Credit Limit" and "Credit
	 * Exposure". They stay null until then and are sent as chart extras.
	 */
	String creditLimit, creditExposure;
	/**
	 * Index of the next record to draw. Each task reads it as its record index and onPostExecute
	 * increments it. It starts at 0 and only grows.
	 */
	int noOfReocrdsAddedInTable = 0;
	/**
	 * Collects the EXPAND value of every record in drawing order. SPEC_CHAR_IND cells read entry
	 * number count, so entries line up with records only while each record contributes exactly one
	 * EXPAND value.
	 */
	ArrayList<String> expandValue = new ArrayList<String>();

	/**
	 * Caches the host before onCreateView runs, because inflateScreen and every drawing method use
	 * this field. The cast throws if the host is not an XMWActivity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (XMWActivity) getActivity();
		// Lets onOptionsItemSelected receive the graph item.
		setHasOptionsMenu(true);

	}

	/**
	 * Fills the screen synchronously except for the table records, which AsyncAddViews adds
	 * afterwards.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.xmw_simple_report_screen,
				container, false);
		inflateScreen(rootView);
		return rootView;
	}

	/**
	 * Leaves both forwarded maps and the response null.
	 */
	public SimpleDotReport() {
	}

	/**
	 * Keeps the maps by reference. drawHeader and drill-down write into them, so the caller's maps
	 * see those additions.
	 */
	public SimpleDotReport(HashMap<String, Object> forwardedDataDisplay,
			HashMap<String, Object> forwardedDataPost,
			ReportPostResponse reportPostResponse) {
		this.forwardedDataDisplay = forwardedDataDisplay;
		this.forwardedDataPost = forwardedDataPost;
		this.reportPostResponse = reportPostResponse;

	}

	/**
	 * Display and post values forwarded from the previous screen. Both gain the values of
	 * isUseForward elements from header labels and from drilled table rows.
	 */
	HashMap<String, Object> forwardedDataDisplay, forwardedDataPost;

	/**
	 * Looks up the report definition, sets the titles, then draws every place. The whole sequence
	 * sits in one try block.
	 */
	private void inflateScreen(View rootView) {

		try {

			headerLayout = (XMWLinearLayout) rootView
					.findViewById(R.id.headerLayout);
			XMWLinearLayout upperlayout = (XMWLinearLayout) rootView
					.findViewById(R.id.mainLayoutUp);
			XMWLinearLayout lowerLayout = (XMWLinearLayout) rootView
					.findViewById(R.id.mainLayoutDown);
			tableLayout = (XMWTableLayout) rootView
					.findViewById(R.id.tableLayout);

			// A missing map entry leaves dotReport null, and the next call throws. The catch below
			// then leaves the screen with only what was added so far.
			dotReport = (DotReport) ClientVariable.getInstance(
					ClientVariable.currentModuleContext()).getDOT_REPORT_MAP()
					.get(reportPostResponse.getViewReportId());

			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
					dotReport.getScreenHeader());
			// Either way the title view is looked up in the activity, not in this fragment's
			// layout, and set to the report's screen header.
			if (getResources().getBoolean(R.bool.has_two_panes)) {
				txt_header = (TextView) activity.findViewById(R.id.txt_header);
				txt_header.setText(dotReport.getScreenHeader());

			} else {
				txt_header = (TextView) activity.findViewById(R.id.txt_header);
				txt_header.setText(dotReport.getScreenHeader());
			}

			Log.v("Debug", "dotReport.getReportType():  "
					+ dotReport.getReportType());
			// Passes the constructor's maps so that header values marked for forwarding reach the
			// row drill-down and the footer buttons.
			makeReportScreen(forwardedDataDisplay, forwardedDataPost,
					upperlayout, lowerLayout, tableLayout);

		} catch (Exception e) {
			// Any failure stops the remaining sections but keeps the views already added.
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the chart by exact screen header text. "Credit Details" sends the credit pair for a
	 * pie chart, "Sale Division Wise" sends the product lists for a bar chart, and other headers
	 * open nothing. Every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.graph:
			if (dotReport.getScreenHeader().equals("Credit Details")) {
				Intent intent = new Intent(activity, ChartDraw.class);
				intent.putExtra("chartType", "PieChart");
				intent.putExtra("creditLimit", creditLimit);
				intent.putExtra("creditExposure", creditExposure);
				startActivity(intent);

			}
			if (dotReport.getScreenHeader().equals("Sale Division Wise")) {
				Intent intent = new Intent(activity, ChartDraw.class);
				intent.putExtra("chartType", "BarChart");
				intent.putExtra("product_ID", product_Id);
				intent.putExtra("product_Sale", product_Sale);
				startActivity(intent);

			}

			break;
		}
		return true;

	}

	/**
	 * make the Legends to be used to avoid code by color.
	 * 
	 * 
	 * @param layout
	 */
	private void makeLegends(XMWLinearLayout layout) {
		// Pairs colours with names through the name map's keys. For each key, the colour map's
		// entry (possibly null) goes into colorList and the name into nameList at the same index,
		// so GridAdapter can read both by position. Entries follow the name map's key iteration
		// order.
		try {
			HashMap<String, String> colorMap = ((HashMap<String, String>) ClientVariable
					.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA().get(
							dotReport.getLegendColorOn()));
			HashMap<String, String> nameMap = (HashMap) ClientVariable
					.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendNameOn());

			ArrayList<String> colorList = new ArrayList<String>();
			ArrayList<String> nameList = new ArrayList<String>();
			for (Iterator iterator = nameMap.keySet().iterator(); iterator
					.hasNext();) {
				String keyOfMap = (String) iterator.next();
				colorList.add(colorMap.get(keyOfMap));
				nameList.add(nameMap.get(keyOfMap));

			}
			// Three legend entries per grid row.
			GridView gridView = new GridView(activity);
			gridView.setNumColumns(3);
			gridView.setAdapter(new GridAdapter(colorList, nameList));
			layout.addView(gridView);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one legend cell per position from two parallel lists. getCount uses the colour list,
	 * so both lists must have the same size, as makeLegends ensures.
	 */
	public class GridAdapter extends BaseAdapter {
		ArrayList colorList, nameList;

		/** Create a new instance of the GridAdapter class. */
		public GridAdapter(ArrayList colorList, ArrayList nameList) {
			this.colorList = colorList;
			this.nameList = nameList;
		}

		@Override
		public int getCount() {
			return colorList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, because the adapter keeps no item objects.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new cell on every call instead of reusing convertView. The cell is a swatch
			// plus the name when the colour parses, and otherwise a box showing the raw colour
			// text next to the name.
			XMWLinearLayout parentLayout = new XMWLinearLayout(activity);
			parentLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
			parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			parentLayout.setGravity(Gravity.CENTER_VERTICAL);

			XMWTextView textView = new XMWTextView(activity);
			textView.setBackgroundResource(0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			textView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
			// Zero marks a colour that failed to parse. A string that parses to fully transparent
			// black, such as "00000000", also yields 0 and takes the text branch.
			int hexColor = 0;
			try {
				// Colours are stored without a leading '#': "FF0000" becomes "#FF0000". A null
				// entry becomes "#null", which throws and keeps 0.
				hexColor = Color.parseColor("#" + (String) colorList.get(position));
			} catch (Exception e) {
			}

			if (hexColor != 0) {
				/**
				 * color part
				 */
				XMWLinearLayout viewSpaceView = new XMWLinearLayout(activity);
				// A square a third of the small component height. The one-pixel padding lets the
				// header background show as a border around the colour.
				viewSpaceView.setLayoutParams(new LinearLayout.LayoutParams(
						ClientConstants.COMPONENT_HEIGHT_SMALL / 3, ClientConstants.COMPONENT_HEIGHT_SMALL / 3));
				viewSpaceView.setBackgroundResource(R.color.header_bg_color);
				viewSpaceView.setPadding(1, 1, 1, 1);

				XMWLinearLayout viewColorView = new XMWLinearLayout(activity);
				viewColorView.setBackgroundColor(hexColor);
				viewColorView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				viewSpaceView.addView(viewColorView);
				parentLayout.addView(viewSpaceView);

				textView.setText((String) nameList.get(position));
			} else {
				// Fallback: the unparsed colour string is shown inside the swatch area, so the
				// legend still lists the entry.
				XMWLinearLayout viewSpaceView = new XMWLinearLayout(activity);
				viewSpaceView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				viewSpaceView.setMinimumWidth(ClientConstants.COMPONENT_HEIGHT_SMALL / 3);

				XMWLinearLayout viewColorView = new XMWLinearLayout(activity);
				viewColorView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				viewSpaceView.addView(viewColorView);
				parentLayout.addView(viewSpaceView);

				/**
				 * HexaColor Text
				 */
				XMWTextView textView2 = new XMWTextView(activity);
				textView2.setBackgroundResource(0);
				textView2.setGravity(Gravity.CENTER);
				textView2.setText((String) colorList.get(position));
				viewColorView.addView(textView2);
				/**
				 * Hexacolorcode
				 */
				textView.setText((String) nameList.get(position));
			}
			parentLayout.addView(textView);

			return parentLayout;
		}

	}

	/**
	 * builds the report screen place by place
	 * 
	 * @param d
	 * @param d2
	 * @param layout2
	 * @param layout3
	 * @param tableLayout
	 */
	private void makeReportScreen(HashMap d, HashMap d2,
			XMWLinearLayout layout2, XMWLinearLayout layout3,
			XMWTableLayout tableLayout) {
		// Splits the place list on "$". For example, "HEADER$TABLE$FOOTER" draws header labels,
		// then the table, then the footer. Order matters: drawHeader adds forwarded values to d
		// and d2, and table rows and footer buttons read those maps later. Place names not handled
		// below are skipped.
		ArrayList<Object> places = XmwUtils.breakStringTokenAsArrayList(
				dotReport.getReportPlaces(), "$");

		for (int i = 0; i < places.size(); i++) {

			String place = (String) places.get(i);
			/**
			 * get list of element in a place according to place
			 */
			ArrayList keyOfCompList = sortReportComponents(
					dotReport.getReportElements(), place);
			/**
			 * normal component to display on screen according to place and
			 * dotreportelement
			 */
			if (place.equals("HEADER")) {
				drawHeader(keyOfCompList, headerLayout, d, d2, dotReport
						.getReportElements());
			} else if (place.equals("TABLE")) {

				// LEGEND reports get a colour key grid in the lower layout before the table is
				// drawn.
				if (dotReport.getReportType().equals("LEGEND")) {
					makeLegends(layout3);
				}
				drawTable(keyOfCompList, dotReport.getReportElements(), d2, d);
			} else if (place.equals("FOOTER")) {
				// The footer goes into the same header layout, below whatever earlier places
				// added.
				drawFooter(keyOfCompList, headerLayout, dotReport
						.getReportElements(), d2);
			} else if (place.equals("SUBHEADER")) {
				drawSubHeader(headerLayout);
			}

		}
	}

	/**
	 * draws header of screen
	 * 
	 * @param dotReportElement
	 */
	private void drawHeader(ArrayList keyOfCompList, XMWLinearLayout layout,
			HashMap d, HashMap d2, HashMap dotReportElement) {
		// Each value comes either from the forwarded display map or from the response's header
		// data. Elements marked isUseForward then push their value into both forwarded maps for
		// later screens.
		HashMap headerData = reportPostResponse.getHeaderData();
		for (int i = 0; i < keyOfCompList.size(); i++) {
			String keyOfComp = (String) keyOfCompList.get(i);
			DotReportElement dotReportElement2 = ((DotReportElement) dotReportElement
					.get(keyOfComp));

			Log.v("Debug",
					"***************SimpleDotReport keyOfComp:  " + keyOfComp
							+ "  comp type:  "
							+ dotReportElement2.getComponentType());

			Log.v("Debug",
					"***************SimpleDotReport dotReportElement.getValueDependOn():  "
							+ dotReportElement2.getValueDependOn());

			// CURRENT_DATE_TIME shows the header data value when the response has one. Otherwise
			// it shows the caption with the device's current time. Both are right-aligned.
			if (dotReportElement2.getComponentType().equals("CURRENT_DATE_TIME")) {
				RelativeLayout relativeLayout = new RelativeLayout(activity);
				relativeLayout.setPadding(5, 5, 5, 5);
				if (headerData.get(dotReportElement2.getElementId()) != null) {
					/**
					 * dynamic string label
					 */
					XMWLabel xmwLabel = new XMWLabel(activity);
					Log.v("Debug", "(String)headerData.get(dotReportElement.getElementId()):  "
							+ (String) headerData.get(dotReportElement2
									.getElementId()));
					String string = ((String) headerData.get(dotReportElement2.getElementId()));
					xmwLabel.setText(string);
					RelativeLayout.LayoutParams dynamicLabel = new RelativeLayout.LayoutParams(
							ClientConstants.COMPONENT_WIDTH,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					dynamicLabel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					xmwLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					xmwLabel.setGravity(Gravity.RIGHT);

					relativeLayout.addView(xmwLabel, dynamicLabel);
				} else {
					/**
					 * dynamic string label
					 */

					XMWLabel xmwLabel = new XMWLabel(activity);
					// Formats local time as month/day/year with 24-hour time. This label gets
					// twice the usual width so the caption and timestamp fit.
					DateFormat dateFormat = new SimpleDateFormat(
							"MM/dd/yyyy HH:mm:ss");
					Date date = new Date();
					String string = dateFormat.format(date);
					xmwLabel.setText(dotReportElement2.getDisplayText() + " : "
							+ string);
					RelativeLayout.LayoutParams dynamicLabel = new RelativeLayout.LayoutParams(
							ClientConstants.COMPONENT_WIDTH * 2,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					dynamicLabel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					xmwLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					xmwLabel.setGravity(Gravity.RIGHT);
					relativeLayout.addView(xmwLabel, dynamicLabel);

				}
				headerLayout.addView(relativeLayout);
			}

			else {

				// pick up the correct value from display data chances are it is
				// from responsedata or forwarded fields
				String value = null;

				// A forwarded display value wins only when valueDependOn is set and the display
				// map holds a non-null entry for it. Otherwise the element id is looked up in the
				// header data, which can give null.
				if (dotReportElement2.getValueDependOn() != null
						&& d.get(dotReportElement2.getValueDependOn()) != null) {
					// get data from map of forwarded data
					value = (String) d.get(dotReportElement2.getValueDependOn());
				} else {
					// get data from response data
					value = (String) headerData.get(dotReportElement2
							.getElementId());
				}

				// Styled elements skip the credit capture below, so the charts only get credit
				// values from unstyled elements.
				if (dotReportElement2.getComponentStyle() != null) {

					// pass by style
					addLabel(layout, dotReportElement2.getDisplayText(), value,
							dotReportElement2.getComponentStyle());
				} else {

					// pass without style
					if (dotReportElement2.getDisplayText()
							.equals("Credit Limit")
							|| dotReportElement2.getDisplayText().equals(
									"Credit Limit")) {
						creditLimit = value;
					}
					if (dotReportElement2.getDisplayText().equals(
							"Credit Exposure")
							|| dotReportElement2.getDisplayText().equals(
									"Credit Exposure")) {
						creditExposure = value;
					}
					addLabel(layout, dotReportElement2.getDisplayText(), value,
							null);
				}

				// Stores the value, possibly null, in both maps under the element id, overwriting
				// any earlier entry.
				if (dotReportElement2.isUseForward()) {
					d.put(dotReportElement2.getElementId(), value);
					d2.put(dotReportElement2.getElementId(), value);
				}
			}
		}
	}

	/**
	 * draws table element
	 * 
	 * @param keyOfCompList
	 * 
	 * @param dotReportElement
	 * 
	 * @param d2
	 * 
	 * @param d
	 */
	private void drawTable(ArrayList keyOfCompList,
			HashMap<String, DotReportElement> dotReportElement, HashMap d2,
			HashMap d) {
		// The task chain indexes into this field, so it must be set before the first task runs.
		recordsInTable = reportPostResponse.getTableData();
		Log.v("Debug", "nmber of records:  " + recordsInTable.size());
		/**
		 * no data is /are found
		 */
		if (recordsInTable.isEmpty()) {
			// An empty table shows one no-records label and starts no tasks.
			XMWLabel tv = new XMWLabel(activity);
			tv.setText(getResources().getString(R.string.no_records));
			tableLayout.addView(tv);

		} else {
			// Receives three parallel lists from drawTableHeaderRow: component types, lengths by
			// element id, and element ids. Each covers every displayed TABLE element.
			ArrayList primarydopValues = new ArrayList();
			/**
			 * get table header
			 */
			primarydopValues = drawTableHeaderRow(keyOfCompList, tableLayout,
					dotReportElement);
			
			/**
			 * get table data for the table and display it on screen
			 */
			ArrayList object = null;
			// Task argument layout: 0 display map, 1 post map, 2 component types, 3 lengths, 4
			// element ids. doInBackground reads these indices, and each task hands the same list
			// to the next.
			object = new ArrayList();
			object.add(d);
			object.add(d2);
			object.add(primarydopValues.get(0));
			object.add(primarydopValues.get(1));
			object.add(primarydopValues.get(2));

			// Starts the chain at record noOfReocrdsAddedInTable. Each task draws one record and
			// starts the next until every record is drawn.
			new AsyncAddViews().execute(object);

		}

	}

	/**
	 * adds one table record per task and chains the next record
	 */
	private class AsyncAddViews extends
			AsyncTask<ArrayList, Integer, Void> {
		/**
		 * Filled from the task argument and captured by the row click listener, so drill-down
		 * writes into the same maps this screen received.
		 */
		HashMap forwardedDataDisplay=null;
		HashMap forwardedDataPost=null;

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Builds one record's row off the UI thread and posts only the attach step to the UI
		 * thread.
		 */
		@Override
		protected Void doInBackground(ArrayList... arrayParms) {
			
			ArrayList tableHeaderValues = null;
			HashMap dotReportTableComponentsLength = null;
			ArrayList nameOfColumns = null;
			
			// Snapshot of the shared counter. The row click and the expand popup keep using this
			// index after the counter has moved on.
			int count = noOfReocrdsAddedInTable;
			try {
				/**
				 * data of primary table
				 */
				ArrayList array = arrayParms[0];
				
				// With fewer than two entries, all five locals stay null and the column loop
				// throws. The catch then skips this row.
				if (array.size() > 1) {
					forwardedDataDisplay = (HashMap)array.get(0);
					forwardedDataPost = (HashMap)array.get(1);
					// tableHeaderValues receives the component types and nameOfColumns the element
					// ids. The loop compares component types and looks up lengths by element id.
					tableHeaderValues = (ArrayList) array.get(2);
					dotReportTableComponentsLength = (HashMap) array.get(3);
					nameOfColumns = (ArrayList) array.get(4);
				}
				/**
				 * get all records from arraylist in a single row and add that
				 * array list in table data
				 */
				final ArrayList<String> tableData = recordsInTable.get(count);
				/**
				 * RowHeader linear layout
				 */
				final XMWLinearLayout mainRowLinearLayout = new XMWLinearLayout(activity);
				mainRowLinearLayout.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				mainRowLinearLayout.setOrientation(LinearLayout.VERTICAL);
				mainRowLinearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
				/**
				 * Row Header is Table row
				 */
				final XMWTableRow row = new XMWTableRow(activity);
				row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

				// Starts from the report-wide drill-down flag. A CLICK or COLOR_CLICK value that
				// maps to "0" turns drill-down off for this row only.
				boolean isDrillDown = dotReport.isDrillDown();
				// Black until a row colour is known. Once replaced by a contrast colour, it stays
				// for the remaining cells of this row.
				int textColor = Color.parseColor("#000000");
				String rowBackgroundColor = "";
				/**
				 * Iterate through each column and add element; a failing
				 * column drops the whole row
				 */
				for (int j = 0; j < nameOfColumns.size(); j++) {
					// Weight from the length percentage. Length "25" gives 25 / 100.0 * 4 = 1.0,
					// "50" gives 2.0, and elements without a length keep 1, matching the header
					// row's weights. A non-numeric length throws.
					float colmnWidth = 1;
					if (nameOfColumns.get(j) != null
							&& // for fetching percent
							dotReportTableComponentsLength.get(nameOfColumns
									.get(j)) != null) {
						String primary_Cloumn_Width_As_String = (String) dotReportTableComponentsLength
								.get(nameOfColumns.get(j));
						colmnWidth = (float) (Integer
								.parseInt(primary_Cloumn_Width_As_String) / 100.0 * 4);
					}
					// The row background is set at the top of each column with the colour found in
					// earlier columns, and once more after the last column. Only later columns get
					// the contrast text colour.
					if (rowBackgroundColor!=null && rowBackgroundColor.length()>0) {
						row.setBackgroundDrawable(XmwUtils.getBackgroundDrawable(activity, rowBackgroundColor));	
					}
					
					
					// Only LABEL and SPEC_CHAR_IND add cells. COLOR, CLICK, COLOR_CLICK and EXPAND
					// only set row state, and any other type adds nothing.
					if (tableHeaderValues.get(j).equals("LABEL")) {
						final XMWTextView textView = new XMWTextView(activity);
						textView.setBackgroundColor(Color.TRANSPARENT);
						textView.setText(tableData.get(j));
						// to make the text "..."
						textView.setMaxLines(3);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						textView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

						// The contrast comes from the row colour found so far, so a colour column
						// must come before a label for that label to use it.
						if (rowBackgroundColor!=null && rowBackgroundColor.length()>0) {							
							String contrastColor = ClientConstants.XMW_UTIL.getContrastYIQ(rowBackgroundColor);
							textColor = Color.parseColor(contrastColor);
						}
						
						textView.setTextColor(textColor);

						// Zero width plus a weight lets TableRow share the width by weight. The
						// one-pixel bottom margin leaves a gap under each cell.
						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0,
								TableRow.LayoutParams.MATCH_PARENT,
								colmnWidth);
						layoutParams.bottomMargin = 1;

						row.addView(textView, layoutParams);

					} 
					else if (tableHeaderValues.get(j).equals("COLOR")) {
						String colorKeyWords = tableData.get(j);
						// Maps the record value through the legend colour master data. An unknown
						// value gives null, which the length checks treat as no colour.
						rowBackgroundColor = ((HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(
								dotReport.getLegendColorOn())).get(colorKeyWords);
					} 
					else if (tableHeaderValues.get(j).equals("CLICK")) {
						String valueToParse = tableData.get(j);
						// A value missing from the click master data gives null, and the equals
						// call then throws.
						String result = ((HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
								.get(dotReport.getClickEventOn())).get(valueToParse);
						if (result.equals("0")) {
							isDrillDown = false;
						}
					}else if (tableHeaderValues.get(j).equals("COLOR_CLICK")) {
						/**
						 * this kind of report components provide
						 * clickability to row as well as provide background
						 * color
						 */
						String valueToParse = tableData.get(j);
						String result = ((HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
								.get(dotReport.getClickEventOn())).get(valueToParse);
						if (result.equals("0")) {
							isDrillDown = false;
						}
						// The same record value serves as both the click key and the colour key.
						valueToParse = tableData.get(j);
						rowBackgroundColor = ((HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(
								dotReport.getLegendColorOn())).get(valueToParse);
					}else if (tableHeaderValues.get(j).equals("SPEC_CHAR_IND")) {
						/**
						 * this kind of report components shows the expand
						 * value of the record in a popup on click
						 */
						final XMWTextView expandChild = new XMWTextView(activity);
						expandChild.setText(tableData.get(j));
						expandChild.setBackgroundColor(Color.TRANSPARENT);
						// to make the text "..."
						expandChild.setMaxLines(3);
						expandChild.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						expandChild.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
						
						if (rowBackgroundColor!=null && rowBackgroundColor.length()>0) {							
							String contrastColor = ClientConstants.XMW_UTIL.getContrastYIQ(rowBackgroundColor);
							textColor = Color.parseColor(contrastColor);
						}
						
						expandChild.setTextColor(textColor);

						// Reads expandValue when tapped, not now, so an EXPAND column later in the
						// same row is already stored by then. The lookup assumes an entry exists
						// at index count.
						expandChild.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (expandValue != null
										&& expandValue.get(count).length() > 0) {
									addExpandableView(expandChild,
											expandValue.get(count));
								}
							}
						});														
						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0,
								TableRow.LayoutParams.MATCH_PARENT,
								colmnWidth);
						layoutParams.bottomMargin = 1;

						row.addView(expandChild, layoutParams);
					}
					else if (tableHeaderValues.get(j).equals("EXPAND")) {
						/**
						 * this kind of report components provide expandable
						 * layouts for elements in table
						 */
						expandValue.add(tableData.get(j));
					}

				}
				if (rowBackgroundColor!=null && rowBackgroundColor.length()>0) {
					row.setBackgroundDrawable(XmwUtils.getBackgroundDrawable(activity, rowBackgroundColor));
				}
				// The row is clickable only while drill-down stays enabled. The listener passes
				// this record's index and the task's forwarded maps.
				if (isDrillDown) {
					/**
					 * add on click listener on row
					 */
					row.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							hanldeDrillDown(count, forwardedDataDisplay,
									forwardedDataPost);
						}
					});
				}
				// add the row to its container
				mainRowLinearLayout.addView(row);
				/**
				 * line used to separate to rows
				 */
				XMWLinearLayout dynamicView = new XMWLinearLayout(activity);
				// One-pixel divider spanning the width under each row.
				dynamicView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				dynamicView
						.setBackgroundResource(R.color.light_divider);
				mainRowLinearLayout.addView(dynamicView);
				// Attaching must run on the UI thread. The row views themselves were created on
				// the background thread.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							tableLayout.addView(mainRowLinearLayout);	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Reached only when the whole record was processed. If any column throws, control
				// jumps to the catch, which drops this row and still starts the next task.
				onPostExecute(array);

			} catch (Exception e) {
				e.printStackTrace();
				// Hands the original argument on even when this record failed, so one bad record
				// does not stop the rows after it.
				onPostExecute(arrayParms[0]);
			}
			return null;
		}

		/**
		 * This takes a list rather than the task's Void result, so the framework never calls it.
		 * It runs only through direct calls in doInBackground, after the row has been queued or
		 * dropped.
		 */
		protected void onPostExecute(ArrayList<Object> result) {
			// Advances the shared counter before checking it. With 3 records, the task for record
			// 2 raises it to 3 and starts nothing more. Each new task receives the same argument
			// list.
			try {
				noOfReocrdsAddedInTable++;
				if (recordsInTable != null
						&& noOfReocrdsAddedInTable < recordsInTable
								.size()) {

					new AsyncAddViews().execute(result);
				}
			} catch (Exception t) {
				t.printStackTrace();
			}

		}

	}

	/**
	 * Shows the expand text as the only item of a popup menu anchored to the tapped cell. Choosing
	 * the item triggers nothing here.
	 */
	protected void addExpandableView(XMWTextView textView, String string) {
		PopupMenu popupMenu = new PopupMenu(activity,
				textView);
		popupMenu.getMenu().add(string);
		popupMenu.show();
	}

	/**
	 * draws footer of screen
	 * 
	 * @param dotReportElement
	 * @param d2
	 */
	private void drawFooter(ArrayList keyOfCompList, XMWLinearLayout layout,
			HashMap dotReportElement, HashMap d2) {

		/**
		 * add separator
		 */
		XMWLinearLayout dividerView = new XMWLinearLayout(activity);

		// Divider between the footer and whatever earlier places drew.
		LinearLayout.LayoutParams layoutParamsDivider = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		dividerView.setLayoutParams(layoutParamsDivider);
		dividerView.setBackgroundResource(R.color.light_divider);
		layout.addView(dividerView);

		for (int i = 0; i < keyOfCompList.size(); i++) {
			String keyOfComp = (String) keyOfCompList.get(i);
			DotReportElement dotReportElement2 = ((DotReportElement) dotReportElement
					.get(keyOfComp));
			// Footer data maps element ids to values. For BUTTON elements, the entry is itself a
			// map from button tags to labels.
			HashMap<String, Object> footerData2 = reportPostResponse
					.getFooterData();

			// BUTTON elements become submit buttons. Every other type goes to drawFooterTextField,
			// which draws nothing for types other than TEXTFIELD, TEXTAREA and LABEL.
			if (dotReportElement2.getComponentType().equals("BUTTON")) {
				drawButtonFooter(dotReportElement2,
						layout,
						(HashMap<String, String>) footerData2
								.get(dotReportElement2.getElementId()), d2);
			} else {
				drawFooterTextField(dotReportElement2, layout, footerData2);
			}
		}
	}

	/**
	 * Each entry is a list of strings drawn as one horizontal row of equal-weight labels. Null
	 * data draws nothing.
	 */
	private void drawSubHeader(XMWLinearLayout layout) {

		ArrayList<Object> dataForSubHeader = reportPostResponse
				.getSubHeaderData();
		if (dataForSubHeader != null) {
			for (int i = 0; i < dataForSubHeader.size(); i++) {
				ArrayList<String> subLabels = (ArrayList<String>) dataForSubHeader
						.get(i);
				XMWLinearLayout subHeaderLabels = new XMWLinearLayout(activity);
				subHeaderLabels.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < subLabels.size(); j++) {
					XMWTextView labelView = new XMWTextView(activity);
					labelView.setText(subLabels.get(j));
					subHeaderLabels.addView(labelView, new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				}
				layout.addView(subHeaderLabels);
			}
		}
	}

	/**
	 * switch on components to add on layout according to components
	 * 
	 * @param dotReportElement2
	 * @param layout
	 * @param postData
	 */
	private void drawFooterTextField(
			DotReportElement dotReportElement2,
			final XMWLinearLayout layout, HashMap postData) {

		// Inputs are created here, but submitReportData reads back only an input found by the tag
		// REMARK_TEXTFIELD.
		if (dotReportElement2.getComponentType().equals("TEXTFIELD")) {
			ClientConstants.COMPONET_DRAW.addEditText(
					activity,
					layout,
					null,
					dotReportElement2.getElementId(),
					dotReportElement2.getDisplayText(),
					null,
					dotReportElement2.isOptional(),
					dotReportElement2.getDataType(),
					null,
					0);

		} else if (dotReportElement2.getComponentType().equals("TEXTAREA")) {

			ClientConstants.COMPONET_DRAW.addTextArea(activity, layout, null,
					dotReportElement2.getElementId(),
					dotReportElement2.getDisplayText(), null,
					dotReportElement2.isOptional(), null,
					0);

		} else if (dotReportElement2.getComponentType().equals("LABEL")) {
			String value = postData.get(dotReportElement2.getElementId()) != null ? (String) postData.get(dotReportElement2.getElementId()) : "";
			// An empty value falls back to the element's default value when one is set. A missing
			// value is read as empty.
			if (value.equals("") && dotReportElement2.getDefaultVal() != null && !dotReportElement2.getDefaultVal().equals("")) {
				value = dotReportElement2.getDefaultVal();
			}
			
			
			ClientConstants.COMPONET_DRAW.addTextView(activity, layout, null,
					dotReportElement2.getElementId(),
					dotReportElement2.getDisplayText(), value,
					dotReportElement2.isOptional());
		}

	}

	/**
	 * draw footer buttons, one per entry of the footer data or a single one
	 * for the element
	 * 
	 * @param dotReportElement2
	 * @param layout
	 * @param hashMap
	 * @param d2
	 */
	private void drawButtonFooter(
			DotReportElement dotReportElement2,
			XMWLinearLayout layout, HashMap hashMap, HashMap d2) {

		/**
		 * create button values to pass
		 */
		if (hashMap != null && hashMap.size() > 0) {
			// One button per entry: the key becomes the button tag and the value its label, in
			// HashMap iteration order. For example, entry "A"="Approve" under element "DECISION"
			// gives a button whose click posts DECISION=A.
			for (Iterator iterator = hashMap.keySet().iterator(); iterator
					.hasNext();) {
				String keyOfMap = (String) iterator.next();
				String valueOfMap = (String) hashMap.get(keyOfMap);

				addButton(activity, layout, keyOfMap, valueOfMap,
						dotReportElement2.getElementId(), d2);
			}

		} else {
			// Without button data, one button uses the element id as both tag and post key, and
			// the display text as its label.
			addButton(activity, layout, dotReportElement2.getElementId(),
					dotReportElement2.getDisplayText(),
					dotReportElement2.getElementId(), d2);
		}

	}

	/**
	 * handles drill down on a table row in dynamic report screen
	 */
	protected void hanldeDrillDown(int n, HashMap displayData, HashMap postData) {
		// make new instance of form post
		final DotFormPost dfp = new DotFormPost();
		/**
		 * get elements to search in primary table of dotreport
		 */
		ArrayList keyOfCompList = sortReportComponents(
				dotReport.getReportElements(), "TABLE");
		/**
		 * get recod for position n
		 */
		ArrayList<String> tableRecord = reportPostResponse.getTableData()
				.get(n);
		/**
		 * traverse all components of table and pas data as needed
		 */
		for (int i = 0; i < keyOfCompList.size(); i++) {
			// Element i of the sorted TABLE list pairs with record column i, the same alignment
			// the row drawing used. Forwarded elements go into the shared maps, which keep earlier
			// drill-down values under keys this row does not overwrite. Elements whose key occurs
			// in the report's drill-down field list go straight into the post.
			String keyOfComp = (String) keyOfCompList.get(i);
			DotReportElement dotReportElement = (DotReportElement) dotReport
					.getReportElements().get(keyOfComp);
			if (dotReportElement.isUseForward()) {
				displayData.put(dotReportElement.getElementId(),
						tableRecord.get(i));
				postData.put(dotReportElement.getElementId(),
						tableRecord.get(i));
			}
			if (dotReport.getDdNetworkFieldOfTable().indexOf(keyOfComp) >= 0) {
				dfp.getPostData().put(dotReportElement.getElementId(),
						tableRecord.get(i));
			}
		}
		/**
		 * reportType is simple show links
		 */
		if (dotReport.getReportType().equals("SIMPLE_LINK")) {
			// SIMPLE_LINK reports download a file instead of posting. The URL must already be in
			// postData under the report's URL field, for example through an isUseForward column.
			openMenu(n, displayData, postData);
		} else {
			// Builds the post from the report's drill-down adapter settings. The document id is
			// set from the adapter type.
			dfp.setAdapterId(dotReport.getDdAdapterId());
			dfp.setAdapterType(dotReport.getDdAdapterType());

			dfp.setModuleId(ClientVariable.currentModuleContext());
			dfp.setDocId(dotReport.getDdAdapterType());

			// Copies every forwarded post value into the post, replacing drill-down fields of the
			// same name.
			for (Iterator iterator = postData.keySet().iterator(); iterator
					.hasNext();) {
				String keyOfMap = (String) iterator.next();
				dfp.getPostData().put(keyOfMap, (String) postData.get(keyOfMap));
				Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap
						+ "  (String) forwardedDataPost.get(keyOfMap):  "
						+ (String) postData.get(keyOfMap));
			}
			// Created during the row click, so it is bound to the UI thread's looper. Message 1
			// carries the helper: a document response shows its message, and a report response
			// opens the matching report fragment. Other messages are ignored.
			Handler responseHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					try {
						// process incoming messages here
						switch (msg.what) {
						case 1:
							NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
							if (networkHelper.getResponseData() instanceof DocPostResponse) {
								DocPostResponse docPostResponse = (DocPostResponse) networkHelper
										.getResponseData();

								ClientConstants.XMW_UTIL.showDialog(
										activity,
										docPostResponse.getSubmittedMessage(),
										true, false, null);

							} else if (networkHelper.getResponseData() instanceof ReportPostResponse) {
								ReportPostResponse postResponse = (ReportPostResponse) networkHelper
										.getResponseData();

								// The next report starts with empty forwarded maps. Only the post
								// itself carries this row's values.
								XMWFragment reportScreenclass = ClientConstants
										.getClassNameForReport(
												dfp.getAdapterId(),
												dfp,
												new HashMap(), // prevForwaredDisplay,
												new HashMap(), // prevForwardPost,
												postResponse, activity);
								FragmentTransaction transaction = activity
										.getSupportFragmentManager()
										.beginTransaction();

								transaction
										.setCustomAnimations(
												R.anim.slide_in_up,
												R.anim.slide_out_up)
										.add(R.id.menu_detail_container,
												reportScreenclass).addToBackStack("" + System.currentTimeMillis()).commit();

							}

							break;

						default:
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			// A network drill-down asks for confirmation first when a middle-screen message is
			// set. The call name "FOR_SUBMIT" selects a submit, and any other name a report
			// request.
			if (dotReport.isddNetworkCall()) { // network call

				if (dotReport.getDdMiddleScrMsg() != null
						&& !dotReport.getDdMiddleScrMsg().equals("")) {
					XMWDialog alertDialog = new XMWDialog(activity);
					// set dialog message
					alertDialog.setMessage(dotReport.getDdMiddleScrMsg());

					DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							// Runs only after the user confirms. Cancel closes the dialog without
							// posting.
							if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
									ClientConstants.NETWORK_UTIL
											.sendObjectOverNetwork(
													"FOR_SUBMIT",
													dfp,
													activity,
													XmwcsConstant.SERVICE_URL,
													responseHandler);

							} else {
								ClientConstants.NETWORK_UTIL
										.sendObjectOverNetwork("FOR_REPORT",
												dfp, activity,
												XmwcsConstant.SERVICE_URL,
												responseHandler);
							}

						}
					};

					DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();
						}
					};

					alertDialog.setButton(activity.getResources().getString(
							R.string.ok), positiveListener);

					alertDialog.setButton2(activity.getResources().getString(
							R.string.cancel), negativeListener);

					alertDialog.show();
				} else {

					if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
						ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
								"FOR_SUBMIT", dfp, activity,
								XmwcsConstant.SERVICE_URL, responseHandler);
					} else {
						ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
								"FOR_REPORT", dfp, activity,
								XmwcsConstant.SERVICE_URL, responseHandler);
					}

				}
			} else { // no network call
				// Without a network call, the next fragment is built locally from the drill-down
				// adapter id and this screen's current response.
				ReportPostResponse responsef = new ReportPostResponse();
				responsef.setViewReportId(dfp.getAdapterId());

				XMWFragment class1 = ClientConstants.getClassNameForReport(
						dfp.getAdapterId(), dfp, new HashMap<String, Object>(),
						new HashMap<String, Object>(), reportPostResponse,
						activity);
				// Adds the fragment over the detail container under a time-based back-stack name,
				// so back returns to this report.
				FragmentTransaction transaction = activity
						.getSupportFragmentManager().beginTransaction();

				transaction.setCustomAnimations(R.anim.slide_in_up,
						R.anim.slide_out_up)
						.add(R.id.menu_detail_container, class1).addToBackStack("" + System.currentTimeMillis())
						.commit();

			}

		}
	}

	/**
	 * Shows a toast, then starts downloading the URL held in postData under the report's URL
	 * field. A missing entry passes null to the downloader.
	 */
	private void openMenu(int i, HashMap displayData, HashMap postData) {

		String fileName = dotReport.getUrlField();

		String fileUrl = (String) postData.get(fileName);
		Log.v("Debug", "openMenu url :  " + fileUrl + "  ,  " + fileName);
			new XmwUtils().showToast(activity, "Download started. " +
					"You can check the progress in notification bar on the top.");
			new DownloaderUtility().execute(activity, fileUrl);
	}

	/**
	 * One pass over the sorted TABLE elements builds both the visible header row and the
	 * per-column data the row tasks need.
	 */
	private ArrayList drawTableHeaderRow(ArrayList keyOfCompList,
			XMWTableLayout tableLayout2, HashMap dotReportElement) {

		HashMap dotReportTableComponentsLength = new HashMap();
		ArrayList nameOfColumns = new ArrayList();
		ArrayList tableHeaderValues = new ArrayList();
		ArrayList dotReportTableComponentsProperties = new ArrayList();
		ArrayList elementIdInOrder = new ArrayList();
		ArrayList listForPrimaryTable = new ArrayList();

		for (int i = 0; i < keyOfCompList.size(); i++) {
			String keyOfComp = (String) keyOfCompList.get(i);
			DotReportElement dre = ((DotReportElement) dotReportElement
					.get(keyOfComp));
			// SPEC_CHAR_IND gets a blank header cell. The six types below get none, matching the
			// rows, which add no cell for them. Every other type gets a header cell titled with
			// its display text, though rows add cells only for LABEL and SPEC_CHAR_IND.
			if (dre.getComponentType().equals("SPEC_CHAR_IND")) {
				nameOfColumns.add("");
				if (dre.getLength() != null) {
					dotReportTableComponentsLength
							.put(dre.getElementId(), dre.getLength());
				}
				tableHeaderValues.add(dre.getElementId());
			} else if (dre.getComponentType().equals("HIDDEN")
					|| dre.getComponentType().equals("EXPAND")
					|| dre.getComponentType().equals("COLOR")
					|| dre.getComponentType().equals("URL")
					|| dre.getComponentType().equals("COLOR_CLICK")
					|| dre.getComponentType().equals("CLICK")
			) {
				// no header column for these components
			} else {
				nameOfColumns.add(dre.getDisplayText());
				if (dre.getLength() != null) {
					dotReportTableComponentsLength
							.put(dre.getElementId(), dre.getLength());
				}
				tableHeaderValues.add(dre.getElementId());
			}
			// These two lists include every element, even those without a header cell, so their
			// indices match record columns rather than header cells.
			dotReportTableComponentsProperties.add(dre.getComponentType());
			elementIdInOrder.add(dre.getElementId());
		}
		/**
		 * create single row for Table header
		 */
		XMWTableRow primaryRow = new XMWTableRow(activity);

		primaryRow.setBackgroundResource(R.color.header_bg_color);
		for (int i = 0; i < nameOfColumns.size(); i++) {
			XMWLabel headerTextView = new XMWLabel(activity);
			headerTextView.setPadding(5, 10, 5, 10);
			headerTextView.setTypeface(XmwUtils.getFont(activity, 1));
			headerTextView.setTextSize(
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			headerTextView.setText((String) nameOfColumns.get(i));
			headerTextView.setTextColor(activity.getResources().getColor(
					R.color.header_body_color));
			TableRow.LayoutParams layoutParamHeader;

			// Same weight formula as the data cells: length "50" gives 2.0, and no length gives 1.
			if (tableHeaderValues.get(i) != null
					&& // for fetching percentage
					dotReportTableComponentsLength
							.get(tableHeaderValues.get(i)) != null) {
				String primary_Cloumn_Width_As_String = (String) dotReportTableComponentsLength
						.get(tableHeaderValues.get(i));
				layoutParamHeader = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.WRAP_CONTENT, (float) (Integer
								.parseInt(primary_Cloumn_Width_As_String) / 100.0 * 4));

			} else {
				layoutParamHeader = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.WRAP_CONTENT, 1);

			}
			layoutParamHeader.bottomMargin = 2;
			primaryRow.addView(headerTextView, layoutParamHeader);
		}

		// add table row
		headerLayout.addView(primaryRow);

		/**
		 * create arraylist for data Set
		 */
		listForPrimaryTable.add(dotReportTableComponentsProperties);
		// This order fixes indices 2, 3 and 4 of the task argument that drawTable builds.
		listForPrimaryTable.add(dotReportTableComponentsLength);
		listForPrimaryTable.add(elementIdInOrder);

		return listForPrimaryTable;
	}

	/**
	 * sorts the components according to their positions, and places<br>
	 * Components in keyOfCompList and positionOfCompList on same index in
	 * respective arraylist
	 * <ul>
	 * <li>HEADER
	 * <li>TABLE
	 * <li>FOOTER
	 * </ul>
	 * 
	 * @param dotReportElements
	 * @param PLACE
	 * @return keyOfCompList
	 */
	public static ArrayList sortReportComponents(HashMap dotReportElements,
			String PLACE) {

		// Keeps only displayed elements of the given place, collecting keys and positions in
		// parallel so the sort can reorder keys by position. Elements with isComponentDisplay
		// false take no record column index.
		Iterator iterator = dotReportElements.keySet().iterator();
		ArrayList keyOfCompList = new ArrayList();
		ArrayList positionOfCompList = new ArrayList();
		while (iterator.hasNext()) {
			String keyOfComp = (String) iterator.next();
			DotReportElement dotReportElement = (DotReportElement) dotReportElements
					.get(keyOfComp);

			/**
			 * add dont display components in list like non visible components
			 */
			if (dotReportElement.isComponentDisplay()) {
				/**
				 * add components to list according to place i.e header, table,
				 * footer
				 */
				if (dotReportElement.getPlace().equals(PLACE)) {
					/**
					 * add key of element
					 */
					keyOfCompList.add(keyOfComp);
					/**
					 * add position of element
					 */
					positionOfCompList.add(dotReportElement
							.getElementPosition());
				}
			}

		}
		/**
		 * sort keyOfCompList according to its position in positionOfCompList
		 */
		XmwUtils.sortListOnPosition(
				keyOfCompList, positionOfCompList);
		// Returns keys only. Callers fetch each element from the map again.
		return keyOfCompList;
	}

	/**
	 * adds a button that opens the chart screen
	 * 
	 * @param activity
	 * @param buttonLayout
	 * @param keyCode
	 * @param buttonName
	 * @param method
	 * @param callType
	 */
	private void reportButton(final XMWActivity activity,
			XMWLinearLayout buttonLayout, String keyCode, String buttonName,
			String method, final String callType) {
		// The button opens the chart activity with callType as the chart type. The credit and sale
		// values are read at click time, so they reflect whatever drawHeader has captured by then.
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setPadding(15, 10, 15, 0);
		relativeLayout.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		XMWButton button = new XMWButton(activity);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ChartDraw.class);
				intent.putExtra("chartType", callType);
				intent.putExtra("product_ID", product_Id);
				intent.putExtra("product_Sale", product_Sale);
				intent.putExtra("creditLimit", creditLimit);
				intent.putExtra("creditExposure", creditExposure);
				startActivity(intent);
			}
		});
		button.setTag(keyCode);
		button.setText(buttonName);

		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.RIGHT_OF);
		button.setLayoutParams(buttonParams);
		relativeLayout.addView(button);
		relativeLayout.setLayoutParams(layoutParams);
		buttonLayout.addView(relativeLayout);
	}

	/**
	 * helper method to add labels instead txt field
	 * 
	 * @param buttonLayout
	 * @param keyCode
	 * @param buttonName
	 * @param styleString
	 */
	private void addLabel(final XMWLinearLayout buttonLayout,
			String keyCode, String buttonName, String styleString) {

		// Draws a caption (keyCode) on the left and a value (buttonName) on the right, each
		// COMPONENT_WIDTH wide, in one relative row.
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setPadding(5, 5, 5, 5);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams staticLabel = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams dynamicLabel = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// make static label
		XMWLabel xmwLabel = new XMWLabel(activity);
		xmwLabel.setText(keyCode);
		// The caption's id comes from the clock, cast to int. It only anchors the NEWLINE rule
		// within this row.
		int id = (int) System.currentTimeMillis();
		xmwLabel.setId(id);
		staticLabel = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		staticLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// make dynamic label
		XMWLabel xmwLabel1 = new XMWLabel(activity);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The value is right-aligned and vertically centred by default. Style rules are added on
		// top of these, not in place of them.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		if (styleString != null && styleString.length() > 0) {
			// The style string is parsed into a property map, and only ALIGNMENT and LINE are read
			// from it.
			HashMap stylePropertyMap = XmwUtils
					.getExtendedPropertyMap(styleString);

			if (stylePropertyMap.get("ALIGNMENT") != null) {

				/**
				 * aligning of element
				 */
				String alignment = (String) stylePropertyMap.get("ALIGNMENT");

				if (alignment.equals("LEFT")) {
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (alignment.equals("RIGHT")) {
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if (alignment.equals("HECNTER")) {
					buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else if (alignment.equals("VCENTER")) {
					buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			}
			if (stylePropertyMap.get("LINE") != null) {

				/**
				 * layout of value field
				 */
				String LINE = (String) stylePropertyMap.get("LINE");

				// MULTILINE and TICKER leave the layout unchanged. NEWLINE moves the value under
				// the caption, left-aligned, with a 5-pixel top margin.
				if (LINE.equals("MULTILINE")) {

				} else if (LINE.equals("TICKER")) {
				} else if (LINE.equals("NEWLINE")) {
					staticLabel = new RelativeLayout.LayoutParams(
							ClientConstants.COMPONENT_WIDTH,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					staticLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					buttonParams.addRule(
							RelativeLayout.BELOW, id);
					buttonParams.topMargin = 5;
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
			}
		}

		xmwLabel.setLayoutParams(staticLabel);
		relativeLayout.addView(xmwLabel);

		xmwLabel1.setText(buttonName);

		xmwLabel1.setLayoutParams(buttonParams);
		relativeLayout.addView(xmwLabel1);

		relativeLayout.setLayoutParams(layoutParams);
		buttonLayout.addView(relativeLayout);
	}

	/**
	 * adds a footer button that submits the report data
	 * 
	 * @param activity
	 * @param mainLayout
	 * @param keyCode
	 * @param buttonName
	 * @param method
	 * @param forwadrdedData
	 */
	private void addButton(final XMWActivity activity,
			final XMWLinearLayout mainLayout, String keyCode,
			String buttonName, final String method,
			final HashMap forwadrdedData) {

		// The click reads the button tag at click time and submits it under the element id passed
		// as method, together with the forwarded post map.
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setPadding(15, 10, 15, 0);
		relativeLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		XMWButton button = new XMWButton(activity);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitReportData(mainLayout, method, (String) v.getTag(),
						forwadrdedData);
			}
		});
		button.setTag(keyCode);
		button.setText(buttonName);

		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(buttonParams);
		relativeLayout.addView(button);
		relativeLayout.setLayoutParams(layoutParams);
		mainLayout.addView(relativeLayout);
	}

	/**
	 * this method creates approriate adapter to send data and receiver
	 * responsehandler to display responder on screen
	 * 
	 * @param mainLayout
	 * @param method
	 * @param tag
	 * @param forwadrdedData
	 */
	protected void submitReportData(final XMWLinearLayout mainLayout,
			String method, String tag, HashMap forwadrdedData) {

		// Identifies the submission by the drill-down adapter, with the report id as document id
		// and the screen header as description.
		DotFormPost dfp = new DotFormPost();
		dfp.setAdapterId(dotReport.getDdAdapterId());
		dfp.setDocId(dotReport.getReportId());
		dfp.setDocDesc(dotReport.getScreenHeader());

		dfp.setAdapterType(dotReport.getDdAdapterType());

		dfp.setModuleId(ClientVariable.currentModuleContext());
		dfp.setMaxDocId(ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getMAX_DOC_ID_CREATED());

		// If no view tagged REMARK_TEXTFIELD exists, the remark is left out of the post.
		try {

			/**
			 * adding remark parameter in post data
			 */
			if (mainLayout.findViewWithTag("REMARK_TEXTFIELD") != null) {
			dfp.getPostData().put(
					"REMARK_TEXTFIELD",
					((XMWEditText) mainLayout
							.findViewWithTag("REMARK_TEXTFIELD")).getText()
							.toString());
			dfp.getDisplayData().put("REMARK_TEXTFIELD",
					((XMWEditText) mainLayout
							.findViewWithTag("REMARK_TEXTFIELD")).getText()
							.toString());
			}
			/**
			 * add the clicked button's tag under the element id
			 */
			dfp.getPostData().put(method, tag);
			// The forwarded values copied next overwrite the remark or the button entry when they
			// share a key.
			dfp.getDisplayData().put(method, tag);
			/**
			 * add all other forwarded data from singledoc post response to
			 * descision response
			 */
			for (Iterator iterator = forwadrdedData.keySet().iterator(); iterator
					.hasNext();) {
				String keyOfMap = (String) iterator.next();
				dfp.getPostData().put(keyOfMap, forwadrdedData.get(keyOfMap));
			}
		} catch (Exception e) {
			// A failure while collecting values still sends whatever was put into the post so far.
			e.printStackTrace();
		}

		/*
		 * Handler that takes actions depending on the type of response dialog
		 */
		Handler responseHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				try {
					// process incoming messages here
					Log.v("Debug", "responseHandler::  msg.what:  " + msg.what);
					// Only message 1 is acted on. Its response is cast to a document response, and
					// any other type throws and is caught, so nothing is shown.
					switch (msg.what) {
					case 0:
						break;
					case 1:
						NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;

						DocPostResponse docPostResponse = (DocPostResponse) (networkHelper)
								.getResponseData();

						ClientConstants.XMW_UTIL.showDialog(
								activity,
								docPostResponse.getSubmittedMessage(), true,
								true, null);

						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// Always sent as a submit, whatever the report's drill-down call name is.
		ClientConstants.NETWORK_UTIL
				.sendObjectOverNetwork(
						"FOR_SUBMIT",
						dfp,
						activity,
						XmwcsConstant.SERVICE_URL,
						responseHandler);

	}

}
