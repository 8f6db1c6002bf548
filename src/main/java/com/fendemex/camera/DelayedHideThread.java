package com.fendemex.camera;

import android.os.Message;

class DelayedHideThread extends Thread {
	/**
	 * Despite its name, this field holds the handler; the MainActivity is reached through
	 * activity.activity.
	 */
	final MainDispatchHandler activity;
	
    private final int delayMillis;

    DelayedHideThread(final MainDispatchHandler activity, final int delayMillis)
    {
    	this.activity = activity;
        this.delayMillis = delayMillis;
    }

	@Override
	public void run()
	{
		try {
			sleep(delayMillis);
			final Message message = new Message();
			message.what = 10080;
			this.activity.activity.uiHandler.sendMessage(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
