package com.fendemex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendemex.view.CropOverlayView;

/**
 * Shows pictures sampled down to the screen width, and holds the processing screen's turn.
 */
public class ImageDisplayHelper {
	/** The picture's turn in degrees, positive clockwise; the rotate buttons step it by 90. */
	public static int rotation;
	public static int state;

	private final int screenWidth;

	private ImageDisplayHelper(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public static ImageDisplayHelper create(Activity activity, int screenWidth, Handler handler,
			RelativeLayout container) {
		return new ImageDisplayHelper(screenWidth);
	}

	/** Keeps rotation within one turn. */
	public static void normalize() {
		// The remainder keeps the sign: 450 becomes 90, -450 becomes -90, so rotation stays within
		// -359..359.
		rotation %= 360;
	}

	public static void display(String path, ImageView view) {
		// If measureScreen has not run, the width is 0 and the picture decodes at full size.
		view.setImageBitmap(decode(path, CameraUtils.screenWidth));
	}

	/** Gives the overlay the picture to draw; the picture view stays empty. */
	public void display(String path, ImageView pictureView, CropOverlayView editView) {
		// Cleared so only the overlay draws the picture.
		pictureView.setImageDrawable(null);
		editView.image = decode(path, screenWidth);
		editView.invalidate();
	}

	/** Decodes with a power-of-two sample size that keeps the width under twice the given width. */
	private static Bitmap decode(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: fills outWidth without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Width 0 or less, or a file whose bounds cannot be read, keeps sample 1.
		while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
