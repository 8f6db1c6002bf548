/*
 * Drives CameraActivity under Robolectric against a shadow camera whose sizes and flash modes are
 * set as a driver would report them, plus a fake accelerometer. Before each test, device clears
 * the activity's static flags and sets up the default camera. start then builds the screen, fires
 * the preview surface's callbacks and drains the main looper, because the camera comes up only
 * once the surface exists. Tests find views by resource name, read the activity's private camera
 * by reflection, and move time with idle so that animations and posted work finish before the
 * assertions.
 */
package com.fendemex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendemex.utils.CameraUtils;
import com.fendemex.utils.PrefUtils;
import com.fendemex.view.GridOverlayView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class CameraActivityTest {

	@Before
	public void device() {
		// These static fields outlive an activity, so a value left by an earlier test would change
		// how the first tap behaves.
		CameraActivity.pictureSizePickerShown = false;
		CameraActivity.capturing = false;
		CameraActivity.pictureSizeIndex = 0;
		// the app targets SDK 28, where Android lets it give the media store the file's path;
		// Robolectric's fake media provider refuses that (scoped storage), so it is left out
		ShadowContentResolver.registerProviderInternal("media", null);
		// Without registered camera info no camera can be opened.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// The orientation test sends its readings through this sensor.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Default camera: three of four preview sizes and three of four picture sizes are 4:3, the
		// default picture is 3264x2448 and torch is supported.
		camera("1920x1080,1440x1080,960x720,640x480", "4000x3000,3264x2448,1920x1080,1280x960",
				"3264x2448", "off,auto,on,torch");
	}

	/** The phone's camera as its driver describes it. */
	private static void camera(String previews, String pictures, String picture, String flashes) {
		Camera c = Camera.open();
		Camera.Parameters p = c.getParameters();
		// Raw keys are used because Camera.Parameters has no setters for the supported-value
		// lists.
		p.set("preview-size-values", previews);
		p.set("picture-size-values", pictures);
		p.set("picture-size", picture);
		p.set("flash-mode-values", flashes);
		p.set("focus-mode-values", "auto,continuous-picture");
		c.setParameters(p);
		// Released so the activity can open the camera itself.
		c.release();
	}

	/** Starts the screen; the preview surface then comes up, as the window would bring it. */
	private static CameraActivity start() {
		return start(Robolectric.buildActivity(CameraActivity.class).setup());
	}

	private static CameraActivity start(ActivityController<CameraActivity> c) {
		CameraActivity a = c.get();
		SurfaceView preview = view(a, "surfaceViwe");
		// The fake holder does not call its callbacks, so surfaceCreated is sent to each one by
		// hand.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		// Runs the work the callbacks posted to the main looper.
		idle(0);
		return a;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(CameraActivity a, String name) {
		// The unchecked cast fails at the call site if the view has another type.
		return (T) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	private static Camera cam(CameraActivity a) {
		return ReflectionHelpers.getField(a, "camera");
	}

	private static void idle(long ms) {
		// Moves the paused main looper's clock by ms and runs the tasks and animation frames due
		// in that time; 0 runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String size(Camera.Size s) {
		return s.width + "x" + s.height;
	}

	/** A real JPEG, w×h, its top-left quarter red and the rest blue. */
	private static byte[] jpeg(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		// The red corner lets a test tell which way a picture was turned, not only that its sides
		// swapped.
		for (int x = 0; x < w / 2; x++) for (int y = 0; y < h / 2; y++) b.setPixel(x, y, Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	private static boolean shows(ImageView v, CameraActivity a, String drawable, boolean background) {
		// Equal constant states mean the same drawable resource even though getDrawable returns a
		// new instance.
		return (background ? v.getBackground() : v.getDrawable()).getConstantState() == a.getDrawable(
				a.getResources().getIdentifier(drawable, "drawable", a.getPackageName())).getConstantState();
	}

	private static void selectIconCheck(CameraActivity a, ListView list, int chosen) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only the chosen row may show the selected radio icon.
			assertEquals(i == chosen, shows((ImageView) view((ViewGroup) list.getChildAt(i), a, "list_select"), a,
					"radio_btn_selected", false));
		}
	}

	private static View grid(CameraActivity a) {
		ViewGroup surface = view(a, "surface_layout");
		for (int i = 0; i < surface.getChildCount(); i++) {
			// Found by type among the surface layout's children rather than by id.
			if (surface.getChildAt(i) instanceof GridOverlayView) return surface.getChildAt(i);
		}
		return null;
	}

	private static View view(ViewGroup row, CameraActivity a, String name) {
		return row.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	@Test
	public void previewOpensCameraAndSizesScreen() {
		ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class).setup();
		CameraActivity a = start(c);
		Camera cam = cam(a);
		Camera.Parameters p = cam.getParameters();
		assertTrue(shadowOf(cam).isPreviewing());
		assertSame(((SurfaceView) view(a, "surfaceViwe")).getHolder(), shadowOf(cam).getPreviewDisplay());
		// 960x720 is the 4:3 preview nearest the 720 px screen height; 1920x1080 has the wrong
		// ratio.
		assertEquals("960x720", size(p.getPreviewSize()));
		assertEquals("3264x2448", size(p.getPictureSize()));
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, p.getFocusMode());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, p.getFlashMode());
		// 1920x1080 is left out as it is not 4:3; the order follows the camera's list.
		assertEquals(Arrays.asList("4000×3000", "3264×2448", "1280×960"), Arrays.asList(CameraUtils.pictureSizeNames));
		// 1280×720 px: the 4:3 preview fills the height, the side bar is the navigation bar's width
		int bar = CameraUtils.getSideBarWidth(a);
		assertTrue(bar > 0);
		assertEquals(960, view(a, "surfaceViwe").getWidth());
		assertEquals(720, view(a, "surfaceViwe").getHeight());
		// The 1280 px width splits into the 960 px preview, the bar and the bottom layout.
		assertEquals(1280 - 960 - bar, view(a, "bottom_layout").getWidth());
		assertEquals(bar, view(a, "frame_layout").getWidth());
		assertEquals(128, view(a, "takepic_btn").getWidth());

		// Back releases the camera and closes the screen
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(cam).isReleased());
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// After destroy no receiver for the CloseAniMation action may remain registered.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("CloseAniMation")));

		// a stored picture size wins over the camera's default
		PrefUtils.putInt(a, "picSize_Position", 2);
		assertEquals("1280x960", size(cam(start()).getParameters().getPictureSize()));
	}

	@Test
	public void lightFansOutStoresAndSetsTorch() {
		CameraActivity a = start();
		View button = view(a, "light_btn");
		TextView[] options = { view(a, "light_auto"), view(a, "light_on"), view(a, "light_off"),
				view(a, "light_onalways") };
		// Torch is chosen between each of the others, so every switch into and out of torch is
		// checked.
		for (int choice : new int[] { 3, 0, 3, 1, 3, 2, 3 }) {
			button.performClick();
			// 400 ms lets the fan-out animation end.
			idle(400);
			for (int i = 0; i < 4; i++) {
				assertEquals(View.VISIBLE, options[i].getVisibility());
				// The first option keeps its place while the other three are moved up, shown by a
				// negative translation.
				assertEquals(i > 0, options[i].getTranslationY() < 0);
			}
			options[choice].performClick();
			idle(400);
			assertEquals(choice, PrefUtils.getInt(a, "light_Position", -1));
			// Only option 3 sets torch; the others leave the flash mode off.
			assertEquals(choice == 3 ? "torch" : "off", cam(a).getParameters().getFlashMode());
			for (int i = 0; i < 4; i++) {
				assertEquals(i == choice ? View.VISIBLE : View.GONE, options[i].getVisibility());
				assertEquals(0f, options[i].getTranslationY(), 0f);
			}
		}
		// reopened, the screen shows the stored option, on one line, and turns the torch on for it
		CameraActivity b = start();
		assertEquals(View.VISIBLE, view(b, "light_onalways").getVisibility());
		// The stored option's label must fit on one line.
		assertEquals(1, ((TextView) view(b, "light_onalways")).getLineCount());
		assertEquals(View.GONE, view(b, "light_auto").getVisibility());
		assertEquals("torch", cam(b).getParameters().getFlashMode());

		// a camera without torch: no options, the button only says so
		camera("960x720", "1280x960", "1280x960", "off,auto,on");
		CameraActivity c = start();
		for (String name : new String[] { "light_auto", "light_on", "light_off", "light_onalways" }) {
			assertEquals(View.GONE, view(c, name).getVisibility());
		}
		view(c, "light_btn").performClick();
		assertEquals(c.getString(c.getResources().getIdentifier("unsupportflash", "string", c.getPackageName())),
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(c, "light_on").getVisibility());
	}

	@Test
	public void gridShowsAndHidesOverlay() {
		CameraActivity a = start();
		View grid = grid(a);
		assertEquals(View.GONE, grid.getVisibility());
		view(a, "grid_layout").performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertTrue(shows(view(a, "grid_btn"), a, "grid_btn_selected", true));
		view(a, "grid_layout").performClick();
		assertEquals(View.GONE, grid.getVisibility());
		assertTrue(shows(view(a, "grid_btn"), a, "grid_btn_unselected", true));
	}

	@Test
	public void pictureSizeListPicksSize() {
		CameraActivity a = start();
		view(a, "picsize_layout").performClick();
		idle(0);
		ListView list = a.pictureSizeList;
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(shows(view(a, "picsize_btn"), a, "pic_size_selected", true));
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(CameraUtils.pictureSizeNames[i],
					((TextView) view((ViewGroup) list.getChildAt(i), a, "list_name")).getText().toString());
		}
		// Row 1 is marked because the default 3264x2448 is the second of the three names.
		selectIconCheck(a, list, 1);

		// Position 2 and id 2 pick the third row, 1280×960.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(2, PrefUtils.getInt(a, "picSize_Position", -1));
		assertEquals("1280x960", size(cam(a).getParameters().getPictureSize()));
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(shows(view(a, "picsize_btn"), a, "pic_size_unselected", true));

		view(a, "picsize_layout").performClick();
		idle(0);
		selectIconCheck(a, list, 2);
	}

	@Test
	public void clickWhileListOpenOnlyClosesIt() {
		CameraActivity a = start();
		// Each round opens the list and then taps a control, and that tap must only close the
		// list; for picsize_layout the second tap is the one that closes it.
		for (String name : new String[] { "takepic_layout", "grid_layout", "light_btn", "picsize_layout" }) {
			view(a, "picsize_layout").performClick();
			view(a, name).performClick();
			idle(400);
			assertEquals(View.GONE, a.pictureSizeList.getVisibility());
			assertFalse(CameraActivity.pictureSizePickerShown);
		}
		// None of the tapped controls acted: no focus request, no capture, and grid and light
		// options still hidden.
		assertFalse(shadowOf(cam(a)).hasRequestedAutoFocus());
		assertFalse(CameraActivity.capturing);
		assertEquals(View.GONE, grid(a).getVisibility());
		assertEquals(View.GONE, view(a, "light_on").getVisibility());

		// Back with the list open: the next screen's first tap is its own
		ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class).setup();
		view(start(c), "picsize_layout").performClick();
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.pause().stop().destroy();
		CameraActivity b = start();
		view(b, "grid_layout").performClick();
		assertEquals(View.VISIBLE, grid(b).getVisibility());
	}

	@Test
	public void accelerometerTurnsControls() {
		CameraActivity a = start();
		SensorManager sm = a.getSystemService(SensorManager.class);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Gravity along +x, -y, -x and +y should give codes 1, 2, 3 and 0 and turn the controls 0,
		// 90, -180 and -90 degrees.
		float[][] readings = { { 9.8f, 0, 0 }, { 0, -9.8f, 0 }, { -9.8f, 0, 0 }, { 0, 9.8f, 0 } };
		float[] degrees = { 0, 90, -180, -90 };
		int[] codes = { 1, 2, 3, 0 };
		for (int i = 0; i < 4; i++) {
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(s).setValues(readings[i]).build());
			// 500 ms lets the turning animations end before the angles are read.
			idle(500);
			assertEquals(codes[i], a.orientation);
			for (String name : new String[] { "takepic_layout", "grid_layout", "picsize_layout", "light_btn",
					"light_auto" }) {
				assertEquals(name, degrees[i], view(a, name).getRotation(), 0f);
			}
			assertEquals(degrees[i], a.pictureSizeList.getRotation(), 0f);
		}
	}

	@Test
	public void captureSavesTurnsAndOpensProcessing() throws Exception {
		ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class).setup();
		CameraActivity a = start(c);
		Camera cam = cam(a);
		view(a, "picsize_layout").performClick();
		idle(0);
		a.pictureSizeList.performItemClick(a.pictureSizeList.getChildAt(2), 2, 2);
		view(a, "takepic_layout").performClick();
		// The shutter first asks for autofocus, switching the focus mode to auto.
		assertTrue(shadowOf(cam).hasRequestedAutoFocus());
		assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, cam.getParameters().getFocusMode());
		// focused: the camera shoots (its shutter shows the progress bar)
		shadowOf(cam).invokeAutoFocusCallback(true, cam);
		idle(0);
		assertFalse(CameraActivity.capturing);
		assertEquals(View.VISIBLE, a.progressBar.getVisibility());

		// the device delivers the JPEG; Android binds the save service
		SavePictureService service = Robolectric.buildService(SavePictureService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(a, SavePictureService.class), service.onBind(new Intent()));
		// The camera delivers a 40x30 JPEG.
		a.pictureCallback.onPictureTaken(jpeg(40, 30), cam);
		idle(0);

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageProcessingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("is_Camera", false));
		String path = next.getStringExtra("ImagePath");
		// Saved in the camera folder as Fendemex_ followed by fourteen digits.
		assertTrue(path, path.matches(".*/DCIM/Camera/Fendemex_\\d{14}\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(30, saved.getWidth()); // portrait: turned 90°
		assertEquals(40, saved.getHeight());
		assertEquals(View.GONE, a.progressBar.getVisibility());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(a.getContentResolver()).getInsertStatements();
		ShadowContentResolver.InsertStatement last = inserts.get(inserts.size() - 1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, last.getUri());
		// The media row points at the saved file.
		assertEquals(path, last.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
		// the row gives the picked size
		assertEquals(1280, (int) last.getContentValues().getAsInteger(MediaStore.Images.ImageColumns.WIDTH));
		assertEquals(960, (int) last.getContentValues().getAsInteger(MediaStore.Images.ImageColumns.HEIGHT));
		// the file is already turned upright
		assertEquals(0, (int) last.getContentValues().getAsInteger(MediaStore.Images.ImageColumns.ORIENTATION));

		// the processing screen closes the camera screen
		Robolectric.buildActivity(ImageProcessingActivity.class, next).create();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// Waits up to 250 × 20 ms, 5 s in all, while the main looper has nothing queued, then runs
		// what the loader posted.
		for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20); // its picture loader reports back; let it end inside this test
		}
		idle(0);
	}

	@Test
	public void sizesFallBackWithoutFourThree() {
		// No 4:3 sizes. Previews fall back to all sizes, where 1280x720 is nearest the 720 px
		// height, with 1920x1080 and 640x360 both 360 away. Pictures keep both sizes, with the
		// default 1920x1080.
		camera("1920x1080,1280x720,640x360", "1920x1080,1280x720", "1920x1080", "off,torch");
		Camera.Parameters p = cam(start()).getParameters();
		assertEquals("1280x720", size(p.getPreviewSize()));
		assertEquals("1920x1080", size(p.getPictureSize()));
		assertEquals(Arrays.asList("1920×1080", "1280×720"), Arrays.asList(CameraUtils.pictureSizeNames));
	}

	@Test
	public void orientationCodeTurnsIntoDegrees() {
		CameraActivity a = start();
		byte[] data = jpeg(8, 6);
		String model = Build.MODEL;
		// For the second model each angle is the first model's plus 180, modulo 360.
		int[][] expected = { { 90, 0, 270, 180 }, { 270, 180, 90, 0 } };
		try {
			for (int m = 0; m < 2; m++) {
				ReflectionHelpers.setStaticField(Build.class, "MODEL", m == 0 ? "Pixel 8" : "Nexus 5X");
				for (int code = 0; code < 4; code++) {
					a.orientation = code;
					// The callback works out pictureDegree from the current orientation code and
					// the model.
					a.pictureCallback.onPictureTaken(data, cam(a));
					assertEquals(expected[m][code], a.pictureDegree);
				}
			}
		} finally {
			// Restores the real model even on failure, since the field is static and shared with
			// later tests.
			ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
		}
	}

	@Test
	public void binderProxyReachesStub() throws Exception {
		// Calls go through the proxy and the binder that onBind returns, as a remote caller's
		// would.
		SavePictureService service = Robolectric.buildService(SavePictureService.class).create().get();
		File file = new File(service.getFilesDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg(40, 30));
		}
		IRemoteSavePic proxy = new RemoteSavePicProxy(service.onBind(new Intent()));
		// 270 degrees clockwise, one quarter anticlockwise, turns 40x30 into 30x40.
		proxy.savePicture(file.getPath(), 270);
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(30, saved.getWidth());
		assertEquals(40, saved.getHeight());
		// turned a quarter anticlockwise: the red corner is now bottom-left
		int px = saved.getPixel(3, 36);
		assertTrue(Color.red(px) > 200 && Color.blue(px) < 60);
		// The service announces the finished file with a CloseAniMation broadcast carrying its
		// path.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("CloseAniMation", sent.getAction());
		assertEquals(file.getPath(), sent.getStringExtra("path"));
	}
}
