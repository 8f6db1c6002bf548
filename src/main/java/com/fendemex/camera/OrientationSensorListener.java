/*
 * Turns sensor readings into one of four orientations and rotates the camera activity's controls
 * to match. Each event stores the three axis values on the activity. A reading of 8 or more in
 * magnitude on an axis selects an orientation, with Y checked first; nothing changes while no axis
 * passes that threshold. The four is-flags record the current orientation, so the rotations run
 * only on the first event after a change. The numeric orientation (0 to 3) is later read when a
 * picture is taken.
 */
package com.fendemex.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class OrientationSensorListener implements SensorEventListener {
    final CameraActivity activity;

    OrientationSensorListener(final CameraActivity activity)
    {
    	this.activity = activity;
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		activity.sensorX = event.values[0];
		activity.sensorY = event.values[1];
		activity.sensorZ = event.values[2];

		// Y of at least 8 is portrait: the controls rotate to -90 degrees and orientation becomes
		// 0. Because Y is tested first, a reading with both X and Y at 8 or more counts as
		// portrait.
		if (activity.sensorY >= 8) {
			// Repeated events in the same pose fall through this check and do nothing, so the
			// animations are not restarted.
			if (!activity.isPortrait) {
				activity.rotateView(-90.0f, activity.buttonLight, 400);
				activity.rotateView(-90.0f, activity.textViewAutoLight, 400);
				activity.rotateView(-90.0f, activity.textViewOnLight, 400);
				activity.rotateView(-90.0f, activity.textViewOffLight, 400);
				activity.rotateView(-90.0f, activity.textViewAlwaysLight, 400);
				activity.rotateView(-90.0f, activity.container, 400);
				activity.rotateView(-90.0f, activity.gridLayout, 400);
				activity.rotateView(-90.0f, activity.pictureSizeLayout, 400);
				// The picture size list gets 0 instead of 400 as the last argument, unlike the
				// other views.
				activity.rotateView(-90.0f, activity.pictureSizeList, 0);
				activity.isLandscape = false;
				activity.isReversePortrait = false;
				activity.isReverseLandscape = false;
				activity.isPortrait = true;
				activity.orientation = 0;
			}
		} else {
			// X of at least 8 with Y below 8 is landscape: rotation 0 and orientation 1.
			if (activity.sensorX >= 8) {
				if (!activity.isLandscape) {
					activity.rotateView(0.0f, activity.container, 400);
					activity.rotateView(0.0f, activity.buttonLight, 400);
					activity.rotateView(0.0f, activity.textViewAutoLight, 400);
					activity.rotateView(0.0f, activity.textViewOnLight, 400);
					activity.rotateView(0.0f, activity.textViewOffLight, 400);
					activity.rotateView(0.0f, activity.textViewAlwaysLight, 400);
					activity.rotateView(0.0f, activity.gridLayout, 400);
					activity.rotateView(0.0f, activity.pictureSizeLayout, 400);
					activity.rotateView(0.0f, activity.pictureSizeList, 0);
					activity.isLandscape = true;
					activity.isReversePortrait = false;
					activity.isReverseLandscape = false;
					activity.isPortrait = false;
					activity.orientation = 1;
				}
			} else if (activity.sensorY <= -8) {
				if (!activity.isReversePortrait) {
					activity.rotateView(90.0f, activity.container, 400);
					activity.rotateView(90.0f, activity.buttonLight, 400);
					activity.rotateView(90.0f, activity.textViewAutoLight, 400);
					activity.rotateView(90.0f, activity.textViewOnLight, 400);
					activity.rotateView(90.0f, activity.textViewOffLight, 400);
					activity.rotateView(90.0f, activity.textViewAlwaysLight, 400);
					activity.rotateView(90.0f, activity.gridLayout, 400);
					activity.rotateView(90.0f, activity.pictureSizeLayout, 400);
					activity.rotateView(90.0f, activity.pictureSizeList, 0);
					activity.isLandscape = false;
					activity.isReversePortrait = true;
					activity.isReverseLandscape = false;
					activity.isPortrait = false;
					activity.orientation = 2;
				}
			} else if (activity.sensorX <= -8) {
				if (!activity.isReverseLandscape) {
					activity.rotateView(-180.0f, activity.container, 400);
					activity.rotateView(-180.0f, activity.buttonLight, 400);
					activity.rotateView(-180.0f, activity.textViewAutoLight, 400);
					activity.rotateView(-180.0f, activity.textViewOnLight, 400);
					activity.rotateView(-180.0f, activity.textViewOffLight, 400);
					activity.rotateView(-180.0f, activity.textViewAlwaysLight, 400);
					activity.rotateView(-180.0f, activity.gridLayout, 400);
					activity.rotateView(-180.0f, activity.pictureSizeLayout, 400);
					activity.rotateView(-180.0f, activity.pictureSizeList, 0);
					activity.isLandscape = false;
					activity.isReversePortrait = false;
					activity.isReverseLandscape = true;
					activity.isPortrait = false;
					activity.orientation = 3;
				}
			}
		}
	}
}
