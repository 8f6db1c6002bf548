/*
 * On shutter, plays a beep on the system stream, creating the ToneGenerator lazily and keeping it
 * on the activity. It then sends an empty message to the activity's delayHandler.
 */
package com.fendemex.camera;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Message;

class ShutterSoundCallback implements Camera.ShutterCallback
{
	final CameraActivity activity;

	ShutterSoundCallback(final CameraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onShutter()
	{
		if (activity.toneGenerator == null) {
			activity.toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 0);
		}
		activity.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		final Message message = new Message();
		activity.delayHandler.sendMessage(message);
	}

}
