/*
 * Reads the permissions passed in its intent and asks only for those not yet granted. It finishes
 * right away when none are missing, or as soon as any answer arrives, granted or not.
 */
package com.fendemex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the permissions that are not yet granted and finishes when the answer comes.
 */
public class PermissionActivity extends Activity {
	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final int REQUEST_CODE = 1;

	public static void startPermissionCheck(Activity activity, int requestCode, int titleId,
			String message, int positiveTextId, int negativeTextId, String... permissions) {
		Intent intent = new Intent(activity, PermissionActivity.class);
		// Only the permission array goes into the intent, and the activity is started without
		// asking for a result.
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> missing = new ArrayList<String>();
		for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			finish();
		} else {
			requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		finish();
	}
}
