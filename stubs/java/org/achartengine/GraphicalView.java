// Stand-in for AChartEngine's GraphicalView (library not served): the View that shows a chart,
// drawing it on its Canvas; dragging pans a bar chart sideways, and toBitmap() renders the chart
// into a Bitmap.
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.BarChart;

public class GraphicalView extends View {

	private final AbstractChart chart;
	private final Paint paint = new Paint();
	private float lastX;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(chart instanceof BarChart)) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (((BarChart) chart).pan(event.getX() - lastX)) {
				invalidate();
			}
			lastX = event.getX();
		}
		return true;
	}

	/**
	 * The chart at the view's size; before the view is laid out, at the screen's width and half
	 * its height.
	 */
	public Bitmap toBitmap() {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels / 2;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap), 0, 0, width, height, new Paint());
		return bitmap;
	}
}
