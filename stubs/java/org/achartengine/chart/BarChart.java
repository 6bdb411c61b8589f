// Stand-in for AChartEngine's BarChart (library not served): draws the dataset's series as bars
// in their renderers' colours (or their gradients) over the renderer's visible X and Y ranges,
// with axes, Y labels, the text labels under the X values, the titles and a legend. The visible
// X range can be panned within the pan limits.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public class BarChart extends AbstractChart {

	/**
	 * Only DEFAULT exists and draw never reads type, so series always stand side by side;
	 * AChartEngine's BarChart.Type also has STACKED, which draws the series' bars at the same x,
	 * overlapping.
	 */
	public enum Type {
		DEFAULT
	}

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Type type;
	private float plotWidth;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		int seriesCount = dataset.getSeriesCount();
		String[] titles = new String[seriesCount];
		int[] colors = new int[seriesCount];
		for (int s = 0; s < seriesCount; s++) {
			titles[s] = dataset.getSeriesAt(s).getTitle();
			colors[s] = seriesRenderer(s).getColor();
		}
		int labelsColor = renderer.getLabelsColor();
		float labelsSize = renderer.getLabelsTextSize();
		// The legend is always drawn here; AChartEngine leaves it out when the renderer's
		// showLegend setting is off.
		int legendHeight = drawLegend(canvas, titles, colors, x, y + height, width,
				renderer.getLegendTextSize(), labelsColor, paint);

		double[] range = range();
		double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];

		// Margins: Y labels and title on the left, X labels (maybe rotated) below.
		paint.setTextSize(labelsSize);
		paint.setShader(null);
		int yLabelCount = renderer.getYLabels();
		float yLabelWidth = 0;
		for (int i = 0; i <= yLabelCount && yLabelCount > 0; i++) {
			yLabelWidth = Math.max(yLabelWidth, paint.measureText(format(yMin + i * (yMax - yMin) / yLabelCount)));
		}
		float xLabelWidth = 0;
		for (String label : renderer.getTextLabels().values()) {
			xLabelWidth = Math.max(xLabelWidth, paint.measureText(label));
		}
		double angle = Math.toRadians(renderer.getXLabelsAngle());
		float bottomMargin = Math.min(height / 3f,
				(float) (Math.abs(Math.sin(angle)) * xLabelWidth) + labelsSize * 2);
		String chartTitle = renderer.getChartTitle();
		float titleSize = renderer.getChartTitleTextSize();
		// Margins are measured here from the labels, title and legend, unlike AChartEngine, which
		// takes them from the renderer's margins (setMargins).
		float left = x + yLabelWidth + labelsSize * 2 + 10;
		float right = x + width - 10;
		float top = y + (chartTitle != null && chartTitle.length() > 0 ? titleSize * 2 : 10);
		float bottom = y + height - legendHeight - bottomMargin;
		if (right <= left || bottom <= top) {
			return;
		}
		plotWidth = right - left;
		double xScale = (right - left) / (xMax - xMin);
		double yScale = (bottom - top) / (yMax - yMin);

		paint.setColor(labelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(titleSize);
		if (chartTitle != null) {
			canvas.drawText(chartTitle, x + width / 2f, y + titleSize * 1.5f, paint);
		}
		paint.setStrokeWidth(1);
		// Axes are drawn in the labels colour and there is no background fill or grid, unlike
		// AChartEngine, which uses the renderer's axes colour and draws the background and grid
		// when the renderer enables them.
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// Y labels and title
		paint.setTextSize(labelsSize);
		paint.setTextAlign(renderer.getYLabelsAlign());
		float yLabelX = renderer.getYLabelsAlign() == Paint.Align.RIGHT ? left - 4
				: renderer.getYLabelsAlign() == Paint.Align.LEFT ? left - 4 - yLabelWidth : left - 4 - yLabelWidth / 2;
		for (int i = 0; i <= yLabelCount && yLabelCount > 0; i++) {
			double value = yMin + i * (yMax - yMin) / yLabelCount;
			float py = (float) (bottom - (value - yMin) * yScale);
			canvas.drawLine(left - 2, py, left, py, paint);
			canvas.drawText(format(value), yLabelX, py + labelsSize / 3, paint);
		}
		String yTitle = renderer.getYTitle();
		if (yTitle != null && yTitle.length() > 0) {
			float tx = x + labelsSize;
			float ty = (top + bottom) / 2;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.save();
			canvas.rotate(-90, tx, ty);
			canvas.drawText(yTitle, tx, ty, paint);
			canvas.restore();
		}

		// X labels: numeric ones when asked for, then the text labels within the visible range.
		paint.setTextAlign(renderer.getXLabelsAlign());
		int xLabelCount = renderer.getXLabels();
		for (int i = 0; i <= xLabelCount && xLabelCount > 0; i++) {
			double value = xMin + i * (xMax - xMin) / xLabelCount;
			drawXLabel(canvas, format(value), (float) (left + (value - xMin) * xScale), bottom, labelsSize, paint);
		}
		for (Map.Entry<Double, String> label : renderer.getTextLabels().entrySet()) {
			double value = label.getKey();
			if (value >= xMin && value <= xMax) {
				drawXLabel(canvas, label.getValue(), (float) (left + (value - xMin) * xScale), bottom, labelsSize, paint);
			}
		}

		// Bars, side by side when there are several series, clipped to the plot area.
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		float groupWidth = (float) (xScale / (1 + renderer.getBarSpacing()));
		float barWidth = groupWidth / Math.max(1, seriesCount);
		double base = Math.max(yMin, Math.min(yMax, 0));
		float baseY = (float) (bottom - (base - yMin) * yScale);
		paint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < seriesCount; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer seriesRenderer = seriesRenderer(s);
			if (seriesRenderer.isGradientEnabled()) {
				float startY = (float) (bottom - (seriesRenderer.getGradientStartValue() - yMin) * yScale);
				float stopY = (float) (bottom - (seriesRenderer.getGradientStopValue() - yMin) * yScale);
				paint.setShader(new LinearGradient(0, startY, 0, stopY, seriesRenderer.getGradientStartColor(),
						seriesRenderer.getGradientStopColor(), Shader.TileMode.CLAMP));
			} else {
				paint.setShader(null);
			}
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = (float) (left + (series.getX(i) - xMin) * xScale);
				float barLeft = px - groupWidth / 2 + s * barWidth;
				float valueY = (float) (bottom - (Math.max(yMin, Math.min(yMax, series.getY(i))) - yMin) * yScale);
				paint.setColor(seriesRenderer.getColor());
				canvas.drawRect(barLeft, Math.min(valueY, baseY), barLeft + barWidth, Math.max(valueY, baseY), paint);
				if (seriesRenderer.isDisplayChartValues()) {
					Shader shader = paint.getShader();
					paint.setShader(null);
					paint.setColor(labelsColor);
					paint.setTextSize(seriesRenderer.getChartValuesTextSize());
					paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
					canvas.drawText(format(series.getY(i)), barLeft + barWidth / 2, valueY - 3, paint);
					paint.setShader(shader);
				}
			}
		}
		paint.setShader(null);
		canvas.restore();
	}

	/**
	 * Moves the visible X range by a drag of dx pixels, kept within the pan limits. Returns
	 * whether it moved.
	 */
	public boolean pan(float dx) {
		// Only the X range pans here; AChartEngine can also pan the Y range when the renderer
		// enables it.
		if (!renderer.isPanXEnabled() || plotWidth <= 0) {
			return false;
		}
		double[] range = range();
		double shift = -dx / plotWidth * (range[1] - range[0]);
		double[] limits = renderer.getPanLimits();
		if (limits != null) {
			shift = Math.max(shift, limits[0] - range[0]);
			shift = Math.min(shift, limits[1] - range[1]);
		}
		if (shift == 0) {
			return false;
		}
		renderer.setXAxisMin(range[0] + shift);
		renderer.setXAxisMax(range[1] + shift);
		return true;
	}

	private void drawXLabel(Canvas canvas, String text, float px, float bottom, float labelsSize, Paint paint) {
		float angle = renderer.getXLabelsAngle();
		float py = bottom + 4 + (angle == 0 ? labelsSize : 0);
		canvas.save();
		canvas.rotate(angle, px, py);
		canvas.drawText(text, px, py + (angle == 0 ? 0 : labelsSize / 3), paint);
		canvas.restore();
	}

	/** xMin, xMax, yMin, yMax: the renderer's where set, otherwise from the data. */
	private double[] range() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (minX > maxX) {
			minX = 0;
			maxX = 1;
			minY = 0;
			maxY = 1;
		}
		double[] range = new double[] { renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(),
				renderer.getYAxisMax() };
		if (Double.isNaN(range[0])) {
			range[0] = minX - 0.5;
		}
		if (Double.isNaN(range[1])) {
			range[1] = maxX + 0.5;
		}
		if (Double.isNaN(range[2])) {
			range[2] = Math.min(0, minY);
		}
		if (Double.isNaN(range[3])) {
			range[3] = maxY;
		}
		if (range[1] <= range[0]) {
			range[1] = range[0] + 1;
		}
		if (range[3] <= range[2]) {
			range[3] = range[2] + 1;
		}
		return range;
	}

	private SimpleSeriesRenderer seriesRenderer(int index) {
		return index < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(index)
				: new SimpleSeriesRenderer();
	}
}
