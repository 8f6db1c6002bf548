/*
 * Draws a rule-of-thirds grid of two horizontal and two vertical light grey lines; a 900x1200 size
 * puts lines at x 300 and 600 and at y 400 and 800.
 */
package com.fendemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

public class GridOverlayView extends TextView {

  public Paint paint;
  /**
   * Set only in the constructor, so the grid does not follow later changes to the view's size.
   */
  private float width, height;
  
  public GridOverlayView(Context context, float width, float height) {
    super(context);
    paint = new Paint();
    this.width=width;
    this.height=height;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    paint.setStrokeWidth(4);
    paint.setColor(Color.argb(200, 200, 200, 200));
    canvas.drawLine(0, height/3, width, height/3, paint);
    canvas.drawLine(0, 2*height/3, width, 2*height/3, paint);
    canvas.drawLine(width/3, 0, width/3, height, paint);
    canvas.drawLine(2*width/3, 0, 2*width/3, height, paint);
  }

}
