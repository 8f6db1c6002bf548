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
		// Language 0 and layout method 2 are used when the preferences are unset.
		ImageProcessingActivity.defaultFlag = PrefUtils.getInt(activity.getApplicationContext(), "nLang", 0);
		ImageProcessingActivity.initialStage = PrefUtils.getInt(activity.getApplicationContext(), "nLayoutMethod", 2);
		activity.elapsedTime = System.currentTimeMillis();
		activity.ocrEngine.SetLanguage(ImageProcessingActivity.defaultFlag);
		activity.ocrEngine.SetLayoutMethod(ImageProcessingActivity.initialStage);
		activity.ocrEngine.RecognizeDoc();
		activity.cachedPath = activity.ocrEngine.GetRecogResults(activity.bufferA);
		// elapsedTime ends up holding the recognition duration in milliseconds.
		activity.elapsedTime = System.currentTimeMillis() - activity.elapsedTime;
		// Message 10 makes recogHandler open the result screen.
		activity.recogHandler.sendEmptyMessage(10);
	}

}
