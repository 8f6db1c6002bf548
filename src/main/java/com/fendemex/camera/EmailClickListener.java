/*
 * Click handler on the about screen that starts an email app through a mailto SENDTO intent with a
 * fixed subject and body, and shows a short toast if starting it throws.
 */
package com.fendemex.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class EmailClickListener implements OnClickListener {
	
	final AboutActivity activity;
	
	EmailClickListener(AboutActivity aboutactivity) {
		activity = aboutactivity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// SENDTO with a mailto URI limits the match to apps that handle email; subject and
			// body carry the same fixed text.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:contact@vendor.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, "文档开发包"); 
			intent.putExtra(Intent.EXTRA_TEXT, "文档开发包");
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(
					activity,
					activity.getResources().getIdentifier(
							"No_Email", "string",
							activity.getApplication().getPackageName()),
					Toast.LENGTH_SHORT).show();
		}
	}
}
