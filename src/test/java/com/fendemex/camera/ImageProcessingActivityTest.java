/*
 * Drives the image-processing screen end to end under Robolectric. open writes a test picture,
 * starts the activity on it and waits until the frame handles are up. Each test then feeds clicks
 * and touch events and checks rendered pixels, handle positions, toasts and view visibility.
 * Helpers share the fields c, a and pic, and most interactions end in draw, so queued main-looper
 * work runs before the next check. Crops finish later, so cut polls resultReady before reading the
 * output file, and static state on the activity and ImageDisplayHelper is reset before each test.
 */
package com.fendemex.camera;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.fendemex.utils.GeometryUtils;
import com.fendemex.utils.ImageDisplayHelper;
import com.fendemex.utils.PrefUtils;
import com.fendemex.view.CheckSelectedAreaView;
import com.fendemex.view.GuideLineView;
import com.kernal.mobiledoc.wtAPIMobileDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The processing screen on a 400x240 picture (left half red, right half blue) shown at 720x1280:
 * fitted at scale 1.44 it spans x 72..648, y 467..813; turned, at 1.92, x 130..590, y 256..1024.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageProcessingActivityTest {
	/**
	 * Kept so a test can run the rest of the lifecycle, as cropAndBack does to destroy the screen.
	 */
	ActivityController<ImageProcessingActivity> c;
	ImageProcessingActivity a;
	/**
	 * The written picture; its path goes in as ImagePath and, with "Cut.jpg" in place of ".jpg",
	 * names the crop.
	 */
	File pic;

	/**
	 * rotation and useMagnetic are static, so a turn or restore choice in one test would otherwise
	 * carry into the next; cropAndBack expects useMagnetic to be true again after the screen
	 * closes.
	 */
	@Before
	public void reset() {
		ImageDisplayHelper.rotation = 0;
		ImageProcessingActivity.useMagnetic = true;
	}

	/**
	 * With words null the picture is 400x240, red on x 0..200 and blue beyond; with words it is
	 * 900x240 white with the text in black at 80 px. cropAndBack passes camera true and expects
	 * the picture to be gone once the screen is destroyed.
	 */
	void open(boolean camera, String words) throws Exception {
		Bitmap b = Bitmap.createBitmap(words == null ? 400 : 900, 240, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(b);
		Paint p = new Paint();
		cv.drawColor(words == null ? Color.BLUE : Color.WHITE);
		if (words == null) {
			p.setColor(Color.RED);
			cv.drawRect(0, 0, 200, 240, p);
		} else {
			p.setTextSize(80);
			cv.drawText(words, 40, 150, p);
		}
		pic = new File(Environment.getExternalStorageDirectory(), "p.jpg");
		pic.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(pic)) {
			// JPEG at quality 95 shifts colours slightly, which is why red and blue test
			// thresholds rather than exact values.
			b.compress(Bitmap.CompressFormat.JPEG, 95, o);
		}
		c = Robolectric.buildActivity(ImageProcessingActivity.class, new Intent()
				.putExtra("ImagePath", pic.getPath()).putExtra("is_Camera", camera)).setup();
		a = c.get();
		// setup() can return before the handles are shown, so open polls for them before any
		// check.
		waitFor(() -> a.editView.showHandles);
		draw();
	}

	/** Runs the main looper until s holds. */
	void waitFor(BooleanSupplier s) throws Exception {
		// Polls up to 3000 times with a 10 ms sleep, roughly 30 s before failing; idling first
		// lets queued main-thread work run, and the sleep gives other threads time to post theirs.
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (s.getAsBoolean()) return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Idles and draws the window as the display would. */
	Bitmap draw() throws Exception {
		// An always-true condition idles the looper once, flushing layout and posted work before
		// drawing.
		waitFor(() -> true);
		View d = a.getWindow().getDecorView();
		// Sized from the decor view, which under these qualifiers (360dp x 640dp at xhdpi) is the
		// 720x1280 screen the tests' pixel coordinates refer to.
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		return b;
	}

	int res(String name, String type) {
		return a.getResources().getIdentifier(name, type, a.getPackageName());
	}

	View v(String name) {
		return a.findViewById(res(name, "id"));
	}

	Bitmap click(String name) throws Exception {
		v("ivbtn_ImageProcessing_" + name).performClick();
		return draw();
	}

	/**
	 * Sends only DOWN at the handle's current spot and one MOVE, leaving the gesture open so a
	 * test can inspect the mid-drag state, such as the magnifier and guide line, before sending UP
	 * itself.
	 */
	void drag(int handle, int x, int y) throws Exception {
		com.fendemex.view.Point h = a.editView.handles.get(handle);
		touch(ACTION_DOWN, h.x, h.y);
		touch(ACTION_MOVE, x, y);
	}

	void touch(int action, int x, int y) throws Exception {
		// Each event is followed by a draw so the next check sees the updated frame.
		v("re_image_processing").dispatchTouchEvent(obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		draw();
	}

	/** The handles as x0, y0, x1, y1, ... */
	String handles() {
		StringBuilder s = new StringBuilder();
		// Each handle as "x,y " in order, so two strings match only if every handle matches
		// exactly.
		for (com.fendemex.view.Point h : a.editView.handles) s.append(h.x).append(',').append(h.y).append(' ');
		return s.toString();
	}

	void assertHandle(int i, int x, int y) {
		// One pixel of slack absorbs rounding between screen and picture coordinates.
		assertEquals(x, a.editView.handles.get(i).x, 1);
		assertEquals(y, a.editView.handles.get(i).y, 1);
	}

	static boolean red(int px) {
		// Loose thresholds because the JPEG round trip and scaling blur exact colours.
		return Color.red(px) > 200 && Color.blue(px) < 60;
	}

	static boolean blue(int px) {
		return Color.blue(px) > 200 && Color.red(px) < 60;
	}

	void assertToast(String name) {
		// Compares the named string resource with the most recent toast only.
		assertEquals(a.getString(res(name, "string")), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void frameHandlesDragAndConvexity() throws Exception {
		open(false, null);
		Bitmap b = draw();
		// The checks sit 4 px inside the fitted picture's left and right edges (72 and 648), then
		// 4 px inside its top and bottom (467 and 813) at x 300, left of the screen centre and so
		// on the red half; 6 px outside, the screen is black.
		assertTrue(red(b.getPixel(76, 640)) && blue(b.getPixel(644, 640)));
		assertTrue(red(b.getPixel(300, 471)) && red(b.getPixel(300, 809)));
		assertEquals(Color.BLACK, b.getPixel(66, 640));
		assertEquals(Color.BLACK, b.getPixel(300, 461));
		// the checking view enlarges the patch at a touch near the picture's right edge
		CheckSelectedAreaView check = new CheckSelectedAreaView(a);
		check.cropView = a.editView;
		check.bitmap = a.editView.image;
		// x 640 lies 8 px inside the right edge, on blue, so the centre of the 200x120 patch must
		// be blue.
		check.touchX = 640;
		check.touchY = 640;
		Bitmap patch = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		check.draw(new Canvas(patch));
		assertTrue(blue(patch.getPixel(100, 60)));
		// the handles sit ~35 px outside the picture's edges
		assertHandle(0, 37, 446);
		assertHandle(3, 683, 640);
		assertHandle(4, 683, 833);
		// The frame's bottom line runs along y 833 between handles 6 and 4; teal there marks a
		// convex frame.
		int teal = b.getPixel(200, 833);
		assertTrue(Color.green(teal) > 150 && Color.red(teal) < 60);

		drag(0, 120, 500);
		assertHandle(0, 120, 500);
		// Handle 1 follows as the midpoint of 0 and 2: ((120 + 683) / 2, (500 + 446) / 2) = (401,
		// 473), while handle 2 stays put.
		assertHandle(1, 401, 473);
		assertHandle(2, 683, 446);
		// The pixel at (130, 77) is red only while the magnifier is drawn, and black after
		// release.
		assertTrue(a.editView.showMagnifier);
		assertTrue(red(draw().getPixel(130, 77)));
		// every redraw clips to the one ring
		Path ring = ReflectionHelpers.getField(a.editView, "magnifierPath");
		// Comparing the approximated point count across two redraws shows the ring is rebuilt
		// rather than added to.
		int points = ring.approximate(1f).length;
		draw();
		assertEquals(points, ring.approximate(1f).length);
		GuideLineView corner = null;
		ViewGroup box = (ViewGroup) v("re_image_processing");
		for (int i = 0; i < box.getChildCount(); i++)
			if (box.getChildAt(i) instanceof GuideLineView) corner = (GuideLineView) box.getChildAt(i);
		// The guide line shows only during the drag while the back button hides, and both switch
		// back on UP.
		assertEquals(View.VISIBLE, corner.getVisibility());
		assertEquals(View.GONE, v("ivbtn_ImageProcessing_back").getVisibility());
		touch(ACTION_UP, 120, 500);
		assertFalse(a.editView.showMagnifier);
		assertEquals(Color.BLACK, draw().getPixel(130, 77));
		assertEquals(View.GONE, corner.getVisibility());
		assertEquals(View.VISIBLE, v("ivbtn_ImageProcessing_back").getVisibility());

		// a middle handle moves its side, without the magnifier
		drag(3, 600, 700);
		// Handle 3 moves from (683, 640) by (-83, +60), but a right-side handle shifts only along
		// the side's normal, so the vertical 60 px is dropped and handles 2 to 4 all land on x
		// 600.
		assertFalse(a.editView.showMagnifier);
		assertHandle(2, 600, 446);
		assertHandle(4, 600, 833);
		assertHandle(3, 600, 640);
		touch(ACTION_UP, 600, 700);

		// a corner dragged inside the frame makes it concave: orange, and the crop refuses
		drag(0, 500, 700);
		touch(ACTION_UP, 500, 700);
		// highlightFlagA[0] carries the convexity flag: 0 with the corner pulled inside, 1 once it
		// is dragged back out.
		assertEquals(0, a.editView.highlightFlagA[0]);
		int orange = draw().getPixel(200, 833);
		assertTrue(Color.red(orange) > 130 && Color.green(orange) < 110);
		// A refused crop must leave the screen idle: a no_scan toast, isBusy false and no progress
		// bar.
		click("startrecog");
		assertToast("no_scan");
		assertFalse(a.isBusy);
		assertEquals(View.GONE, v("iv_ImageProcessing_progressBar").getVisibility());
		drag(0, 120, 500);
		touch(ACTION_UP, 120, 500);
		assertEquals(1, a.editView.highlightFlagA[0]);
	}

	@Test
	public void rotateRestoreAndHints() throws Exception {
		open(false, null);
		// The first frame shown, which turning back and the second restore press must reproduce.
		String start = handles();
		Bitmap b = click("right");
		assertEquals(90, ImageDisplayHelper.rotation);
		// A clockwise turn brings the red left half to the top; at scale 1.92 the picture spans y
		// 256..1024, so y 262 and 1018 sit just inside it, and x 124 lies left of its edge at 130.
		assertTrue(red(b.getPixel(360, 262)) && blue(b.getPixel(360, 1018)));
		assertEquals(Color.BLACK, b.getPixel(124, 640));
		assertHandle(0, 103, 210);
		assertHandle(4, 617, 1070);
		click("left");
		// Turning back must give exactly the start handles, with no drift from rounding.
		assertEquals(start, handles());
		b = click("left");
		assertEquals(-90, ImageDisplayHelper.rotation);
		// Turned the other way, blue is on top.
		assertTrue(blue(b.getPixel(360, 262)) && red(b.getPixel(360, 1018)));
		click("right");
		ImageView restore = (ImageView) v("ivbtn_ImageProcessing_restore");
		click("restore");
		// Restore now shows the whole picture, with handles on its edges (72, 467) and (648, 813);
		// the icon and long-press hint then name what the next press gives.
		assertHandle(0, 72, 467);
		assertHandle(4, 648, 813);
		assertEquals(res("image_processing_magnetic", "drawable"), shadowOf(restore.getDrawable()).getCreatedFromResId());
		restore.performLongClick();
		assertToast("suto_check");
		click("restore");
		assertEquals(start, handles());
		assertEquals(res("image_processing_maxedge", "drawable"), shadowOf(restore.getDrawable()).getCreatedFromResId());
		restore.performLongClick();
		assertToast("checkall");
		// once the frame is moved, restore brings back the detected frame, then the whole picture
		drag(4, 600, 700);
		touch(ACTION_UP, 600, 700);
		// With a moved frame, the hint names the detected frame, which the next press brings back.
		restore.performLongClick();
		assertToast("suto_check");
		click("restore");
		assertEquals(start, handles());
		click("restore");
		assertHandle(4, 648, 813);
		// Each pair is a button suffix and the string resource its long press must toast.
		String[][] hints = { { "left", "rotate_left" }, { "right", "rotate_right" }, { "back", "btn_back" },
				{ "startrecog", "start_scan" } };
		for (String[] h : hints) {
			v("ivbtn_ImageProcessing_" + h[0]).performLongClick();
			assertToast(h[1]);
		}
	}

	boolean back() {
		// Calls onKeyDown directly, so the returned flag tells whether the screen handled Back;
		// during a crop it is expected to be false.
		return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Waits for the crop and reads the cut. */
	Bitmap cut() throws Exception {
		// For p.jpg the cut is read from pCut.jpg once resultReady is set.
		waitFor(() -> a.resultReady);
		return BitmapFactory.decodeFile(pic.getPath().replace(".jpg", "Cut.jpg"));
	}

	@Test
	public void cropAndBack() throws Exception {
		open(true, null);
		// Screen x 360 is picture x 200 (72 + 200 x 1.44), the border of the red half, so the
		// frame shrinks to the red left half.
		drag(3, 360, 640);
		touch(ACTION_UP, 360, 640);
		String framed = handles();
		v("ivbtn_ImageProcessing_startrecog").performClick();
		// While cropping, the progress bar shows, the bottom bar hides and Back is not handled.
		assertEquals(View.VISIBLE, v("iv_ImageProcessing_progressBar").getVisibility());
		assertEquals(View.GONE, v("re_image_process_bottom").getVisibility());
		assertFalse(back());
		Bitmap cut = cut();
		// The cut is the 200x240 red half; x 190 checks that its right edge is still red.
		assertEquals(200, cut.getWidth());
		assertEquals(240, cut.getHeight());
		assertTrue(red(cut.getPixel(190, 120)));
		// The edit view then holds the cut itself, and the ocr button takes the place of the
		// progress bar.
		assertEquals(200, a.editView.image.getWidth());
		assertEquals(View.VISIBLE, v("ocr_btn").getVisibility());
		assertEquals(View.GONE, v("iv_ImageProcessing_progressBar").getVisibility());
		// Back after a crop returns to the frame as it was
		assertTrue(back());
		draw();
		assertEquals(framed, handles());
		// Back restores the 400-wide picture with the frame as it was before the crop.
		assertEquals(400, a.editView.image.getWidth());
		assertEquals(View.GONE, v("ocr_btn").getVisibility());
		assertEquals(View.VISIBLE, v("ivbtn_ImageProcessing_startrecog").getVisibility());
		// Back before a crop closes the screen; the camera's picture goes with it
		assertTrue(back());
		assertTrue(a.isFinishing());
		// The rest of the lifecycle runs so the checks see the screen fully closed.
		c.pause().stop().destroy();
		assertFalse(pic.exists());
		assertTrue(ImageProcessingActivity.useMagnetic);
	}

	@Test
	public void recogniseAndShowResult() throws Exception {
		// Language code 2 selects English, matching the English words drawn.
		PrefUtils.putInt(RuntimeEnvironment.getApplication(), "nLang", 2);
		open(false, "quick brown fox");
		click("startrecog");
		cut();
		// The result screen starts some time after the click, so the test polls for it.
		v("ocr_btn").performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowResultActivity.class.getName(), i.getComponent().getClassName());
		String text = i.getStringExtra("result");
		assertTrue(text, text.contains("quick brown fox"));
		assertEquals(a.resultPath, i.getStringExtra("imagePath"));
		for (String button : new String[] { "back_btn", "ocr_done_btn" }) {
			// A fresh result screen is built per button from the same intent, so each button's
			// close is checked on its own screen.
			Activity r = Robolectric.buildActivity(ShowResultActivity.class, i).setup().get();
			// The processing screen is expected to have finished by the time its result screen is
			// started.
			assertTrue(a.isFinishing());
			EditText t = r.findViewById(res("show_result", "id"));
			assertEquals(text, t.getText().toString());
			assertTrue(t.onCheckIsTextEditor());
			ImageView shown = r.findViewById(res("image_show_view", "id"));
			// The shown image keeps the cut's full 900 width.
			assertEquals(900, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
			// Each word on its own line, 20 times over, gives 60 lines, tall enough that the field
			// must scroll.
			t.setText(text.replace(" ", "\n").repeat(20));
			shadowOf(Looper.getMainLooper()).idle();
			int[] loc = new int[2];
			t.getLocationInWindow(loc);
			View d = r.getWindow().getDecorView();
			long now = SystemClock.uptimeMillis();
			for (int k = 0; k < 6; k++)
				d.dispatchTouchEvent(obtain(now, now + k * 20, k == 0 ? ACTION_DOWN : k == 5 ? ACTION_UP : ACTION_MOVE, 360, loc[1] + 400 - k * 60, 0));
			assertTrue(t.getScrollY() > 100);
			r.findViewById(res(button, "id")).performClick();
			assertTrue(r.isFinishing());
		}
	}

	@Test
	public void mappingBothWaysAndTurned() {
		// Static fields set directly, so no activity is needed.
		ImageProcessingActivity.imageWidth = 400;
		ImageProcessingActivity.imageHeight = 240;
		ImageProcessingActivity.scale = 1.5f;
		for (int r : new int[] { 0, 90, -90 }) {
			ImageDisplayHelper.rotation = r;
			// A turned picture swaps its sides to 240x400.
			int w = r == 0 ? 400 : 240, h = r == 0 ? 240 : 400;
			int[] xs = { 0, w }, ys = { 0, h }, vx = new int[2], vy = new int[2];
			GeometryUtils.computeLines(xs, ys, 1.5f, 720, 1280, vx, vy);
			// Half of scale 1.5 is 3/4 per side, so for 400x240 the lines are at x 60 and 660 and
			// y 460 and 820, around the centre (360, 640).
			assertArrayEquals(new int[] { 360 - w * 3 / 4, 360 + w * 3 / 4 }, vx);
			assertArrayEquals(new int[] { 640 - h * 3 / 4, 640 + h * 3 / 4 }, vy);
			for (int k = 0; k < 2; k++) {
				GeometryUtils.mapTouchPoint(vx[k], vy[k], 720, 1280);
				int[] fx = new int[8], fy = new int[8], f = new int[1];
				new wtAPIMobileDoc().GetFrameLines(1, -1, 0, 0, fx, fy, f, f, f);
				// The test expects handle 0 of a mode-1 frame to be the picture corner that the
				// screen point was mapped back to.
				assertEquals(xs[k], fx[0]);
				assertEquals(ys[k], fy[0]);
			}
		}
	}

	@Test
	public void turnedPickMoveAndCrop() throws Exception {
		open(false, null);
		click("right");
		String turned = handles();
		// A drag starting at the screen centre, far from every handle, must leave the frame
		// untouched.
		touch(ACTION_DOWN, 360, 640);
		touch(ACTION_MOVE, 300, 600);
		touch(ACTION_UP, 300, 600);
		assertEquals(turned, handles());
		// Handle 5 is bottom-centre; moving it to y 640, the middle of the turned span 256..1024,
		// keeps the top half, and handle 4 follows to (617, 640).
		drag(5, 360, 640);
		touch(ACTION_UP, 360, 640);
		assertHandle(4, 617, 640);
		click("startrecog");
		Bitmap cut = cut();
		// The cut is 240 wide and 200 tall, the top half of the turned picture, which is red; y
		// 190 checks near its bottom edge.
		assertEquals(240, cut.getWidth());
		assertEquals(200, cut.getHeight());
		assertTrue(red(cut.getPixel(120, 190)));
	}
}
