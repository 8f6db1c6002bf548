/*
 * Checks that importing passes the picked picture's file path to the processing screen. The import
 * button opens a chooser around a pick intent with request code 1. A file URI yields its own path,
 * and a media content URI is resolved through the DATA column of the provider registered under the
 * media store's authority. A cancelled pick starts nothing.
 */
package com.fendemex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImportTest {
	/** The media store: its DATA column holds the picture's path. */
	public static class Media extends ContentProvider {
		/**
		 * Answers every query with one row, whatever the URI or selection, so any content URI
		 * resolves to m.jpg.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			c.addRow(new Object[] { "/sdcard/DCIM/m.jpg" });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void importOpensThePickedPicture() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Granted up front so the button goes straight to the chooser rather than the permission
		// screen.
		shadowOf(m.getApplication()).grantPermissions(MainActivity.permissions);
		ShadowActivity s = shadowOf(m);
		String[][] picks = { { "file:///sdcard/DCIM/f.jpg", "/sdcard/DCIM/f.jpg" },
				{ MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", "/sdcard/DCIM/m.jpg" } };
		for (String[] pick : picks) {
			m.findViewById(m.getResources().getIdentifier("import_btn", "id", m.getPackageName())).performClick();
			ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
			assertEquals(1, r.requestCode);
			assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
			// The chooser carries the pick intent in EXTRA_INTENT.
			Intent pickIntent = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
			s.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(pick[0])));
			Intent next = s.getNextStartedActivity();
			assertEquals(ImageProcessingActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(pick[1], next.getStringExtra("ImagePath"));
		}
		m.findViewById(m.getResources().getIdentifier("import_btn", "id", m.getPackageName())).performClick();
		Intent chooser = s.getNextStartedActivityForResult().intent;
		// Cleared first so the null check sees only what the cancelled result starts.
		s.clearNextStartedActivities();
		s.receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertNull(s.getNextStartedActivity());
	}
}
