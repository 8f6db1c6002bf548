/*
 * Background thread that sleeps for the given delay and then sends message 10080 to the main
 * activity's uiHandler. It reaches that handler through the dispatching handler's activity field.
 */
package com.fendemex.camera;

import android.os.Message;

class DelayedHideThread extends Thread {
	final MainDispatchHandler handler;
	
    private final int delayMillis;

    DelayedHideThread(final MainDispatchHandler handler, final int delayMillis)
    {
    	this.handler = handler;
        this.delayMillis = delayMillis;
    }

	@Override
	public void run()
	{
		try {
			sleep(delayMillis);
			final Message message = new Message();
			message.what = 10080;
			this.handler.activity.uiHandler.sendMessage(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
