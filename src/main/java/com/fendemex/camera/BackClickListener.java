/*
 * Click handler for the settings back button: it sets the shared CustomButton.backClicked flag,
 * then finishes the SettingActivity it was given.
 */
package com.fendemex.camera;

import android.view.View;
import android.view.View.OnClickListener;

import com.fendemex.view.CustomButton;

class BackClickListener implements OnClickListener {
	
	final SettingActivity activity;
	
	BackClickListener(SettingActivity settingactivity) {
		activity = settingactivity;
	}
	
	@Override
	public void onClick(View v) {
		CustomButton.backClicked = true;
		activity.finish();
	}
}
