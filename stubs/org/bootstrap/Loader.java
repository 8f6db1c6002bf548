// Stand-in for an outside start-up hook whose work can't be known: it lets MainActivity start.
package org.bootstrap;

import android.app.Activity;

public class Loader {
	public static void attach(Activity activity) {
	}
}
