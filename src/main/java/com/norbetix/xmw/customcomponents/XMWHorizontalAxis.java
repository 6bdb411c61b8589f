/*
 * Draws a horizontal numeric scale split into parts equal divisions. Tick lines fill the lower
 * half of the view and whole-number labels sit on the midline, running from minValue to maxValue,
 * or the reverse when descending is set. The setters only store values and none of them triggers a
 * redraw, so callers must invalidate the view to show a change.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class XMWHorizontalAxis extends View {

	float fontSize;
	private Paint mDrawingPaint;
	private double minValue;
	private double maxValue;
	private int parts;
	private boolean isDescending = false;

	public XMWHorizontalAxis(Context context){
		super(context);
		init(context);
		parts = 4;
		isDescending = false;
	}

	/**
	 * Leaves parts at 0, so onDraw draws nothing until setParts supplies a positive count.
	 */
	public XMWHorizontalAxis(Context context, AttributeSet Attrs){
		super(context, Attrs);
		init(context);
		isDescending = false;
	}


	private void init(Context context) {
		mDrawingPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mDrawingPaint.setColor(Color.BLACK);
		// Returns before the division below could divide by zero.
		if(parts==0)
			return;
		// Integer step: a width of 400 with 4 parts gives 100, so ticks fall at x = 1, 101, 201,
		// 301 and 401.
		int i = getWidth()/parts;
		for(  int iX = 0; iX<=parts; iX++){
			canvas.drawLine(iX*i+1, getHeight()/2, iX*i+1, getHeight(), mDrawingPaint);
		}
		mDrawingPaint.setAntiAlias(true);
		mDrawingPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mDrawingPaint.setTextAlign(Align.LEFT);
		mDrawingPaint.setTextSize(getFontSize());
		mDrawingPaint.setTextScaleX(1.0f);

		if(!isDescending){

			mDrawingPaint.setTextAlign(Align.LEFT);
			// The pattern # prints whole numbers with no decimal places.
			DecimalFormat dc = new DecimalFormat("#");
			canvas.drawText(""+dc.format(minValue), 5, getHeight()/2, mDrawingPaint);
			for(  int k = 1; k<parts; k++){
				mDrawingPaint.setTextAlign(Align.CENTER);
				// Inner labels are centered on each tick; with min 0, max 100 and 4 parts they
				// read 25, 50 and 75.
				canvas.drawText(""+dc.format((minValue+k*(maxValue-minValue)/parts)), (k)*i, getHeight()/2, mDrawingPaint);
			}
			mDrawingPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(""+dc.format(maxValue), getWidth() - 5, getHeight()/2, mDrawingPaint);
		} else {

			mDrawingPaint.setTextAlign(Align.LEFT);
			DecimalFormat dc = new DecimalFormat("#");
			canvas.drawText(""+dc.format(maxValue), 5, getHeight()/2, mDrawingPaint);
			for(  int k = 1; k<parts; k++){
				mDrawingPaint.setTextAlign(Align.CENTER);
				// Uses the same positions but counts down from max, giving 75, 50 and 25 for the
				// example above.
				canvas.drawText(""+dc.format((maxValue-k*(maxValue-minValue)/parts)), (k)*i, getHeight()/2, mDrawingPaint);
			}
			mDrawingPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(""+dc.format(minValue), getWidth() - 5, getHeight()/2, mDrawingPaint);
		}
	}

	public int getParts() {
		return parts;
	}

	public void setParts(int parts) {
		this.parts = parts;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public boolean isDescending() {
		return isDescending;
	}

	public void setDescending(boolean isDescending) {
		this.isDescending = isDescending;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
}
