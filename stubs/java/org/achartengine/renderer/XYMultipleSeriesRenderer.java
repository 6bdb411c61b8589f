// Stand-in for AChartEngine's XYMultipleSeriesRenderer (library not served): the settings of a
// bar chart: visible axis ranges, Y title, label counts, angles and alignment, text labels under
// the X values, bar spacing and horizontal panning within the pan limits.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	public enum Orientation {
		HORIZONTAL
	}

	private String yTitle = "";
	private int xLabels = 5;
	private int yLabels = 5;
	/**
	 * Unset axis bounds read back as NaN in this stub. AChartEngine marks an unset bound with its
	 * own null value, Double.MAX_VALUE, so tests for "bound not set" differ between the two.
	 */
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private float xLabelsAngle;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private double barSpacing;
	private Orientation orientation = Orientation.HORIZONTAL;
	private double[] panLimits;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private final Map<Double, String> textLabels = new TreeMap<Double, String>();

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public float getXLabelsAngle() {
		return xLabelsAngle;
	}

	public void setXLabelsAngle(float angle) {
		xLabelsAngle = angle;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	/**
	 * AChartEngine lays the chart out by this orientation. Here the value is only stored and never
	 * read.
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	/** minX, maxX, minY, maxY; null when panning is unbounded. */
	public double[] getPanLimits() {
		return panLimits;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	public boolean isPanXEnabled() {
		return isPanEnabled() && panXEnabled;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		panXEnabled = enabledX;
		panYEnabled = enabledY;
	}

	public Map<Double, String> getTextLabels() {
		return textLabels;
	}

	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}
}
