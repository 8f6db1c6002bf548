/*
 * Timer task that resets MainActivity.exitPressed to false when the timer fires.
 */
package com.fendemex.camera;

import java.util.TimerTask;

class HideTimerTask extends TimerTask {
	final MainActivity activity;

	HideTimerTask(final MainActivity activity)
	{
		this.activity = activity;
	}
    @Override
    public void run() {
    	activity.exitPressed = false;
    }
}
