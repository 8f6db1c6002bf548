/*
 * Draws a twice-enlarged patch of a bitmap, taken around a touch point, so the user can check
 * where a crop handle sits. onDraw reads the view size, the displayed image and the scale that
 * CropOverlayView records during its own onDraw. That view must therefore have drawn once before
 * touchX and touchY mean anything here. A patch is drawn only when ImageDisplayHelper.rotation is
 * 0 or ±180.
 */
package com.fendemex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fendemex.utils.ImageDisplayHelper;

public class CheckSelectedAreaView extends View {
	private Bitmap cropBitmap;
	private Paint paint;
	private Matrix matrix ;
	
	public int touchX, touchY;
	public Bitmap bitmap;
	public CropOverlayView cropView;

	public CheckSelectedAreaView(Context context) {
		super(context);
		matrix = new Matrix();
		paint = new Paint();
	}
	public CheckSelectedAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		paint = new Paint();
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if(cropView != null && bitmap != null){
			
			// The patch's top-left is pinned at 5% of the crop view's width and 2% of its height,
			// and that point is also the pivot of the scale below.
			float posXinCheckSelectedAreaView = (float) (0.05*cropView.viewWidth);
			float posYinCheckSelectedAreaView = (float) (0.02*cropView.viewHeight);
			
			if(ImageDisplayHelper.rotation == 0 || ImageDisplayHelper.rotation == 180 || ImageDisplayHelper.rotation == -180){
				
			// map the touch point from view coordinates into bitmap coordinates
			int posX = (int) ((touchX-(cropView.viewWidth/2.0f-(cropView.image.getWidth()*cropView.scale)/2.0f))/cropView.scale);
			// The image is centered, so its left edge sits at half the view width minus half the
			// scaled image width; for example, viewWidth 1080, image width 1000 and scale 0.864
			// put the edge at 108, so touchX 540 maps to bitmap x (540-108)/0.864 = 500.
			int posY = (int) ((touchY-(cropView.viewHeight/2.0f-(cropView.image.getHeight()*cropView.scale)/2.0f))/cropView.scale);
			
			// A touch left of or above the image gives a negative coordinate, and the patch then
			// falls back to the bitmap's top-left corner.
			if(posX >= 0 && posY >= 0){
				// near the right or bottom edge the patch is moved in, so it stays inside bitmap
				posX = Math.min(posX, bitmap.getWidth() - (int)(bitmap.getWidth()*0.25));
				posY = Math.min(posY, bitmap.getHeight() - (int)(bitmap.getHeight()*0.25));
				// The patch is a quarter of the bitmap in each dimension, for example 250x200 from
				// a 1000x800 bitmap, whose start is then capped at 750,600.
				cropBitmap = Bitmap.createBitmap(bitmap, posX, posY, (int)(bitmap.getWidth()*0.25), (int)(bitmap.getHeight()*0.25));
			}else{
				cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)(bitmap.getWidth()*0.25), (int)(bitmap.getHeight()*0.25));
			}
			
			// Scaling about that pivot doubles the patch while its top-left stays fixed there.
			matrix.setScale(2, 2, posXinCheckSelectedAreaView, posYinCheckSelectedAreaView);	
			canvas.drawBitmap(cropBitmap, matrix, paint);
			}
			 
		}
		
	}
	
}
