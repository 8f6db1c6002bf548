/*
 * Draws a plus-shaped guide inside a square whose side is lineOffset: one horizontal and one
 * vertical grey line, each lineOffset long, crossing at (lineOffset/2, lineOffset/2).
 */
package com.fendemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class GuideLineView extends View{
	
	public Paint paint;
	float lineOffset = 0;

	public GuideLineView(Context context, float lineOffset) {
		super(context);
		paint = new Paint();
		this.lineOffset = lineOffset;
	}
	
	/**
	 * A zero offsetY draws a horizontal line at height lineOffset/2 out to offsetX; otherwise a
	 * zero offsetX draws a vertical line at x lineOffset/2 down to offsetY; with neither zero
	 * nothing is drawn.
	 */
	public void drawGuideLine(Canvas canvas, Paint paint, float offsetX, float offsetY){
		
		if(offsetY == 0){
			paint.setStrokeWidth(5);
			paint.setColor(Color.argb(200, 200, 200, 200));
			canvas.drawLine(0, lineOffset/2, offsetX, lineOffset/2, paint);
		}else if(offsetX == 0){
			paint.setStrokeWidth(5);
			paint.setColor(Color.argb(200, 200, 200, 200));
			canvas.drawLine(lineOffset/2, 0, lineOffset/2, offsetY, paint);
		}
		
	}
	
	  @Override
	  protected void onDraw(Canvas canvas) {
	
		  drawGuideLine(canvas, paint, lineOffset, 0);
		  drawGuideLine(canvas, paint, 0, lineOffset);
	  
	  }
	  
}
