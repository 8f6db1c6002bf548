package com.fendemex.utils;

import com.fendemex.camera.ImageProcessingActivity;
import com.kernal.mobiledoc.wtAPIMobileDoc;

/**
 * Maps between the engine's picture pixels (in the picture as turned by ImageDisplayHelper.rotation)
 * and the crop overlay's view pixels, the way CropOverlayView.onDraw centres, turns and scales it.
 */
public class GeometryUtils {

	/**
	 * out = view centre + (p - turned picture centre) * scale. The out arrays may be the in arrays.
	 */
	public static void computeLines(int[] xs, int[] ys, float scale, int viewWidth, int viewHeight,
			int[] outXs, int[] outYs) {
		float[] centre = turnedCentre();
		for (int i = 0; i < xs.length; i++) {
			// Example: a 4000×3000 picture at rotation 90 has turned centre (1500, 2000); in a
			// 1080×1440 view at scale 0.36, x = 2500 maps to 540 + 1000 × 0.36 = 900.
			outXs[i] = Math.round(viewWidth / 2f + (xs[i] - centre[0]) * scale);
			outYs[i] = Math.round(viewHeight / 2f + (ys[i] - centre[1]) * scale);
		}
	}

	/**
	 * The inverse of computeLines for a touch at (x, y) in the view; hands the picture point to the
	 * engine, whose state is process-wide.
	 */
	public static void mapTouchPoint(int x, int y, int viewWidth, int viewHeight) {
		float[] centre = turnedCentre();
		// Divides by the scale computeLines multiplies by: touch (900, 720) in that 1080×1440 view
		// at 0.36 gives (2500, 2000).
		int px = Math.round(centre[0] + (x - viewWidth / 2f) / ImageProcessingActivity.scale);
		int py = Math.round(centre[1] + (y - viewHeight / 2f) / ImageProcessingActivity.scale);
		new wtAPIMobileDoc().SetScreenCoord(px, py, px, py);
	}

	/** Half the picture's size as turned: width and height swap at odd multiples of 90. */
	private static float[] turnedCentre() {
		// Java's remainder keeps the sign, so -90 and 270 both swap.
		boolean swap = ImageDisplayHelper.rotation % 180 != 0;
		return new float[] {
				(swap ? ImageProcessingActivity.imageHeight : ImageProcessingActivity.imageWidth) / 2f,
				(swap ? ImageProcessingActivity.imageWidth : ImageProcessingActivity.imageHeight) / 2f };
	}
}
