/*
 * Shows a leaderboard as a pie chart built from report rows fetched from the server, optionally
 * limited to a chosen date range. getViews wires a date icon that opens a range picker and a clear
 * link; both paths post a DotFormPost for the same report document, and the reply Handler stores
 * the ReportPostResponse in the inherited reportPostResponse field before setFilterData and
 * pieChart run. pieChart reads that field, so it must only run after a response has arrived. After
 * drawing, the chart is scaled into a large JPEG and written to a fixed file path.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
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

public class TL_Leaderboard extends FSE_Leaderboard{
	@Override
	public void getViews(View view) {
		
		date = (TextView) view.findViewById(R.id.text_date);
		iconDateFilter = (ImageView) view.findViewById(R.id.icon_date_filter);
		TextView clearFilter = (TextView) view.findViewById(R.id.clear_filter);
		chartContainer = (LinearLayout) view.findViewById(R.id.chart);
		
		// date, iconDateFilter and chartContainer are inherited fields, so they must be assigned
		// here before any click handler or pieChart uses them.
		iconDateFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				Calendar defaultFirstDate = Calendar.getInstance();
				// The server date list is read as year at index 0, a 1-based month at index 1 and
				// the day at index 2.
				ArrayList<Integer> serverDateTime = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();
				defaultFirstDate.set(Calendar.YEAR, serverDateTime.get(0));
				// Calendar months are 0-based, so a server month of 3 becomes index 2.
				defaultFirstDate.set(Calendar.MONTH,serverDateTime.get(1)-1);
				defaultFirstDate.set(Calendar.DATE,serverDateTime.get(2));
				
				Calendar defaultLastDate = Calendar.getInstance();
				Calendar minDate = Calendar.getInstance();
				// minDate is the first day of the device's current month, three years back,
				// bounding how early a range may start.
				minDate.set(Calendar.DAY_OF_MONTH, 1);
				minDate.add(Calendar.YEAR, -3);

				Calendar maxDate = Calendar.getInstance();
				maxDate.set(Calendar.YEAR, serverDateTime.get(0));
				maxDate.set(Calendar.MONTH,serverDateTime.get(1)-1);
				maxDate.set(Calendar.DATE,serverDateTime.get(2));

				Calendar currentDate = Calendar.getInstance();

				Calendar toMinDate = Calendar.getInstance();
				// toMinDate is today's device date minus three years, without the day reset that
				// minDate gets.
				toMinDate.add(Calendar.YEAR, -3);

					// The picker opens on the server date, caps choices at the server date, and
					// uses device-clock calendars for the other defaults.
					new CalendarPeriodPick(activity,
							new CalendarPeriodPick.OnDateSetListener() {

								@Override
								public void onDateSet(Calendar fromDate,
										Calendar toDate) {
									SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
									// Both ends must be set; if either is null the label and the
									// stored range stay unchanged and no request is sent.
									if(fromDate!=null && toDate!=null){
									selectedFromDate = sdf.format(fromDate.getTime());
									selectedToDate = sdf.format(toDate.getTime());
								    date.setText( selectedFromDate + " - "+selectedToDate);
									// Runs only after selectedFromDate and selectedToDate are set,
									// because the request reads those fields.
									submitDateForFilteration();
									}
								}
							}, defaultFirstDate, defaultLastDate, minDate,
							maxDate, currentDate, toMinDate).show();
				
			}
		});

		clearFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing sends the same report document without FROM_DATE or TO_DATE, so the
				// server's unfiltered result comes back.
				DotFormPost dotFormPost = new DotFormPost();

				dotFormPost.setAdapterId("DOT_REPORT_TL_LEADERBOARD_2");
				dotFormPost.setAdapterType("CLASSLOADER");
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				dotFormPost.setDocId("DOT_REPORT_TL_LEADERBOARD_2");

				// A no-argument Handler binds to the current thread's looper; onClick runs on the
				// main thread, so the reply is handled there and may touch views.
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						// Only what == 1 is acted on; any other message leaves the response and
						// chart as they were.
						if (msg.what == 1) {
							NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
							reportPostResponse = (ReportPostResponse) networkHelperImpl.getResponseData();
							// Unlike a filtered submit, clearing also calls setCurrentdate before
							// refreshing the data and chart.
							setCurrentdate();
							setFilterData();
							pieChart();
						}
					}
				};
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
						"FOR_REPORT", dotFormPost,
						activity, XmwcsConstant.SERVICE_URL, handler);
			}
		});
	}

	@Override
	public void submitDateForFilteration() {
		
		DotFormPost dotFormPost = new DotFormPost();

		dotFormPost.setAdapterId("DOT_REPORT_TL_LEADERBOARD_2");
		dotFormPost.setAdapterType("CLASSLOADER");
		dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		dotFormPost.setDocId("DOT_REPORT_TL_LEADERBOARD_2");

		// Both dates go as dd/MM/yyyy strings, as formatted by the picker callback.
		dotFormPost.getPostData().put("FROM_DATE", selectedFromDate);
		dotFormPost.getPostData().put("TO_DATE", selectedToDate);
		
		Log.e("TL_Leaderboard-submit", "dotFormPost = "
				+ dotFormPost.toJSON());
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
					reportPostResponse = (ReportPostResponse) networkHelperImpl.getResponseData();
					setFilterData();
					pieChart();
				}
			}
		};
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT",
				dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
		
	}
	
	@Override
	public void pieChart() {

		// Each table row is a list of strings; column 1 is the slice label and column 2 its value.
		recordsInTable = reportPostResponse.getTableData();
		double[] values = new double[reportPostResponse.getTableData().toArray().length];
		// Color of each Pie Chart Section
		int[] colorsOfLegend = null;
		colorsOfLegend = new int[reportPostResponse.getTableData().toArray().length];
		
		
		String[] custNames = null;
		custNames = new String[reportPostResponse.getTableData().toArray().length];
		
			for(int a =0;a<reportPostResponse.getTableData().toArray().length;a++)
			{
		 ArrayList<String> recordinRow = recordsInTable.get(a);
		// Column 2 must parse as a number, or Double.parseDouble throws and the chart is not
		// drawn.
		values[a] =Double.parseDouble(recordinRow.get(2));
		custNames[a]=recordinRow.get(1);
		
		// Rows 0 to 8 get distinct colors, rows 9 to 14 repeat the first six, and every row from
		// 15 on is yellow; for example row 10 is green and row 20 is yellow.
		if(a==0)
			colorsOfLegend[a]=Color.RED;
		else if(a==1)
			colorsOfLegend[a]=Color.GREEN;
		else if(a==2)
			colorsOfLegend[a]=Color.BLUE;
		else if(a==3)
			colorsOfLegend[a]=Color.MAGENTA;
		else if(a==4)
			colorsOfLegend[a]=Color.GRAY;
		else if(a==5)
			colorsOfLegend[a]=Color.CYAN;
		else if(a==6)
			colorsOfLegend[a]=Color.YELLOW;
		else if(a==7)
			colorsOfLegend[a]=Color.DKGRAY;
		else if(a==8)
			colorsOfLegend[a]=Color.BLACK;
		else if(a==9)
			colorsOfLegend[a]=Color.RED;
		else if(a==10)
			colorsOfLegend[a]=Color.GREEN;
		else if(a==11)
			colorsOfLegend[a]=Color.BLUE;
		else if(a==12)
			colorsOfLegend[a]=Color.MAGENTA;
		else if(a==13)
			colorsOfLegend[a]=Color.GRAY;
		else if(a==14)
			colorsOfLegend[a]=Color.CYAN;
		else
			colorsOfLegend[a]=Color.YELLOW;
		}
		
    CategorySeries chartSeries = new CategorySeries("Credit / Exposure Chart");
	
	for(int a =0;a<values.length;a++){
		
		// Slices are added in row order, so slice i lines up with values[i] and colorsOfLegend[i].
		chartSeries.add(custNames[a],values[a]);
	}

		
		// Instantiating the pie chart renderer
		DefaultRenderer defaultRenderer = new DefaultRenderer();
		// One series renderer is added per slice, in the same order, so renderer index i colors
		// slice i.
		for (int i = 0; i < values.length; i++) {
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(colorsOfLegend[i]);
			seriesRenderer.setDisplayChartValues(true);
			seriesRenderer.setDisplayChartValuesDistance(10);
			defaultRenderer.addSeriesRenderer(seriesRenderer);
		}
		defaultRenderer.setDisplayValues(true);
		defaultRenderer.setLegendTextSize(activity.getResources().getDimension(R.dimen.graph_legend_text_size));
		defaultRenderer.setExternalZoomEnabled(false);
		// The first slice starts at 90 degrees.
		defaultRenderer.setStartAngle(90);
		defaultRenderer.setLabelsTextSize(activity.getResources().getDimension(R.dimen.graph_labels_text_size));
		defaultRenderer.setLabelsColor(Color.DKGRAY);
		defaultRenderer.setZoomButtonsVisible(false);
		defaultRenderer.setPanEnabled(false);
		defaultRenderer.setClickEnabled(false);
		defaultRenderer.setExternalZoomEnabled(false);
		// The gradient tweaks index series 1 and 0, so each runs only when that row exists.
		if (values.length > 1) {
			SimpleSeriesRenderer renderer1 = defaultRenderer.getSeriesRendererAt(1);
			renderer1.setGradientEnabled(true);
			renderer1.setGradientStart(0, Color.BLUE);
			renderer1.setGradientStop(0, Color.GREEN);
			renderer1.setHighlighted(true);
		}
		if (values.length > 0) {
			SimpleSeriesRenderer renderer0 = defaultRenderer.getSeriesRendererAt(0);
			renderer0.setGradientEnabled(true);
			renderer0.setGradientStart(0, Color.WHITE);
			renderer0.setGradientStop(0, Color.RED);
			renderer0.setHighlighted(true);
		}
		
		// Creating the pie chart view
		chartContainer.removeAllViews();
		// The container is emptied first, so a repeated filter or clear replaces the old chart
		// instead of stacking a second one.
		GraphicalView pieChartView = ChartFactory.getPieChartView(activity, chartSeries,
				defaultRenderer);
		chartContainer.addView(pieChartView);
		chartContainer.setDrawingCacheEnabled(true);                                
		// The chart's current bitmap is the source for the saved image.
		Bitmap bitmap = pieChartView.toBitmap();
		File chartImageFile = new File("//Users//devuser//Desktop//" + "Image123.jpg");
		chartImageFile.canWrite();
		// Any earlier file at the path is deleted so the new image starts from an empty file.
		if (chartImageFile.exists()) {
			System.out.println("File Exists............");
			chartImageFile.delete();
		}

		try {
			int oldWidth = bitmap.getWidth();
			Log.v("old Width",String.valueOf(bitmap.getWidth()));
			int oldHeight = bitmap.getHeight();
			int newWidth=2592;
			int newHeight=1936;
			// calculate the scale
			float scaleWidth = (float) newWidth / oldWidth;
			float scaleHeight = (float) newHeight / oldHeight;

			// create a matrix for the manipulation
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// The matrix scales the whole source bitmap, and filtering smooths the enlarged
			// pixels.
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					oldWidth, oldHeight, matrix, true);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// JPEG quality 40 trades detail for size; the compressed bytes are held in memory
			// before the write.
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

			File f = new File("//Users//devuser//Desktop//" + "Image123.jpg");
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (Exception ex) {
			// Any failure in scaling, compressing or writing is logged and otherwise ignored,
			// leaving the on-screen chart in place.
			Log.v("Exception :", ex.getMessage());
		}
	}

}
