// Stand-in for AChartEngine's XYSeriesRenderer (library not served): a series renderer for XY
// charts with a line width.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private float lineWidth = 1;

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
