package com.fendemex.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that a later screen closes: the camera once a photo reaches processing, the
 * processing screen once the result shows.
 */
public class ActivityStack {
	/**
	 * One list for the whole process; added activities stay referenced until finishAll.
	 */
	private static final ActivityStack instance = new ActivityStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes and forgets every added activity. */
	public void finishAll() {
		for (Activity activity : activities) {
			// Activities already closing are skipped, so finish is not called on them again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared so a later finishAll does not touch these activities again.
		activities.clear();
	}
}
