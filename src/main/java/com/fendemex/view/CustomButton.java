package com.fendemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of the toolbars; the static flags record what the screens last did with them.
 */
public class CustomButton extends ImageButton {
	/**
	 * Shared by every button and screen in the process; values last until reassigned.
	 */
	public static boolean backClicked = false;
	public static boolean enabled = true;
	public static boolean pressed = false;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
