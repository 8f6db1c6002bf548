/*
 * Loads the image into the OCR engine and fits it to the screen. It then sets a screen frame with
 * a margin around the image, fetches the engine's frame lines, and posts message 9 to uiHandler.
 * The image size is read from static fields right after LoadImageFile.
 */
package com.fendemex.camera;

class ImageLoadRunnable implements Runnable
{
	final ImageProcessingActivity activity;

	ImageLoadRunnable(final ImageProcessingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try {
			activity.ocrEngine.LoadImageFile(activity.imagePath);
			// Taller-than-wide images fit 60% of the screen height and others fit 80% of the
			// screen width. For example, a 1000x2000 image on a 1080x1920 screen gives a scale of
			// 0.6 * 1920 / 2000 = 0.576.
			if (ImageProcessingActivity.imageHeight > ImageProcessingActivity.imageWidth) {
				ImageProcessingActivity.scale = 0.6f * activity.screenHeight / ImageProcessingActivity.imageHeight;
			} else {
				ImageProcessingActivity.scale = 0.8f * activity.screenWidth / ImageProcessingActivity.imageWidth;
			}
			// The frame extends 5% of the screen width beyond each side, converted to image units
			// by dividing by scale. The vertical margin is further multiplied by height/width.
			// With a width of 1080 and a scale of 0.576, frameLeft = (int) -(54 / 0.576) = -93.
			activity.frameLeft = (int) -(activity.screenWidth * 0.05 / ImageProcessingActivity.scale);
			activity.frameTop = (int) -(activity.screenWidth * 0.05 * ImageProcessingActivity.imageHeight
					/ ImageProcessingActivity.imageWidth / ImageProcessingActivity.scale);
			activity.frameRight = (int) ((ImageProcessingActivity.imageWidth * ImageProcessingActivity.scale
					+ activity.screenWidth * 0.05) / ImageProcessingActivity.scale);
			activity.frameBottom = (int) ((ImageProcessingActivity.imageHeight * ImageProcessingActivity.scale
					+ activity.screenWidth * 0.05 * ImageProcessingActivity.imageHeight / ImageProcessingActivity.imageWidth)
					/ ImageProcessingActivity.scale);
			activity.ocrEngine.SetScreenCoord(activity.frameLeft, activity.frameTop, activity.frameRight, activity.frameBottom);
			activity.ocrEngine.GetFrameLines(1, -1, 0, 0, ImageProcessingActivity.frameLinesFirst,
					ImageProcessingActivity.frameLinesSecond, activity.rotateResult,
					activity.rotateResult, activity.lineCount);
			activity.uiHandler.sendEmptyMessage(9);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
