/*
 * Shows a report list and a pie chart for one report, and lets the user filter both by a date
 * range. On creation the date label and the selected range are set to the current month's first
 * day through the current date, and a chart is drawn from the report data already held. Picking a
 * range posts it with the report ids and, on a reply, rebuilds the list and chart. Clearing posts
 * the same ids without dates and resets the label. Every redraw also writes a scaled JPEG of the
 * chart to a fixed file path.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selrator.mysiti.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class FSE_Leaderboard extends SimpleDotReportListView {

	/**
	 * Label showing the active range as "from - to"; it is rewritten by setCurrentdate and by the
	 * range picker callback.
	 */
	TextView date;
	ImageView iconDateFilter;
	LinearLayout chartContainer;
	/**
	 * Start and end of the active range, in the text form sent as FROM_DATE and TO_DATE by
	 * submitDateForFilteration.
	 */
	String selectedFromDate, selectedToDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: getViews must assign date and chartContainer before setCurrentdate
		// and pieChart use them. pieChart also reads reportPostResponse, so that must be non-null
		// by this point.
		rootView = inflater.inflate(this.getLayoutResourceId(), container, false);
		inflateScreen(rootView);
		getViews(rootView);
		setCurrentdate();
		setHasOptionsMenu(true);
		pieChart();
		headerLayout.setVisibility(View.GONE);
		return rootView;
	}

	/**
	 * get views from current xmlFile
	 * @param rootView
	 */
	public void getViews(View rootView) {
		date = (TextView) rootView.findViewById(R.id.text_date);
		iconDateFilter = (ImageView) rootView.findViewById(R.id.icon_date_filter);
		final TextView clearFilter = (TextView) rootView.findViewById(R.id.clear_filter);
		chartContainer = (LinearLayout) rootView.findViewById(R.id.chart);

		iconDateFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar currentDate, freezingDateFromServer, monthStartDate, mindate, freezingDate, maxDate;
				// The server date is read by position: index 0 is the year, index 1 a month
				// counted from 1, and index 2 the day.
				ArrayList<Integer> serverDateTime = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();
				currentDate=Calendar.getInstance();
				currentDate.set(Calendar.YEAR,serverDateTime.get(0));
				// Calendar.MONTH counts from zero, so the server month is reduced by one; a server
				// month of 1 becomes January.
				currentDate.set(Calendar.MONTH, serverDateTime.get(1)-1);
				currentDate.set(Calendar.DAY_OF_MONTH,serverDateTime.get(2));
				monthStartDate = Calendar.getInstance();
				mindate = Calendar.getInstance();
				// The earliest allowed date is the first day of the device's current month, three
				// years back.
				mindate.set(Calendar.DAY_OF_MONTH, 1);
				mindate.add(Calendar.YEAR,-3);
				freezingDateFromServer = Calendar.getInstance();
				freezingDate =Calendar.getInstance();
				freezingDate.set(Calendar.YEAR,serverDateTime.get(0));
				freezingDate.set(Calendar.MONTH, serverDateTime.get(1)-1);
				freezingDate.set(Calendar.DAY_OF_MONTH,serverDateTime.get(2));

				maxDate = Calendar.getInstance();
				// maxDate is the device's current date moved back three years, not the server
				// date.
				maxDate.add(Calendar.YEAR,-3);
				CalendarPeriodPick.OnDateSetListener onDateSetListener = new CalendarPeriodPick.OnDateSetListener() {
					@Override
					public void onDateSet(Calendar date1, Calendar date2) {
						SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
						// The request is sent only when both ends were chosen; a pick with either
						// end null leaves the label and range unchanged.
						if(date1 != null && date2 != null) {
							// With pattern dd/MM/yyyy, day 5 of month 3 is written with leading
							// zeros as "05/03/" followed by the four-digit year.
							selectedFromDate = dateFormatter.format(date1.getTime());
							selectedToDate = dateFormatter.format(date2.getTime());
							date.setText(selectedFromDate + " - " + selectedToDate );
							submitDateForFilteration();
						}

					}
				};
				CalendarPeriodPick dp = new CalendarPeriodPick(activity, onDateSetListener,
						currentDate, monthStartDate, mindate, freezingDate, freezingDateFromServer, maxDate);
				dp.show();
			}
		});

		clearFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request carries the same adapter and document ids as
				// submitDateForFilteration but no FROM_DATE or TO_DATE entries.
				DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId("DOT_REPORT_FSE_LEADERBOARD_2");
				dotFormPost.setAdapterType("CLASSLOADER");
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				dotFormPost.setDocId("DOT_REPORT_FSE_LEADERBOARD_2");
				Handler progressBarHandler = new Handler() {
					public void handleMessage(Message msg) {
						// Only a message with what equal to 1 is handled; any other value leaves
						// the list, chart and label as they were.
						if (msg.what == 1) {
							@SuppressWarnings("rawtypes")
							NetworkHelperImpl helper = (NetworkHelperImpl) msg.obj;
							reportPostResponse = (ReportPostResponse) helper.getResponseData();
							// The label is reset only after the reply arrives, so it keeps the old
							// range until the request returns.
							setCurrentdate();
							setFilterData();
							pieChart();
						}
					}
				};
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, progressBarHandler);
			}
		});
	}

	public void setCurrentdate() {
		// Label and stored range use the same strings, so a later filter request sends exactly
		// what the user sees.
		date.setText(String.format("01/%s - %s", UtilsSitiBroadband.getCurrentMonth(),
				UtilsSitiBroadband.getCurrentDate()));
		selectedFromDate = String.format("01/%s", UtilsSitiBroadband.getCurrentMonth());
		selectedToDate = UtilsSitiBroadband.getCurrentDate();
	}

	public void submitDateForFilteration() {
		DotFormPost dotFormPost = new DotFormPost();
		dotFormPost.setAdapterId("DOT_REPORT_FSE_LEADERBOARD_2");
		dotFormPost.setAdapterType("CLASSLOADER");
		dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		dotFormPost.setDocId("DOT_REPORT_FSE_LEADERBOARD_2");
		// The dates go into the post data in the dd/MM/yyyy form set by the picker, or the form
		// built by setCurrentdate.
		dotFormPost.getPostData().put("FROM_DATE", selectedFromDate);
		dotFormPost.getPostData().put("TO_DATE", selectedToDate);
		Log.e("FSE_Leaderboard-submit", "dotFormPost = "+dotFormPost.toJSON());

		Handler progressBarHandler = new Handler() {
			public void handleMessage(Message msg) {
				// On success the response replaces reportPostResponse, then the list and chart are
				// rebuilt from it.
				if (msg.what == 1) {
					@SuppressWarnings("rawtypes")
					NetworkHelperImpl helper = (NetworkHelperImpl) msg.obj;
					reportPostResponse = (ReportPostResponse) helper.getResponseData();
					setFilterData();
					pieChart();
				}
			}
		};
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, progressBarHandler);
	}

	public void setFilterData() {
		recordsInTable = reportPostResponse.getTableData();
		Log.e("LeadReport","recordsInTable size before = "+recordsInTable.size());
		// Clearing the adapter first makes the list drop its old adapter before the new one over
		// mainList is attached.
		reportListView.setAdapter(null);
		reportListView.setAdapter(new ReportListView(mainList));
	}



	/**
	 * Draws one pie slice per report row, with column 0 as the legend and column 1 as the value.
	 * The renderers at index 0 and 1 are styled below only when those rows exist.
	 */
	public void pieChart() {

		recordsInTable = reportPostResponse.getTableData();
		// One slice per table row; an empty table gives zero-length arrays and a chart with no
		// slices.
		int s = recordsInTable.toArray().length;
		double[] values = new double[s];
		int[] colors = new int[s];
		String[] legends = new String[s];
		for(int i=0; i<s; i++) {
			ArrayList<String> arrayList=recordsInTable.get(i);
			// Column 1 must parse as a double; non-numeric text throws NumberFormatException,
			// which nothing in this method catches.
			values[i]=Double.parseDouble(arrayList.get(1));
			legends[i]=arrayList.get(0);
			// Slice colours by position; the palette repeats after the ninth entry
			if(i==0){
				// Indices 9 to 14 reuse the colours of indices 0 to 5, and every index from 15 up
				// gets the same colour as index 6.
				colors[i]=-65536;
			} else if(i==1){
				colors[i]=-16711936;
			} else if(i==2){
				colors[i]=-16776961;
			} else if(i==3){
				colors[i]=-65281;
			} else if(i==4){
				colors[i]=-7829368;
			} else if(i==5){
				colors[i]=-16711681;
			} else if(i==6) {
				colors[i] = -256;
			} else if(i==7){
				colors[i]=-12303292;
			} else if(i==8){
				colors[i]=-16777216;
			} else if(i==9){
				colors[i]=-65536;
			} else if(i==10){
				colors[i]=-16711936;
			} else if(i==11){
				colors[i]=-16776961;
			} else if(i==12){
				colors[i]=-65281;
			} else if(i==13){
				colors[i]=-7829368;
			} else if(i==14){
				colors[i]=-16711681;
			} else  {
				colors[i] = -256;
			}
		}

		CategorySeries distributionSeries = new CategorySeries("Credit / Exposure Chart");

		for (int i = 0; i < values.length; i++) {
			distributionSeries.add(legends[i], values[i]);
		}
		DefaultRenderer defaultRenderer = new DefaultRenderer();
		// Renderer i is added in the same order as slice i, so each slice takes colors[i].
		for (int i = 0; i < values.length; i++) {
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(colors[i]);



			seriesRenderer.setDisplayChartValues(true);
			// Adjusting the distance of the chart values
			seriesRenderer.setDisplayChartValuesDistance(10);
			// Adding the color list to piechart
			defaultRenderer.addSeriesRenderer(seriesRenderer);
		}
		defaultRenderer.setDisplayValues(true);
		defaultRenderer.setLegendTextSize(activity.getResources().getDimension(R.dimen.graph_legend_text_size));
		defaultRenderer.setExternalZoomEnabled(false);
		defaultRenderer.setStartAngle(90);
		defaultRenderer.setLabelsTextSize(activity.getResources().getDimension(R.dimen.graph_labels_text_size));
		defaultRenderer.setLabelsColor(Color.DKGRAY);
		defaultRenderer.setZoomButtonsVisible(false);
		defaultRenderer.setPanEnabled(false);
		defaultRenderer.setClickEnabled(false);
		defaultRenderer.setExternalZoomEnabled(false);
		// Renderer index 1 exists only when there are at least two rows, so this guard keeps
		// single-row data from failing here.
		if (defaultRenderer.getSeriesRendererCount() > 1) {
		SimpleSeriesRenderer r = defaultRenderer.getSeriesRendererAt(1);
		r.setGradientEnabled(true);
		r.setGradientStart(0, Color.BLUE);
		r.setGradientStop(0, Color.GREEN);
		r.setHighlighted(true);
		}

		if (defaultRenderer.getSeriesRendererCount() > 0) {
		SimpleSeriesRenderer r3 = defaultRenderer.getSeriesRendererAt(0);
		r3.setGradientEnabled(true);
		r3.setGradientStart(0, Color.WHITE);
		r3.setGradientStop(0, Color.RED);
		r3.setHighlighted(true);
		}
		// Old views are removed first so that each redraw replaces the chart instead of stacking a
		// new one below it.
		chartContainer.removeAllViews();
		GraphicalView chartView = ChartFactory.getPieChartView(activity, distributionSeries, defaultRenderer);
		chartContainer.addView(chartView);


		chartContainer.setDrawingCacheEnabled(true);

		// Saves a scaled JPEG snapshot of the chart
		Bitmap bm = chartView.toBitmap();
		// The path is fixed, so each redraw deletes and rewrites the same file.
		String path = "//Users//sampleuser//Desktop//";
		String imageFileName = "Image123.jpg";
		File file = new File(path + imageFileName);
		file.canWrite();

		if(file.exists()) {
			System.out.println("File Exists............");
			file.delete();
		}

		try {
			int bitmapWidth = bm.getWidth();
			Log.v("old Width", String.valueOf(bm.getWidth()));

			int bitmapHeight = bm.getHeight();
			// Creating a matrix for scaling using its postScale method
			Matrix matrix = new Matrix();
			// Scaling factor for perfectly resizing image
			float resizeWidth = (float) 2592 / bitmapWidth;
			float resizeHeight = (float) 1936 / bitmapHeight;

			matrix.postScale(resizeWidth, resizeHeight);
			// Recreating bitmap using createBitmap method
			// true is to set for filter (For best results when scaling, pass true
			// for the filter parameter. )
			Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

			// creating ByteArrayOutputStream and using compress() method with options
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// resizedBitmap now contains required resized bitmap
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);

			file = new File(path + imageFileName);
			file.createNewFile();

			FileOutputStream fo = new FileOutputStream(file);
			// writing the compressed image bytes
			fo.write(stream.toByteArray());
			fo.close();

		} catch(Exception e) {
			Log.v("Exception :", e.getMessage());
		}
	}

	public int getLayoutResourceId() {
		// Layout that onCreateView inflates; it must contain the date, filter icon, clear and
		// chart views looked up in getViews.
		return R.layout.fse_leaderboard;
	}
}
