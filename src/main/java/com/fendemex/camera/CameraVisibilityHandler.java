/*
 * Shows the camera activity's progress bar whenever any message arrives. The message's what code
 * and contents are not read.
 */
package com.fendemex.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CameraVisibilityHandler extends Handler
{
	final CameraActivity activity;

	CameraVisibilityHandler(final CameraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

}
