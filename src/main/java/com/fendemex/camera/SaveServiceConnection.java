/*
 * Once SavePictureService is bound, calls savePicture with the activity's stored path and degree,
 * then unbinds right away, so each bind serves one call.
 */
package com.fendemex.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class SaveServiceConnection implements ServiceConnection
{
	final CameraActivity activity;

	SaveServiceConnection(final CameraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		activity.saveServiceProvider = RemoteSavePicStub.asInterface(service);
		try {
			activity.saveServiceProvider.savePicture(activity.picturePath, activity.pictureDegree);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If asInterface returned null, this check skips unbinding and leaves the service
			// bound.
			if(activity.saveServiceProvider != null) {
				activity.unbindService(activity.serviceConnection);
				activity.saveServiceProvider = null;
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.saveServiceProvider = null;
	}

}
