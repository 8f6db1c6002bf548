/*
 * Reports a resize of the watched view to ImageProcessingActivity. The size change is stored in
 * offsetX/offsetY, and message 5 is posted for shrinking or message 6 for growing.
 */
package com.fendemex.camera;

import android.os.Message;
import android.view.View;

class PreviewLayoutChangeListener implements View.OnLayoutChangeListener
{
	final ImageProcessingActivity activity;

	PreviewLayoutChangeListener(final ImageProcessingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		// Skips the first layout, where the old edges are zero, and any layout before editView
		// exists.
		if (activity.editView != null && oldRight != 0 && oldBottom != 0) {
			// Shrinking wins if either edge moved in. For example, right going 1080→1000 while
			// bottom goes 1800→1900 gives offsetX 80, offsetY -100 and message 5.
			if (right < oldRight || bottom < oldBottom) {
				activity.offsetX = oldRight - right;
				activity.offsetY = oldBottom - bottom;
				final Message msg = new Message();
				msg.what = 5;
				activity.uiHandler.sendMessage(msg);
			} else if (right > oldRight || bottom > oldBottom) {
				activity.offsetX = right - oldRight;
				activity.offsetY = bottom - oldBottom;
				final Message msg = new Message();
				msg.what = 6;
				activity.uiHandler.sendMessage(msg);
			}
		}
	}

}
