/*
 * Listens for the "CloseAniMation" broadcast, which carries a saved picture's path. On that action
 * it hides the camera's progress bar and opens ImageProcessingActivity on that path, marked as
 * coming from the camera.
 */
package com.fendemex.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class AnimationCloseReceiver extends BroadcastReceiver
{
	final CameraActivity activity;

	AnimationCloseReceiver(final CameraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		final String path = intent.getStringExtra("path");
		// Any other action is ignored, and the path extra is read before this check.
		if(action.equals("CloseAniMation")) {
			activity.progressBar.setVisibility(View.GONE);
			final Intent launch = new Intent(activity.getApplicationContext(), ImageProcessingActivity.class);
			launch.putExtra("ImagePath", path);
			launch.putExtra("is_Camera", true);
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(launch);
			// After one launch this unregisters the activity's broadcastReceiver field, so later
			// broadcasts are not handled unless it is registered again.
			activity.unregisterReceiver(activity.broadcastReceiver);
		}
	}

}
