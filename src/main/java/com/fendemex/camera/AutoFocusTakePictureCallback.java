/*
 * Auto-focus callback that takes the picture only when a capture is pending and focus succeeded.
 * It clears the static capturing flag first.
 */
package com.fendemex.camera;

import android.hardware.Camera;

class AutoFocusTakePictureCallback implements Camera.AutoFocusCallback
{
	final CameraActivity activity;

	AutoFocusTakePictureCallback(final CameraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		if (CameraActivity.capturing) {
			if (success) {
				CameraActivity.capturing = false;
				camera.takePicture(activity.shutter, null, activity.pictureCallback);
			} else {
				// A failed focus leaves capturing set, so a later focus callback can still take
				// the shot.
				CameraActivity.capturing = true;
			}
		}
	}

}
