/*
 * Shows a dashboard report whose rows can be filtered by a date range. On creation it inflates the
 * layout, wires the date-picker icon and the clear link, and shows a default range from the first
 * of the month to the current date. Picking a range stores both ends as dd/MM/yyyy strings and
 * posts them through submitDateForFilteration; clearing posts the same report request without
 * dates. Both network handlers store the reply in reportPostResponse and call setFilterData, which
 * redraws the table header, resets the list adapter and shows or removes a "NoRecords" label.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BM_ShareLeadDashboard extends SimpleDotReportListView {

	/* Views for date filteration started... */
	TextView date;
	ImageView iconDateFilter;
	TextView clearFilter;
	/**
	 * These strings are sent as FROM_DATE and TO_DATE. They come either from the picker or from
	 * the setCurrentdate default.
	 */
	String selectedFromDate;
	String selectedToDate;

	/* End... */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutResourceId(), container, false);
		Log.e("BM_ShareLeadDashboard", "onCreateView");
		inflateScreen(rootView);
		getViewsDateFilter(rootView);
		setHasOptionsMenu(true);
		// Must run after getViewsDateFilter, because it writes into the date TextView found there.
		setCurrentdate();
		setTypeFace();

		return rootView;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.siti_bm_share_lead_dashboard;
	}

	public void getViewsDateFilter(View rootView) {
		date = (TextView) rootView.findViewById(R.id.text_date);
		iconDateFilter = (ImageView) rootView
				.findViewById(R.id.icon_date_filter);
		clearFilter = (TextView) rootView.findViewById(R.id.clear_filter);

		iconDateFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar calendarMinimumDate = Calendar.getInstance();
				// The server time list is read as year, then a 1-based month, then the day; the
				// month is reduced by one because Calendar months start at 0, so server month 3
				// becomes Calendar.MONTH 2.
				ArrayList<Integer> serverTime = (ArrayList<Integer>) ClientVariable
						.getInstance(ClientVariable.currentModuleContext())
						.getCLIENT_LOGIN_RESPONSE().getServerDateTime();

				calendarMinimumDate.set(Calendar.YEAR,
						serverTime.get(0));
				calendarMinimumDate.set(Calendar.MONTH,
						serverTime.get(1) - 1);
				calendarMinimumDate.set(Calendar.DATE,
						serverTime.get(2));

				Calendar calendarMaximumDate = Calendar.getInstance();

				Calendar minCalendarDate = Calendar.getInstance();
				// This becomes the first day of the current month, moved back three years.
				minCalendarDate.set(Calendar.DATE,
						minCalendarDate.getActualMinimum(Calendar.DATE));
				minCalendarDate.add(Calendar.YEAR, -3);

				Calendar initDate = Calendar.getInstance();
				initDate.set(Calendar.YEAR,
						serverTime.get(0));
				initDate.set(Calendar.MONTH,
						serverTime.get(1) - 1);
				initDate.set(Calendar.DATE,
						serverTime.get(2));

				Calendar maxCalendarDate = Calendar.getInstance();
				Calendar minSelectionDate = Calendar.getInstance();
				// This is today moved back three years.
				minSelectionDate.add(Calendar.YEAR, -3);

				CalendarPeriodPick calendarPeriodPick = new CalendarPeriodPick(
						activity, new CalendarPeriodPick.OnDateSetListener() {

							@Override
							public void onDateSet(Calendar start, Calendar end) {
								SimpleDateFormat format = new SimpleDateFormat(
										"dd/MM/yyyy");
								// The range is applied only when both ends are set; otherwise the
								// previous dates and label stay as they were.
								if (start != null && end != null) {

									selectedFromDate = format.format(start
											.getTime());

									selectedToDate = format.format(end
											.getTime());

									date.setText(selectedFromDate + " - "
											+ selectedToDate);

									// ---Send the date for filteration
									submitDateForFilteration();
								}

							}
						}, calendarMinimumDate, calendarMaximumDate,
						minCalendarDate, initDate, maxCalendarDate,
						minSelectionDate);
				calendarPeriodPick.show();

			}
		});

		clearFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The clear request carries no FROM_DATE or TO_DATE. Unlike the submit handler,
				// its handler does not reload dotReport, so the table is drawn with the current
				// report definition.
				DotFormPost clearFormPost = new DotFormPost();
				clearFormPost.setAdapterId("DOT_REPORT_BM_SHARE_LEAD_DB");
				clearFormPost.setAdapterType("CLASSLOADER");
				clearFormPost.setModuleId(ClientVariable
						.currentModuleContext());
				clearFormPost.setDocId("DOT_REPORT_BM_SHARE_LEAD_DB");

				Handler handler = new Handler() {

					public void handleMessage(Message msg) {

						// Only messages with what == 1 are handled; any other message is ignored.
						if (msg.what == 1) {
							NetworkHelperImpl networkResponse = (NetworkHelperImpl) msg.obj;
							reportPostResponse = ((ReportPostResponse) networkResponse
									.getResponseData());

							// Resets the label and the stored range, so a later submit sends the
							// default range.
							setCurrentdate();
							setFilterData();
						}

					}
				};

				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
						"FOR_REPORT", clearFormPost, activity,
						XmwcsConstant.SERVICE_URL, handler);
			}
		});
	}

	public void setCurrentdate() {
		date.setText("01/" + UtilsSitiBroadband.getCurrentMonth() + " - "
				+ UtilsSitiBroadband.getCurrentDate());

		selectedFromDate = "01/" + UtilsSitiBroadband.getCurrentMonth();
		selectedToDate = UtilsSitiBroadband.getCurrentDate();
	}

	public void setTypeFace() {
		date.setTypeface(XmwUtils.getFont(activity, 2));
		clearFilter.setTypeface(XmwUtils.getFont(activity, 2));
	}

	/**
	 * Stores the request in the inherited requestFormPost field before sending it.
	 */
	public void submitDateForFilteration() {
		requestFormPost = new DotFormPost();
		requestFormPost.setAdapterId("DOT_REPORT_BM_SHARE_LEAD_DB");
		requestFormPost.setAdapterType("CLASSLOADER");
		requestFormPost.setModuleId(ClientVariable.currentModuleContext());
		requestFormPost.setDocId("DOT_REPORT_BM_SHARE_LEAD_DB");

		requestFormPost.getPostData().put("FROM_DATE",
				selectedFromDate);
		requestFormPost.getPostData()
				.put("TO_DATE", selectedToDate);

		Log.e("BM_ShareLeadDashboard-submit",
				"dotFormPost = " + requestFormPost.toJSON());

		Handler handler = new Handler() {

			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					NetworkHelperImpl networkResponse = (NetworkHelperImpl) msg.obj;
					reportPostResponse = ((ReportPostResponse) networkResponse
							.getResponseData());
					// The report definition is looked up by the reply's view report id, so the
					// columns follow the report the server returned.
					dotReport = (DotReport) ClientVariable.getInstance(
							ClientVariable.currentModuleContext())
							.getDOT_REPORT_MAP()
							.get(reportPostResponse.getViewReportId());

					setFilterData();
				}

			}
		};
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
				"FOR_REPORT", requestFormPost, activity,
				XmwcsConstant.SERVICE_URL, handler);

	}

	/**
	 * If several places are TABLE, the last one decides allWidgets; if none is TABLE, null is
	 * passed to drawTableHeaderRow. The adapter list always has five items: the forwarded display
	 * data and post data, followed by the first three table views in order.
	 */
	public void setFilterData() {
		recordsInTable = reportPostResponse.getTableData();
		Log.e("BM_ShareLeadDashboardResp",
				"recordsInTable size before = " + recordsInTable.size());
		ArrayList<Object> reportPlaces;
		ArrayList allWidgets = null;
		ArrayList tableViews;

		reportPlaces = XmwUtils.breakStringTokenAsArrayList(
				dotReport.getReportPlaces(), "$");

		for (int i = 0; i < reportPlaces.size(); i++) {
			String placeType = (String) reportPlaces.get(i);
			if (placeType.equals("TABLE")) {
				allWidgets = sortReportComponents(dotReport.getReportElements(),
						placeType);
			}

		}

		tableViews = drawTableHeaderRow(allWidgets, tableLayout,
				dotReport.getReportElements());

		mainList = new ArrayList<>();

		mainList.add(forwardedDataDisplay);
		mainList.add(forwardedDataPost);

		mainList.add(tableViews.get(0));
		mainList.add(tableViews.get(1));
		mainList.add(tableViews.get(2));

		reportListView.setAdapter(new ReportListView(mainList));

		/* for no records found in the list */

		if (recordsInTable.size() > 0) {
			XMWLabel noRecordFound = (XMWLabel) tableLayout
					.findViewWithTag("NoRecords");
			if (noRecordFound != null) {
				tableLayout.removeView(noRecordFound);
			}
		} else {
			XMWLabel noRecordFound = (XMWLabel) tableLayout
					.findViewWithTag("NoRecords");
			if (noRecordFound == null) {

				noRecordFound = new XMWLabel(activity);
				noRecordFound.setTag("NoRecords");
				noRecordFound.setText(getResources().getString(
						R.string.no_records));
				tableLayout.addView(noRecordFound);
			}
		}

		/* end */
	}

}
