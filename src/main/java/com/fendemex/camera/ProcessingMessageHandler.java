/*
 * Handler that forwards every message's what code to ImageProcessingActivity.handleState.
 */
package com.fendemex.camera;

import android.os.Handler;
import android.os.Message;

class ProcessingMessageHandler extends Handler
{
	final ImageProcessingActivity activity;

	ProcessingMessageHandler(final ImageProcessingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		activity.handleState(msg.what);
	}

}
