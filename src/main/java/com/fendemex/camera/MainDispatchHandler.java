/*
 * Handler that, for message 10090, starts a DelayedHideThread whose delay in milliseconds comes
 * from arg1. Other messages get only the default dispatch.
 */
package com.fendemex.camera;

import android.os.Handler;
import android.os.Message;

class MainDispatchHandler extends Handler
{
	final MainActivity activity;

	MainDispatchHandler(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg)
	{
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 10090:
			final int delayMillis = msg.arg1;
			new DelayedHideThread(this, delayMillis).start();
		}
	}

}
