/*
 * Shows the image to crop, centered, rotated and scaled inside the view, with eight handles, the
 * quadrilateral joining the four corner handles and an optional circular 2x magnifier. Each onDraw
 * first rebuilds the draw matrix from the canvas size and ImageDisplayHelper.rotation and writes
 * the matching value into ImageProcessingActivity.scale. Only then does it call refreshCrop, so
 * handle positions are computed with the scale of the current frame. Crop coordinates come from
 * ImageProcessingActivity's line arrays and are shared through static arrays, while other views
 * read the viewWidth, viewHeight, image and scale set here.
 */
package com.fendemex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.fendemex.camera.ImageProcessingActivity;
import com.fendemex.utils.GeometryUtils;
import com.fendemex.utils.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class CropOverlayView extends View {

	/**
	 * Handle coordinates in view space after the latest applyCropPoints, in the same order as
	 * handles.
	 */
	public static int[] pointsX = new int[8];
	public static int[] pointsY = new int[8];
	/**
	 * The coordinates as they were before computeLines transformed them.
	 */
	public static int[] backupX = new int[8];
	public static int[] backupY = new int[8];
	public static int[] originX = new int[8];
	public static int[] originY =new int[8];
	
	public static Bitmap cachedBitmap;

	public Paint paint;
	
	public Point topLeft, topCenter, topRight, middleLeft, bottomLeft, middleRight,
			bottomRight, bottomCenter;
	/**
	 * Set to ask refreshCrop to reload handle positions on the next draw; refreshCrop clears it,
	 * so positions are computed once per request rather than on every frame.
	 */
	public boolean needsRecompute;
	/**
	 * While true, the next recompute also stores image in cachedBitmap and takes the frame lines
	 * rather than the rotated ones.
	 */
	public boolean firstRun;
	public Bitmap image;
	public int offsetX=0, offsetY=0;
	public int viewWidth;
	public int viewHeight;
	public float scale;
	public boolean showMagnifier = false;
	private Path magnifierPath;
	private Matrix drawMatrix;
	public boolean showHandles = true;
	/**
	 * Makes one later recompute use the frame lines again; refreshCrop clears it.
	 */
	public boolean restoring = false;
	public boolean landscape = false;
	/**
	 * Either flag at 1 draws the edges in solid teal instead of translucent orange; highlightFlagB
	 * is cleared after every frame that shows handles.
	 */
	public int[] highlightFlagA = {1};
	public int[] highlightFlagB = new int[1];
	
	public List<Point> handles;

	public CropOverlayView(Context context) {
		super(context);
		paint = new Paint();
		topLeft = new Point();
		topCenter = new Point();
		topRight = new Point();
		middleLeft = new Point();
		bottomLeft = new Point();
		middleRight = new Point();
		bottomRight = new Point();
		bottomCenter = new Point();
		needsRecompute = true;
		firstRun = true;
		magnifierPath = new Path();
		handles = new ArrayList<Point>();
		// The list runs clockwise from top-left, so corners land at indices 0, 2, 4 and 6 and edge
		// midpoints at the odd indices; setPoints and the edge drawing in onDraw depend on this
		// order.
		if(handles.size() != 8){
		handles.add(topLeft);     // 0
		handles.add(topCenter);   // 1
		handles.add(topRight);    // 2
		handles.add(middleRight); // 3
		handles.add(bottomRight); // 4
		handles.add(bottomCenter);// 5
		handles.add(bottomLeft);  // 6
		handles.add(middleLeft);  // 7
		}
		
	}

	/**
	 * Picks the line arrays that feed the handles: the frame lines on the first run or after a
	 * restore, the rotated lines otherwise; it does nothing unless needsRecompute is set.
	 */
	private void refreshCrop() {
		if (needsRecompute) {
			needsRecompute = false;
			if (firstRun) {
				
				cachedBitmap = image;
				applyCropPoints(ImageProcessingActivity.frameLinesFirst, ImageProcessingActivity.frameLinesSecond);
				firstRun = false;
				
			}else if (restoring){
				restoring = false;
				applyCropPoints(ImageProcessingActivity.frameLinesFirst, ImageProcessingActivity.frameLinesSecond);
				
			}else {
				applyCropPoints(ImageProcessingActivity.rotatedLinesFirst, ImageProcessingActivity.rotatedLinesSecond);
			}
		}
	}

	/**
	 * Both arrays need at least eight entries for setPoints, and at most eight for the static
	 * copies. The untransformed values go to backupX/backupY first, because the same arrays are
	 * passed to computeLines as both source and destination.
	 */
	private void applyCropPoints(int[] xPoints, int[] yPoints) {
		for (int i = 0; i < xPoints.length; i++) {
			backupX[i] = xPoints[i];
			backupY[i] = yPoints[i];
		}
		GeometryUtils.computeLines(xPoints, yPoints, ImageProcessingActivity.scale, viewWidth, viewHeight, xPoints,
				yPoints);
		setPoints(xPoints, yPoints);
		for (int i = 0; i < pointsX.length; i++) {
			pointsX[i] = xPoints[i];
			pointsY[i] = yPoints[i];
		}
	}

	/**
	 * Fills a translucent white disc and then strokes a teal ring one pixel wider around it,
	 * leaving the shared paint in STROKE style.
	 */
	public void drawHandle(Canvas canvas, Paint paint, int radius, Point point) {
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.argb(155, 255, 255, 255));
		paint.setAntiAlias(true);
		canvas.drawCircle(point.x, point.y, radius, paint);
	
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(255, 25, 188, 156));
		paint.setAntiAlias(true);
		canvas.drawCircle(point.x, point.y, radius + 1, paint);
	}

	// draw line point by point
	public void drawSegment(Canvas canvas, Paint paint, Point p1, Point p2) {
		paint.setStrokeWidth(5);
		if(highlightFlagA[0]==1 || highlightFlagB[0]==1){
		paint.setColor(Color.argb(255, 25, 188, 156));
		}else{
		paint.setColor(Color.argb(155, 255, 149, 0));
		}
		paint.setAntiAlias(true);
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
	}

	/**
	 * Writes into the existing Point objects by list index, so x[i] and y[i] must follow the
	 * handle order and hold at least handles.size() entries.
	 */
	public void setPoints(int[] x, int[] y) {
		for (int i = 0; i < handles.size(); i++) {
			handles.get(i).x = x[i];
			handles.get(i).y = y[i];
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		// The size comes from the canvas on each frame, so what applyCropPoints and
		// CheckSelectedAreaView use follows the latest draw.
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		if (image != null) {
			drawMatrix = new Matrix();
			// Translating first puts the image center on the view center; the rotation and scale
			// that follow both pivot on that center, so the image stays centered.
			drawMatrix.postTranslate((viewWidth - image.getWidth()) / 2.0f, (viewHeight - image.getHeight()) / 2.0f);
			if(!landscape)
			drawMatrix.postRotate(ImageDisplayHelper.rotation, viewWidth / 2.0f, viewHeight / 2.0f);

			// Upright or upside-down images are fitted by width to 80% of the view width, unless
			// their height would then pass 60% of the view height, in which case the height is
			// fitted to that 60%; a 1080x1920 view and a 1000x800 image give scale 0.864 and a 691
			// px tall image, under the 1152 px limit.
			if( (ImageDisplayHelper.rotation == 0 ||ImageDisplayHelper.rotation == 180||  ImageDisplayHelper.rotation == -180)){
			ImageProcessingActivity.scale = viewWidth * 0.8f / ImageProcessingActivity.imageWidth;
			scale = viewWidth * 0.8f / image.getWidth();
			if (scale * image.getHeight()  > viewHeight  * 0.6) {
				drawMatrix.postScale(viewHeight * 0.6f / image.getHeight(),viewHeight * 0.6f / image.getHeight(), viewWidth / 2.0f, viewHeight / 2.0f); 
				ImageProcessingActivity.scale = viewHeight * 0.6f / ImageProcessingActivity.imageHeight;
				
			} else {
				drawMatrix.postScale(scale, scale, viewWidth / 2.0f, viewHeight / 2.0f);
				
			}
			
			}else if(landscape){
				
				  ImageProcessingActivity.scale = viewWidth * 0.8f / ImageProcessingActivity.imageHeight;
					// In landscape the bitmap is drawn unrotated and fitted by its own width with
					// the same 80% and 60% limits.
					scale = viewWidth * 0.8f / image.getWidth();
					if (scale * image.getHeight()  > viewHeight  * 0.6) {
						drawMatrix.postScale(viewHeight * 0.6f / image.getHeight(),viewHeight * 0.6f / image.getHeight(), viewWidth / 2.0f, viewHeight / 2.0f); 
						ImageProcessingActivity.scale = viewHeight * 0.6f / ImageProcessingActivity.imageWidth;
					} else {
						drawMatrix.postScale(scale, scale, viewWidth / 2.0f, viewHeight / 2.0f);
					}
			
			}else{
				// At 90 or 270 degrees the rotated image's height spans the view horizontally, so
				// height and width swap roles in the fit.
				ImageProcessingActivity.scale = viewWidth * 0.8f / ImageProcessingActivity.imageHeight;
				scale = viewWidth * 0.8f / image.getHeight();
				if (scale * image.getWidth()  > viewHeight  * 0.6) {
					drawMatrix.postScale(viewHeight * 0.6f / image.getWidth(),viewHeight * 0.6f / image.getWidth(), viewWidth / 2.0f, viewHeight / 2.0f); 
					ImageProcessingActivity.scale = viewHeight * 0.6f / ImageProcessingActivity.imageWidth;
				} else {
					drawMatrix.postScale(scale, scale, viewWidth / 2.0f, viewHeight / 2.0f);
				}
		}
			
			canvas.drawBitmap(image, drawMatrix, paint);
			// This runs after ImageProcessingActivity.scale is set for this frame, because
			// applyCropPoints passes that scale on to computeLines.
			refreshCrop();
			
			if (showHandles) {
			
				for (int i = 0; i < handles.size(); i++) {
					// The radius follows the view width: 1080 px gives about 21 px.
					drawHandle(canvas, paint, (int) (viewWidth*0.019531259), handles.get(i));
				}
				//                                topLeft                        topRight
				drawSegment(canvas, paint, handles.get(0), handles.get(2));
				//                                topRight                       bottomRigth
				drawSegment(canvas, paint, handles.get(2), handles.get(4));
				//                                bottomRigth                   bottomLeft
				drawSegment(canvas, paint, handles.get(4), handles.get(6));
				//                                bottomLeft                      topLeft
				drawSegment(canvas, paint, handles.get(6), handles.get(0));
				// Clearing this flag here means a highlight set through it lasts one frame unless
				// it is set again.
				highlightFlagB[0] = 0;
			}
			if (showMagnifier) {

					// The magnifier clips the canvas to a circular path, so the view is switched
					// to a software layer before clipping.
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					paint.setStrokeWidth(4);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.argb(255, 255, 255, 255));
					paint.setAntiAlias(true);
					// A white ring marks a lens centered at (cornerSize+5, cornerSize+5), two
					// pixels larger than the clip circle below.
					canvas.drawCircle(ImageProcessingActivity.cornerSize + 5, ImageProcessingActivity.cornerSize + 5, ImageProcessingActivity.cornerSize + 2, paint);
					magnifierPath.reset();
					magnifierPath.addCircle(ImageProcessingActivity.cornerSize + 5, ImageProcessingActivity.cornerSize + 5, ImageProcessingActivity.cornerSize, Path.Direction.CW);
					// Doubling about the origin moves an image point at view position (x, y) to
					// (2x, 2y); the translate below then brings (2*offsetX, 2*offsetY) onto the
					// lens center, so the lens shows the area at offsetX, offsetY at twice its
					// size. This matrix is rebuilt on the next frame.
					drawMatrix.postScale(2, 2);
					canvas.clipPath(magnifierPath);
					canvas.translate(ImageProcessingActivity.cornerSize - offsetX * 2 + 5, ImageProcessingActivity.cornerSize - offsetY * 2 + 5);
					canvas.drawBitmap(image, drawMatrix, null);
			}
		}
	}

}
