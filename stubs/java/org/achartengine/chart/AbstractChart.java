// Stand-in for AChartEngine's AbstractChart (library not served): a chart that draws itself into
// a rectangle of a Canvas, with the legend and value formatting the bar and pie charts share.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/**
	 * Draws one coloured square and title per entry, wrapping into rows, with the last row ending
	 * at bottom. Returns the height used.
	 */
	protected int drawLegend(Canvas canvas, String[] titles, int[] colors, int x, int bottom,
			int width, float textSize, int textColor, Paint paint) {
		if (titles.length == 0) {
			return 0;
		}
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		float rowHeight = textSize * 1.5f;
		float[] left = new float[titles.length];
		int[] row = new int[titles.length];
		float cx = 0;
		int rows = 1;
		for (int i = 0; i < titles.length; i++) {
			float itemWidth = textSize + 6 + paint.measureText(titles[i] == null ? "" : titles[i]) + textSize;
			if (cx > 0 && cx + itemWidth > width) {
				cx = 0;
				rows++;
			}
			left[i] = cx;
			row[i] = rows - 1;
			cx += itemWidth;
		}
		int height = (int) Math.ceil(rows * rowHeight + textSize / 2);
		float top = bottom - height + textSize / 2;
		for (int i = 0; i < titles.length; i++) {
			float ix = x + 10 + left[i];
			float iy = top + row[i] * rowHeight;
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(null);
			paint.setColor(colors[i]);
			canvas.drawRect(ix, iy, ix + textSize, iy + textSize, paint);
			paint.setColor(textColor);
			canvas.drawText(titles[i] == null ? "" : titles[i], ix + textSize + 6, iy + textSize * 0.85f, paint);
		}
		return height;
	}

	protected String format(double value) {
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(2);
		return format.format(value);
	}
}
