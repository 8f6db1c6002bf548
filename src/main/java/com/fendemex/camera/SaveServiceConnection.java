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
		// One bind does one save with the stored path and rotation, then unbinds.
		activity.sizeHelper = RemoteSavePicStub.asInterface(service);
		try {
			activity.sizeHelper.savePicture(activity.unusedText, activity.unusedCount);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unbinding also runs when savePicture throws, so every bind serves exactly one save.
			if(activity.sizeHelper != null) {
				activity.unbindService(activity.serviceConnection);
				activity.sizeHelper = null;
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.sizeHelper = null;
	}

}
