/*
 * Handler that, after default dispatch, hides MainActivity's welcomeView on message 10080.
 * INVISIBLE keeps the view's layout space.
 */
package com.fendemex.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainHideHandler extends Handler
{
	final MainActivity activity;

	MainHideHandler(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg)
	{
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 10080:
			activity.welcomeView.setVisibility(View.INVISIBLE);
		}
	}

}
