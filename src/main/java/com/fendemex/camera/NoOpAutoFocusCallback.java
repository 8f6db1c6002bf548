/*
 * Auto-focus callback that ignores both the success flag and the camera, doing nothing when focus
 * completes.
 */
package com.fendemex.camera;

import android.hardware.Camera;

class NoOpAutoFocusCallback implements Camera.AutoFocusCallback
{
	final CameraActivity activity;

	NoOpAutoFocusCallback(final CameraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{

	}

}
