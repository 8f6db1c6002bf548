/*
 * Answers whether any permission of a list is still missing, checked through the application
 * context so no activity is kept.
 */
package com.fendemex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
	private final Context context;

	public PermissionChecker(Context context) {
		this.context = context.getApplicationContext();
	}

	/** True when any of the permissions is not granted. */
	public boolean checkPermissions(String... permissions) {
		// Returns at the first missing permission; an empty list gives false.
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}
}
