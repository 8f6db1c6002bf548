package com.fendemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A control group of the camera screen, turned as one with the phone's orientation.
 */
public class LinearLayut_View extends LinearLayout {
	/**
	 * Only passes the XML attributes to LinearLayout.
	 */
	public LinearLayut_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
