/*
 * Closes the about screen on click, first setting the shared static CustomButton.pressed flag and
 * then finishing the activity.
 */
package com.fendemex.camera;

import android.view.View;

import com.fendemex.view.CustomButton;

class AboutCloseListener implements View.OnClickListener
{
	final AboutActivity activity;

	AboutCloseListener(final AboutActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		CustomButton.pressed = true;
		this.activity.finish();
	}

}
