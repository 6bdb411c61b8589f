/*
 * Draws tick marks for a horizontal chart axis at fixed pixel positions, with taller ticks at both
 * ends and in the middle and shorter ones in between. The constructor stores the size and range
 * and casts the context to XMWActivity.
 */
package com.norbetix.xmw.dashBoard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.norbetix.xmw.customcomponents.XMWActivity;

public class HorizontalAxis extends View{

	Paint paint=new Paint();
	
	int height,width;
	
	int min,max;
	
	XMWActivity activity;
	
	public HorizontalAxis(Context context) {
		super(context);
		
	}

	/**
	 * The context must be an XMWActivity or the cast throws ClassCastException; h, w, min and max
	 * are only logged in onDraw.
	 */
	public HorizontalAxis(Context context,int h,int w,int min,int max) {
		super(context);
		height=h;
		width=w;
		this.min=min;
		this.max=max;
		activity=(XMWActivity)context;
		
		paint.setColor(Color.BLACK);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		System.out.println(min+"   "+max+"  "+height+"  "+width);
		
		// Full ticks run from y 10 to 30 at x 0, 224 and 448, and half ticks from y 15 at x 74,
		// 148, 298 and 372, so the spacing does not change with width.
		canvas.drawLine(0, 30, 0, 10, paint);
		canvas.drawLine(448, 30, 448, 10, paint);
		canvas.drawLine(224, 30, 224, 10, paint);
		canvas.drawLine(74,30, 74, 15, paint);
		canvas.drawLine(148, 30, 148, 15, paint);
		canvas.drawLine(298, 30, 298, 15, paint);
		canvas.drawLine(372, 30, 372, 15, paint);

		for(int i=0;i<11;i++){
			
		}
		
	}
}
