/*
 * Click handler on the about screen that opens the phone dialer with the number shown in the
 * activity's telephoneNumText, and shows a short toast when starting the dialer throws.
 */
package com.fendemex.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class DialClickListener implements OnClickListener {
	
	final AboutActivity activity;
	
	DialClickListener(AboutActivity aboutactivity) {
		activity = aboutactivity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
			Intent intent = new Intent(
					Intent.ACTION_DIAL,
					Uri.parse("tel:" + activity.telephoneNumText.getText()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(
					activity,
					activity.getResources().getIdentifier(
							"No_Telephone_num", "string",
							activity.getApplication().getPackageName()),
					Toast.LENGTH_SHORT).show();
		}
	}

}
