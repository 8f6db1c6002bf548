/*
 * Reschedules itself on the main handler every 3000 ms, then asks the camera activity to trigger
 * focus.
 */
package com.fendemex.camera;

class CameraPeriodicRunnable implements Runnable
{
	final CameraActivity activity;

	CameraPeriodicRunnable(final CameraActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.mainHandler.postDelayed(this, 3000);
		activity.triggerFocus();
	}

}
