/*
 * Handles recognition outcomes for ImageProcessingActivity. Message 10 stops the scan animation,
 * resets ImageDisplayHelper.state, redraws editView, and opens ShowResultActivity with the
 * recognized text and the cropped image path. Message 11 shows a progress dialog.
 */
package com.fendemex.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fendemex.utils.ImageDisplayHelper;

class ProcessingResultHandler extends Handler
{
	final ImageProcessingActivity activity;

	ProcessingResultHandler(final ImageProcessingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 10) {
			activity.scanRayView.clearAnimation();
			final Intent intent = new Intent(activity, ShowResultActivity.class);
			ImageDisplayHelper.state = 0;
			activity.editView.invalidate();
			intent.putExtra("result", activity.recogResult);
			intent.putExtra("imagePath", activity.resultPath);
			activity.startActivity(intent);
		} else if (msg.what == 11) {
			// Message 11 is sent by the crop loop when its progress reaches 70; the dialog is kept
			// in activity.progressDialog.
			activity.progressDialog = ProgressDialog.show(activity, "", "正在处理");
		}
	}

}
