package com.fendemex.camera;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the result text scroll inside the page's ScrollView: the page keeps off the touch while
 * the finger is on the text, and the text field handles it.
 */
class ResultTouchListener implements View.OnTouchListener {
	final ShowResultActivity activity;

	ResultTouchListener(ShowResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean released = event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL;
		// While the finger is down the ScrollView may not take the gesture; up or cancel gives
		// scrolling back to it.
		v.getParent().requestDisallowInterceptTouchEvent(!released);
		// False leaves the event to the text view's own handling.
		return false;
	}
}
