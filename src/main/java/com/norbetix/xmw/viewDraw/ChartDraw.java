/*
 * Draws one chart from the launch intent: the chartType extra chooses a bar chart of sales per
 * product or a pie chart that splits a credit limit into exposure and remainder. onCreate reads
 * the extras and calls barchart or pieChart, and each of these clears the layout's chart container
 * before adding an AChartEngine GraphicalView. The pie chart path also renders its chart to a
 * bitmap, scales it and writes it as a JPEG into the app's private files directory.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;

import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selrator.mysiti.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartDraw extends XMWActivity {

	XMWActivity activity;
	String graphType;
	ArrayList<String> product_Id;
	ArrayList<String> product_sale;
	String creditLimit, creditExposure;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_chart_screen);
		Intent intent = getIntent();
		// product_ID and product_Sale are parallel lists: the sale at index i belongs to the
		// product at index i.
		product_Id = (ArrayList<String>) intent
				.getStringArrayListExtra("product_ID");
		product_sale = (ArrayList<String>) intent
				.getStringArrayListExtra("product_Sale");
		graphType = intent.getStringExtra("chartType");
		creditLimit = intent.getStringExtra("creditLimit");
		creditExposure = intent.getStringExtra("creditExposure");

		// A chartType other than these two draws nothing, leaving the chart container as inflated.
		if (graphType.equals("BarChart")) {
			barchart(product_Id, product_sale);
		}

		if (graphType.equals("PieChart"))
			pieChart(creditLimit, creditExposure);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chart_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each sale string is parsed to a float and plotted at x equal to its index, with the product
	 * id as the text label at that index, so sale needs at least as many entries as product_id.
	 * The y axis runs from the smallest sale to the largest plus a tenth of the spread.
	 */
	public void barchart(ArrayList<String> product_id, ArrayList<String> sale) {

		ArrayList<Float> saleValueAsFloat = new ArrayList<Float>();

		for (int i = 0; i < sale.size(); i++) {

			saleValueAsFloat.add(Float.valueOf(String.valueOf(sale.get(i))));
		}

		XYSeries productSeries = new XYSeries("Sale in Lack");
		for (int p = 0; p < product_id.size(); p++) {
			productSeries.add(p, saleValueAsFloat.get(p));
		}

		// Collections.min and max throw on an empty list, so this path needs at least one sale
		// value.
		Integer minimumAmount = (int) ((float) Collections
				.min(saleValueAsFloat));
		Integer maximumAmount = (int) ((float) Collections
				.max(saleValueAsFloat));
		// Integer division: with sales 20 and 145 the spread is 125, range is 12, and the y axis
		// ends at 157.
		int range = (maximumAmount - minimumAmount) / 10;

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(productSeries);

		// Creating an XYSeriesRenderer to customize the sale series
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.rgb(130, 130, 230));
		renderer.setLineWidth(2);
		renderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		renderer.setChartValuesTextSize(12);
		renderer.setChartValuesTextSize(8);

		// Creating a XYMultipleSeriesRenderer to customize the whole chart
		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();

		// Numeric x labels are turned off so only the product text labels added below appear.
		multipleRenderer.setXLabels(0);
		multipleRenderer.setChartTitle("Devision Wise Sale");
		multipleRenderer.setYTitle("Amount In Lack");
		multipleRenderer.setZoomButtonsVisible(true);

		multipleRenderer.setYAxisMin(minimumAmount);
		multipleRenderer.setYAxisMax(maximumAmount + range);

		// Only x positions 0 to 10 are visible at first; with more products the user pans right to
		// reach them.
		multipleRenderer.setXAxisMin(0.00);
		multipleRenderer.setXAxisMax(10.00);
		multipleRenderer.setXLabelsAngle(90);
		multipleRenderer.setBarSpacing(1);
		multipleRenderer.setYLabels(16);
		multipleRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multipleRenderer.setXLabelsAlign(Paint.Align.LEFT);
		multipleRenderer.setZoomButtonsVisible(false);
		multipleRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// Pan limits are ordered minX, maxX, minY, maxY: x may pan from -1 with no upper bound, y
		// from 500 upward.
		double[] pans = new double[4];
		pans[0] = -1;
		pans[1] = Double.MAX_VALUE;
		pans[2] = 500;
		pans[3] = Double.MAX_VALUE;

		// Restricting panning to the horizontal direction
		multipleRenderer.setPanLimits(pans);
		multipleRenderer.setPanEnabled(true, false);

		for (int i = 0; i < product_id.size(); i++) {
			multipleRenderer.addTextLabel(i, product_id.get(i));
		}

		multipleRenderer.addSeriesRenderer(renderer);

		LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
		layout.removeAllViews();

		GraphicalView barChart = ChartFactory.getBarChartView(getBaseContext(),
				dataset, multipleRenderer, BarChart.Type.DEFAULT);

		layout.addView(barChart);

	}

	/**
	 * Both strings may hold grouping commas, which are stripped before parsing; the slices are
	 * limit minus exposure and exposure itself, so "1,00,000" and "25,000" give 75000 and 25000. A
	 * string that still fails to parse throws out of this method before anything is drawn.
	 */
	public void pieChart(String limit, String exposure) {

		limit = limit.replaceAll(",", "");

		exposure = exposure.replaceAll(",", "");

		String[] codes = new String[] { "Remaning Credit Limit",
				"Credit Exposure" };

		double[] values = new double[] {
				Double.parseDouble(limit) - Double.parseDouble(exposure),
				Double.parseDouble(exposure) };

		// Labels, values and colors share index order: index 0 is the remaining limit and index 1
		// the exposure, which the getSeriesRendererAt calls below rely on.
		int[] colors = new int[] { Color.RED, Color.MAGENTA };

		CategorySeries distributionSeries = new CategorySeries(
				"Credit / Exposure Chart");

		for (int i = 0; i < values.length; i++) {
			distributionSeries.add(codes[i], values[i]);

		}

		DefaultRenderer defaultRenderer = new DefaultRenderer();
		for (int i = 0; i < values.length; i++) {
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			seriesRenderer.setDisplayChartValues(true);
			seriesRenderer.setDisplayChartValuesDistance(10);

			defaultRenderer.addSeriesRenderer(seriesRenderer);
		}

		defaultRenderer.setDisplayValues(true);
		defaultRenderer.setLegendTextSize(getApplicationContext()
				.getResources().getDimension(R.dimen.graph_legend_text_size));

		defaultRenderer.setExternalZoomEnabled(false);
		defaultRenderer.setStartAngle(90);

		defaultRenderer
				.setLabelsTextSize(getApplicationContext().getResources()
						.getDimension(R.dimen.graph_labels_text_size));
		defaultRenderer.setLabelsColor(Color.DKGRAY);

		defaultRenderer.setZoomButtonsVisible(false);

		defaultRenderer.setPanEnabled(false);

		defaultRenderer.setClickEnabled(false);

		defaultRenderer.setExternalZoomEnabled(false);

		// Set the highlight properties of both slices
		SimpleSeriesRenderer exposureRenderer = defaultRenderer.getSeriesRendererAt(1);
		exposureRenderer.setGradientEnabled(true);
		exposureRenderer.setGradientStart(0, Color.BLUE);
		exposureRenderer.setGradientStop(0, Color.GREEN);
		exposureRenderer.setHighlighted(true);

		SimpleSeriesRenderer remainingRenderer = defaultRenderer.getSeriesRendererAt(0);
		remainingRenderer.setGradientEnabled(true);
		remainingRenderer.setGradientStart(0, Color.WHITE);
		remainingRenderer.setGradientStop(0, Color.RED);
		remainingRenderer.setHighlighted(true);

		// Getting a reference to the chart container of the layout

		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart);

		// Removing all the views from LinearLayout
		chartContainer.removeAllViews();

		// Creating a Pie Chart

		GraphicalView mChart = ChartFactory.getPieChartView(getBaseContext(),
				distributionSeries, defaultRenderer);

		// Adding the Pie Chart to the LinearLayout
		chartContainer.addView(mChart);

		// Setting a title to the ActionBar
		getActionBar().setTitle("Credit Limit Chart");

		// Enables the drawing cache of the container
		chartContainer.setDrawingCacheEnabled(true);

		// Converting mChart To Bitmap
		Bitmap chartBitmap = mChart.toBitmap();

		// Setting the name of file
		final String File_Name123 = "Image123.jpg";

		// Path Where Image Is Saved
		File file = new File(getFilesDir(), File_Name123);

		file.canWrite();

		// If File Already Exists It Is Deleted
		if (file.exists()) {
			System.out.println("File Exists............");
			file.delete();
		}

		try {

			int width = chartBitmap.getWidth();
			Log.v("old Width", String.valueOf(chartBitmap.getWidth()));;
			int height = chartBitmap.getHeight();
			// The bitmap is stretched to a fixed 2592 by 1936 size with width and height scaled
			// independently, so an 800 by 600 chart scales by 3.24 across and about 3.227 down.
			int newWidth = 2592;
			int newHeight = 1936;
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizedBitmap = Bitmap.createBitmap(chartBitmap, 0, 0, width, height,
					matrix, true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// COMPRESSES IMAGE TO SAVE SPACE
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);

			// Same path as file above, created again after the earlier delete; it receives the
			// JPEG bytes compressed at quality 40.
			File fi = new File(getFilesDir(), File_Name123);
			fi.createNewFile();
			FileOutputStream ou = new FileOutputStream(fi);

			ou.write(stream.toByteArray());
			ou.close();

		} catch (Exception e) {
			// Failures while scaling or writing the image are only logged, and the chart already
			// added stays on screen.
			Log.v("Exception :", e.getMessage());
		}

	}
}
