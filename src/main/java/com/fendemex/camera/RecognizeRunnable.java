/*
 * Runs document recognition. It reads the language and layout method from preferences (defaults 0
 * and 2), configures the OCR engine, and recognizes the document. It then stores the result text
 * and elapsed milliseconds on the activity and posts message 10 to recogHandler.
 */
package com.fendemex.camera;

import com.fendemex.utils.PrefUtils;

class RecognizeRunnable implements Runnable
{
	final ImageProcessingActivity activity;

	RecognizeRunnable(final ImageProcessingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ImageProcessingActivity.language = PrefUtils.getInt(activity.getApplicationContext(), "nLang", 0);
		ImageProcessingActivity.layoutMethod = PrefUtils.getInt(activity.getApplicationContext(), "nLayoutMethod", 2);
		// elapsedTime first holds the start time and is replaced by the duration once recognition
		// returns.
		activity.elapsedTime = System.currentTimeMillis();
		activity.ocrEngine.SetLanguage(ImageProcessingActivity.language);
		activity.ocrEngine.SetLayoutMethod(ImageProcessingActivity.layoutMethod);
		activity.ocrEngine.RecognizeDoc();
		activity.recogResult = activity.ocrEngine.GetRecogResults(activity.resultLength);
		activity.elapsedTime = System.currentTimeMillis() - activity.elapsedTime;
		activity.recogHandler.sendEmptyMessage(10);
	}

}
