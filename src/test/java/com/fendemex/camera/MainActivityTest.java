/*
 * Tests the main screen. The welcome view hides after a delay, while the dictionary asset has
 * already been copied out. The three buttons open their screens, or PermissionActivity when
 * permissions are missing. PermissionActivity requests only the missing ones, closes on denial and
 * closes at once when nothing is left to ask. Back must be pressed twice within about 2 s to exit.
 * Permissions are granted through the shadow application before each activity is built.
 */
package com.fendemex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.fendemex.utils.PermissionActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
	/**
	 * Same order as the screens expected in buttonsOpenTheirScreensWhenPermissionsGranted.
	 */
	private static final String[] BUTTONS = { "camera_btn", "setting_btn", "about_btn" };

	static View v(Activity a, String name) {
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	private static void grant(String... p) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
	}

	/**
	 * Returns the class name of the activity the click started; if nothing was started, the call
	 * fails with a NullPointerException.
	 */
	private static String clickAndGetStarted(MainActivity a, String button) {
		v(a, button).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startHidesWelcomeAfterDelayAndCopiesDictionary() throws Exception {
		// Only create is run, so the welcome view is still up when checked, while the dictionary
		// copy is already done.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
		long t0 = System.currentTimeMillis();
		assertEquals(View.VISIBLE, a.welcomeView.getVisibility());
		File dict = new File(Environment.getExternalStorageDirectory(), "AndroidWT/Fendemex/dictionary.txt");
		assertArrayEquals(a.getAssets().open("dictionary.txt").readAllBytes(), Files.readAllBytes(dict.toPath()));
		// Polls for up to 5 s, idling the looper every 10 ms so the posted hide can run.
		while (a.welcomeView.getVisibility() == View.VISIBLE && System.currentTimeMillis() - t0 < 5000) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, a.welcomeView.getVisibility());
		// The hide must not come before 800 ms.
		assertTrue(System.currentTimeMillis() - t0 >= 800);
	}

	@Test
	public void buttonsOpenTheirScreensWhenPermissionsGranted() {
		grant(MainActivity.permissions);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] screens = { CameraActivity.class, SettingActivity.class, AboutActivity.class };
		for (int i = 0; i < BUTTONS.length; i++) {
			assertEquals(screens[i].getName(), clickAndGetStarted(a, BUTTONS[i]));
		}
	}

	@Test
	public void buttonsAskForPermissionsWhenNoneGranted() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String b : BUTTONS) {
			assertEquals(PermissionActivity.class.getName(), clickAndGetStarted(a, b));
		}
		v(a, "about_btn").performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The intent the click produced starts PermissionActivity, as the system would.
		PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
		assertArrayEquals(MainActivity.permissions, shadowOf(p).getLastRequestedPermission().requestedPermissions);
		assertFalse(p.isFinishing());
		int[] answer = new int[MainActivity.permissions.length];
		// -1 is PackageManager.PERMISSION_DENIED for every permission, which must close the
		// screen.
		Arrays.fill(answer, -1);
		p.onRequestPermissionsResult(shadowOf(p).getLastRequestedPermission().requestCode, MainActivity.permissions, answer);
		assertTrue(p.isFinishing());
	}

	@Test
	public void permissionCheckBranches() {
		String[] all = MainActivity.permissions;
		String last = all[all.length - 1];
		// Every permission but the last is granted, so only the last should be requested.
		grant(Arrays.copyOf(all, all.length - 1));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		v(a, "camera_btn").performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
		PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
		assertArrayEquals(new String[] { last }, shadowOf(p).getLastRequestedPermission().requestedPermissions);
		// Granted meanwhile: the screen has nothing to ask and closes at once.
		grant(last);
		p = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
		assertNull(shadowOf(p).getLastRequestedPermission());
		assertTrue(p.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		String exit = a.getString(a.getResources().getIdentifier("exit", "string", a.getPackageName()));
		long t0 = System.currentTimeMillis();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(exit, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// exitPressed clears on its own; the loop waits for that, for up to 5 s, and the wait is
		// expected to last close to the 2 s window.
		while (a.exitPressed && System.currentTimeMillis() - t0 < 5000) {
			Thread.sleep(10);
		}
		assertTrue(System.currentTimeMillis() - t0 >= 1900);
		// After 2 s the press counts as a first one again.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// A second toast shows this press again counted as a first one.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		// A press within the window finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}
}
