// Stand-in for AChartEngine's PieChart (library not served): draws one slice per category,
// proportional to its value, from the renderer's start angle, in the slice renderer's colour (or
// its gradient; highlighted slices pulled out a little), each labelled with its category (and its
// value when values are displayed), with a legend below.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends AbstractChart {

	private final CategorySeries dataset;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		int count = dataset.getItemCount();
		String[] titles = new String[count];
		int[] colors = new int[count];
		double total = 0;
		for (int i = 0; i < count; i++) {
			titles[i] = dataset.getCategory(i);
			colors[i] = sliceRenderer(i).getColor();
			if (dataset.getValue(i) > 0) {
				total += dataset.getValue(i);
			}
		}
		int labelsColor = renderer.getLabelsColor();
		float labelsSize = renderer.getLabelsTextSize();
		// The legend is always drawn here; AChartEngine leaves it out when the renderer's
		// showLegend setting is off.
		int legendHeight = drawLegend(canvas, titles, colors, x, y + height, width,
				renderer.getLegendTextSize(), labelsColor, paint);

		String chartTitle = renderer.getChartTitle();
		float titleSize = renderer.getChartTitleTextSize();
		float top = y + 10;
		if (chartTitle != null && chartTitle.length() > 0) {
			paint.setColor(labelsColor);
			paint.setTextSize(titleSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(chartTitle, x + width / 2f, y + titleSize * 1.5f, paint);
			top = y + titleSize * 2;
		}
		float bottom = y + height - legendHeight - 10;
		// Room around the pie for the labels outside it.
		float radius = Math.min(width - labelsSize * 4, bottom - top - labelsSize * 4) / 2 * 0.8f;
		if (radius <= 0 || total <= 0) {
			return;
		}
		float cx = x + width / 2f;
		float cy = (top + bottom) / 2;

		float angle = renderer.getStartAngle();
		for (int i = 0; i < count; i++) {
			double value = dataset.getValue(i);
			if (value <= 0) {
				continue;
			}
			SimpleSeriesRenderer sliceRenderer = sliceRenderer(i);
			float sweep = (float) (value / total * 360);
			double middle = Math.toRadians(angle + sweep / 2);
			float offset = sliceRenderer.isHighlighted() ? radius * 0.05f : 0;
			float sx = cx + (float) (Math.cos(middle) * offset);
			float sy = cy + (float) (Math.sin(middle) * offset);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(sliceRenderer.getColor());
			if (sliceRenderer.isGradientEnabled()) {
				paint.setShader(new RadialGradient(sx, sy, radius, sliceRenderer.getGradientStartColor(),
						sliceRenderer.getGradientStopColor(), Shader.TileMode.CLAMP));
			} else {
				paint.setShader(null);
			}
			canvas.drawArc(new RectF(sx - radius, sy - radius, sx + radius, sy + radius), angle, sweep, true, paint);
			paint.setShader(null);

			// Label outside the slice, on the side of the pie the slice is on.
			float lx = cx + (float) (Math.cos(middle) * (radius * 1.1f + offset));
			float ly = cy + (float) (Math.sin(middle) * (radius * 1.1f + offset));
			paint.setColor(labelsColor);
			paint.setTextSize(labelsSize);
			paint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
			// Labels are always drawn, with no line to their slice, unlike AChartEngine, which
			// skips them when showLabels is off and joins each label to its slice with a short
			// line.
			canvas.drawText(dataset.getCategory(i) == null ? "" : dataset.getCategory(i), lx, ly, paint);
			if (renderer.isDisplayValues() && sliceRenderer.isDisplayChartValues()) {
				canvas.drawText(format(value), lx, ly + labelsSize * 1.2f, paint);
			}
			angle += sweep;
		}
	}

	private SimpleSeriesRenderer sliceRenderer(int index) {
		return index < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(index)
				: new SimpleSeriesRenderer();
	}
}
