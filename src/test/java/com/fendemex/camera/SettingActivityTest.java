/*
 * Checks that the settings screen checks the radio buttons matching the stored nLang and
 * nLayoutMethod codes, stores the code of any button clicked, and finishes on back_btn. With
 * nothing stored, language_cn and layoutMethod_jiandan are shown checked.
 */
package com.fendemex.camera;

import static com.fendemex.camera.MainActivityTest.v;
import static org.junit.Assert.*;

import android.content.Context;
import android.widget.RadioButton;

import com.fendemex.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingActivityTest {
	/**
	 * Indexed by language code; code 1 has no button, hence null.
	 */
	private static final String[] LANG = { "language_cn", null, "language_us" };
	/**
	 * Indexed by layout code 0 to 2.
	 */
	private static final String[] LAYOUT = { "layoutMethod_zazhi", "layoutMethod_baozhi", "layoutMethod_jiandan" };
	private final Context app = RuntimeEnvironment.getApplication();

	private static boolean checked(SettingActivity s, String name) {
		return ((RadioButton) v(s, name)).isChecked();
	}

	@Test
	public void settingsShowStoredChoicesStoreChangesAndGoBack() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(checked(s, "language_cn"));
		assertTrue(checked(s, "layoutMethod_jiandan"));
		v(s, "language_us").performClick();
		v(s, "layoutMethod_baozhi").performClick();
		assertEquals(2, PrefUtils.getInt(app, "nLang", -1));
		assertEquals(1, PrefUtils.getInt(app, "nLayoutMethod", -1));
		v(s, "back_btn").performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void storedCodesMapToButtonsBothWays() {
		for (int code = 0; code <= 2; code++) {
			// Language codes run 0, 2, 2 as code goes 0 to 2, skipping the button-less 1.
			int lang = code == 1 ? 2 : code;
			PrefUtils.putInt(app, "nLang", lang);
			PrefUtils.putInt(app, "nLayoutMethod", code);
			SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
			assertTrue(LANG[lang], checked(s, LANG[lang]));
			assertTrue(LAYOUT[code], checked(s, LAYOUT[code]));
			// Checking another button stores its code.
			int otherLang = 2 - lang, otherCode = (code + 1) % 3;
			v(s, LANG[otherLang]).performClick();
			v(s, LAYOUT[otherCode]).performClick();
			assertEquals(otherLang, PrefUtils.getInt(app, "nLang", -1));
			assertEquals(otherCode, PrefUtils.getInt(app, "nLayoutMethod", -1));
		}
	}
}
