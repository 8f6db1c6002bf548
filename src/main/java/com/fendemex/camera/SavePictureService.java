package com.fendemex.camera;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.IBinder;

/**
 * Turns a captured picture by its rotation and writes it back, for the camera screen.
 */
public class SavePictureService extends Service {
	Bitmap bitmap;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind wraps this service in a new RemoteSavePicImpl.
		return new RemoteSavePicImpl(this);
	}

	/**
	 * Null or whole turns (0, 360, -360) return the source itself; other angles give a new bitmap
	 * turned about its centre.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int degrees) {
		if (source == null || degrees % 360 == 0) {
			return source;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The result is the turned bounding box: 40×30 at 90 or 270 gives 30×40.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
}
