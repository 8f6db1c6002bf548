/*
 * Runs the crop loop for ImageProcessingActivity. It resets the crop state, then on each pass
 * where isDirty is raised it calls the engine's GetCropImages. That call writes a "Cut.jpg" file
 * beside the source image, which is then decoded into processedBitmap before message 8 is posted
 * to uiHandler. Progress is (step + 1) * 7, so message 11 reaches recogHandler on the tenth pass,
 * when progress is 70.
 */
package com.fendemex.camera;

import android.graphics.BitmapFactory;
import android.os.SystemClock;

class CropImagesRunnable implements Runnable
{
	final ImageProcessingActivity activity;

	CropImagesRunnable(final ImageProcessingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.cropFinished[0] = 0;
		activity.progress = 0;
		activity.progressStep = 0;
		activity.editView.image = null;
		// Spins until isDirty is set. The loop ends when GetCropImages writes 1 to cropFinished[0]
		// or returns a nonzero result.
		while (activity.cropFinished[0] != 1) {
			if (activity.isDirty) {
				activity.isDirty = false;
				activity.progress = (activity.progressStep + 1) * 7;
				// Example: /sdcard/a/b.jpg becomes /sdcard/a/bCut.jpg, cutting at the last '.' in
				// the path.
				activity.resultPath = activity.imagePath.substring(0, activity.imagePath.lastIndexOf('.')) + "Cut.jpg";
				final long elapsedTime = System.currentTimeMillis();
				final int result = activity.ocrEngine.GetCropImages(activity.resultPath, activity.cropFinished);
				if (activity.progress == 70) {
					activity.recogHandler.sendEmptyMessage(11);
				}
				// On completion or a nonzero engine result, progress jumps to 100 and the final
				// message 8 is sent without reloading the bitmap.
				if (activity.cropFinished[0] == 1 || result != 0) {
					activity.progress = 100;
					activity.uiHandler.sendEmptyMessage(8);
					break;
				}
				long interval = System.currentTimeMillis() - elapsedTime;
				// Pads each pass to at least 40 ms; for example, a crop call taking 15 ms is
				// followed by a 25 ms sleep.
				if (interval <= 40) {
					SystemClock.sleep(40 - interval);
				}
				// Recycles the previous bitmap before decoding the new one, so only one decoded
				// crop is held at a time.
				if (activity.processedBitmap != null) {
					activity.processedBitmap.recycle();
					activity.processedBitmap = null;
				}
				activity.processedBitmap = BitmapFactory.decodeFile(activity.resultPath);
				activity.uiHandler.sendEmptyMessage(8);
				++activity.progressStep;
			}
		}
	}

}
