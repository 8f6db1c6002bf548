/*
 * Checks the about screen's links: tapping the number starts a dial intent for that same number,
 * tapping the address starts a sendto intent with a non-empty subject and body, and back finishes
 * the screen.
 */
package com.fendemex.camera;

import static com.fendemex.camera.MainActivityTest.v;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutActivityTest {
	@Test
	public void aboutDialsMailsAndGoesBack() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView number = (TextView) v(a, "Telephone_num");
		number.performClick();
		// getNextStartedActivity takes the intent off the queue, so each click's intent is read in
		// turn.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number.getText(), dial.getDataString());
		TextView mail = (TextView) v(a, "e_mail");
		mail.performClick();
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("mailto:" + mail.getText(), send.getDataString());
		// The subject and body must both be present, or isEmpty would throw on null.
		assertFalse(send.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
		assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
		v(a, "back_btn").performClick();
		assertTrue(a.isFinishing());
	}
}
