/*
 * Runs a full-screen, landscape-locked camera screen on the legacy android.hardware.Camera API. It
 * lays out a 4:3 preview box, a left side bar with flash options and a right control column, all
 * sized from the measured screen. The camera is opened in onResume and configured in setupCamera
 * once the preview surface exists, then photos are taken from the shutter control. The lifecycle,
 * surface and click callbacks all read and write shared fields such as camera, cameraParameters,
 * lightPosition and the open/shown flags. The flash choice (0 to 3) and the picture size index are
 * kept in preferences and read again before use.
 */
package com.fendemex.camera;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendemex.utils.ActivityStack;
import com.fendemex.utils.CameraUtils;
import com.fendemex.utils.PrefUtils;
import com.fendemex.view.GridOverlayView;
import com.fendemex.view.ImageListAdapter;
import com.fendemex.view.LinearLayut_View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own surface callback, click listener and list-item listener, so onClick
 * tells its views apart by comparing the clicked view's identity.
 */
@SuppressLint("NewApi")
public class CameraActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	boolean isPortrait = false;
	boolean isLandscape = false;
	boolean isReversePortrait = false;
	boolean isReverseLandscape = false;
	
	/**
	 * Filled in onCreate from CameraUtils.measureScreen before initViews runs; every size and
	 * margin in initViews comes from these two values, so they must be set first.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Static, so it is shared by every instance of this activity; takePhoto sets it to true before
	 * it starts a capture.
	 */
	static boolean capturing = false;

	public static final String cameraDirPath = Environment
			.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
	
	/**
	 * True while the four flash options are fanned out; showLight sets it, and each collapsing
	 * path in onClick clears it.
	 */
	private boolean lightOpen = false;
	private boolean gridShown = false;
	/**
	 * Static, so it outlives a single instance, which is why onDestroy resets it. While it is
	 * true, the next click handled by onClick only closes the size list.
	 */
	public static boolean pictureSizePickerShown = false;
	/**
	 * Starts true and is cleared by onPause; openCamera checks it to decide whether to call
	 * setupCamera itself.
	 */
	private boolean resumed = true;
	/**
	 * Cleared when the camera fails to open or has no torch mode; it decides whether the light
	 * button opens the menu and whether applyFlashMode changes the flash mode.
	 */
	private boolean flashSupported = true;

	/**
	 * Index of the default picture width in CameraUtils.pictureWidths; used as the fallback when
	 * no size has been saved in preferences.
	 */
	public static int pictureSizeIndex = 0;
	public static final String dcimDirPath = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.toString();
	public static final String cameraAlbumPath = dcimDirPath + "/Camera";

	/**
	 * Raw list of flash-mode strings from the camera parameters; it can be null, so every use
	 * checks for null first.
	 */
	private List flashModes = null;

	/**
	 * Carries focusRunnable, which is posted once in onCreate and removed when a photo is taken,
	 * on pause, on Back, on surface loss, and when continuous focus is chosen.
	 */
	Handler mainHandler = new Handler();

	Runnable focusRunnable = new CameraPeriodicRunnable(this);

	/**
	 * onPause also removes focusRunnable from this handler.
	 */
	public Handler delayHandler = new CameraVisibilityHandler(this);
	/**
	 * Saved flash choice. applyFlashMode maps 0 to FLASH_MODE_AUTO and 1 to FLASH_MODE_ON;
	 * setupCamera turns the torch off for 2 and on for 3. It is read again from the light_Position
	 * preference before it is acted on.
	 */
	private int lightPosition;
	/**
	 * UI相关部分 Start
	 */
	LinearLayut_View container;
	LinearLayut_View pictureSizeLayout;
	LinearLayut_View gridLayout;
	private FrameLayout frameLayout;
	private FrameLayout.LayoutParams lp_frame;
	private RelativeLayout.LayoutParams lp_relative;
	private LinearLayout.LayoutParams lp_linear;
	
	private RelativeLayout bottomLayout;
	private RelativeLayout surfaceLayout;
	private Camera camera;
	private Camera.Parameters cameraParameters;
	private List previewSizes;
	// 相机的预览界面
	private SurfaceHolder surfaceHolder;
	private List focusModes;
	ToneGenerator toneGenerator;

	// 照片的高宽比例
	private float aspectRatio;
	float sensorX;
	float sensorY;
	float sensorZ;
	int orientation;
	private GridOverlayView gridView;
	ListView pictureSizeList;
	private String[] pictureSizeListNames;
	/**
	 * Index into CameraUtils.pictureWidths and pictureHeights; setupCamera loads it from
	 * preferences and onItemClick updates it.
	 */
	int pictureChoice;
	private List pictureSizeMapList;
	/**
	 * Only broadcasts carrying this action string reach broadcastReceiver.
	 */
	private final String closeAction = "CloseAniMation";
	BroadcastReceiver broadcastReceiver = new AnimationCloseReceiver(this);
	private int sideBarWidth; // 左侧栏目的宽度
	
	IRemoteSavePic saveServiceProvider;
	String picturePath;
	int pictureDegree;
	
	/**
	 * Vertical offsets for the four flash options, where index 0 stays in place. onClick
	 * recomputes them on every click, and showLight, which only onClick calls, reads them.
	 */
	private int[] lightOffsets;
	/**
	 * The order is auto, on, off, always; this matches the lightOffsets indices and the
	 * lightPosition values.
	 */
	private List<View> lightList;
	// 拍照按钮
	private ImageView buttonTakePic;
	// 网格按钮
	private ImageView buttonGrid;
	// 灯光按钮
	ImageView buttonLight;
	TextView textViewAutoLight;
	TextView textViewOnLight;
	TextView textViewOffLight;
	TextView textViewAlwaysLight;
	ProgressBar progressBar;
	private ImageView buttonSetpicSize;
	private SurfaceView  cameraPreview;
	private SensorManager sensorManager;
	/**
	 * UI相关部分 End
	 */

	public ServiceConnection serviceConnection = new SaveServiceConnection(this);
	private SensorEventListener sensorListener = new OrientationSensorListener(this);
	/**
	 * Receives the JPEG bytes when takePicture completes; shutter is the callback for the moment
	 * of capture.
	 */
	Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
	// Set Camera Shutter
	Camera.ShutterCallback shutter = new ShutterSoundCallback(this);

	// Write the jpeg data to directory + title + ".jpg" and register it in the media store
	public static Uri saveImage(ContentResolver contentResolver,
			String title, long date, int orientation, byte[] jpegData,
			int width, int height, String directory) {
		// Any exception while opening or writing the file returns null before the media store is
		// touched. The finally block still runs and ignores a close that fails or has no stream.
		Uri uri = null;
		String exPath = directory + title + ".jpg";
		FileOutputStream outputStream = null; 
		try {
			outputStream = new FileOutputStream(exPath);
			outputStream.write(jpegData);
		} catch (Exception ex) {
			return uri;
		} finally {
			try {
				outputStream.close();
			} catch (Exception ex) {
			}
		}

		// There are nine columns, matching the initial capacity. DATA holds the full file path and
		// SIZE the byte count. The insert result, which can be null, is returned unchanged.
		ContentValues values = new ContentValues(9);
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(Images.Media.DISPLAY_NAME, title + ".jpg");
		values.put(ImageColumns.DATE_TAKEN, date);
		values.put(ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(ImageColumns.ORIENTATION, orientation);
		values.put(ImageColumns.DATA, exPath);
		values.put(ImageColumns.SIZE, jpegData.length);
		values.put(ImageColumns.WIDTH, width);
		values.put(ImageColumns.HEIGHT, height);
		
		uri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		return uri;
	}
	
	// 角度、控件、毫秒数
	void rotateView( float degrees, View view, int duration) {
		// Uses the view's property animator, so the angle is absolute: calling this twice with -90
		// leaves the view at -90, not -180. A duration of 0 applies the angle at once.
		view.animate().rotation(degrees).setDuration(duration).start();
	}
	
	private void translateView(View view, int height, int duration){
		// Animates translationY to an absolute offset in pixels. Passing 0 returns the view to its
		// laid-out position, which is how onClick collapses the flash options.
		ObjectAnimator.ofFloat(view, "TranslationY", height)
		        .setDuration(duration).start();
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		// Every view id is looked up by name through getIdentifier instead of generated constants,
		// so renaming an id in the layout makes the lookup return 0.
		container = (LinearLayut_View) findViewById(getResources().getIdentifier(
				"takepic_layout", "id", getApplication().getPackageName()));
		buttonTakePic = (ImageView) findViewById(getResources().getIdentifier(
				"takepic_btn", "id", getApplication().getPackageName()));
		cameraPreview = (SurfaceView) findViewById(getResources().getIdentifier(
				"surfaceViwe", "id", getApplication().getPackageName()));
		bottomLayout = (RelativeLayout) findViewById(getResources()
				.getIdentifier("bottom_layout", "id",
						getApplication().getPackageName()));
		frameLayout = (FrameLayout) findViewById(getResources().getIdentifier(
				"frame_layout", "id", getApplication().getPackageName()));
		buttonSetpicSize = (ImageView) findViewById(getResources()
				.getIdentifier("picsize_btn", "id",
						getApplication().getPackageName()));
		pictureSizeLayout = (LinearLayut_View) findViewById(getResources()
				.getIdentifier("picsize_layout", "id",
						getApplication().getPackageName()));
		buttonGrid = (ImageView) findViewById(getResources().getIdentifier(
				"grid_btn", "id", getApplication().getPackageName()));
		gridLayout = (LinearLayut_View) findViewById(getResources().getIdentifier(
				"grid_layout", "id", getApplication().getPackageName()));
		surfaceLayout = (RelativeLayout) findViewById(getResources()
				.getIdentifier("surface_layout", "id",
						getApplication().getPackageName()));
		buttonLight = (ImageView) findViewById(getResources().getIdentifier(
				"light_btn", "id", getApplication().getPackageName()));
		textViewAutoLight = (TextView) findViewById(getResources().getIdentifier(
				"light_auto", "id", getApplication().getPackageName()));
		textViewOnLight = (TextView) findViewById(getResources().getIdentifier(
				"light_on", "id", getApplication().getPackageName()));
		textViewOffLight = (TextView) findViewById(getResources().getIdentifier(
				"light_off", "id", getApplication().getPackageName()));
		textViewAlwaysLight = (TextView) findViewById(getResources().getIdentifier(
				"light_onalways", "id", getApplication().getPackageName()));
		progressBar = (ProgressBar) findViewById(getResources().getIdentifier(
				"progressBar", "id", getApplication().getPackageName()));
		progressBar.setVisibility(View.GONE);

		container.setOnClickListener(this);
		gridLayout.setOnClickListener(this);
		pictureSizeLayout.setOnClickListener(this);
		buttonLight.setOnClickListener(this);
		textViewAutoLight.setOnClickListener(this);
		textViewOnLight.setOnClickListener(this);
		textViewOffLight.setOnClickListener(this);
		textViewAlwaysLight.setOnClickListener(this);
		
		lightList = new ArrayList<View>();
		lightList.add(textViewAutoLight);
		lightList.add(textViewOnLight);
		lightList.add(textViewOffLight);
		lightList.add(textViewAlwaysLight);
		
		// If CameraUtils returns zero, the width falls back to 6.5625% of screen width, which is
		// 84 pixels on a 1280-pixel-wide screen.
		sideBarWidth = CameraUtils.getSideBarWidth(getApplicationContext());
		if(sideBarWidth == 0)
			sideBarWidth = (int) (screenWidth *0.065625);
		
		int i, j;
		// Sizes the preview box as i by j. An exact 4:3 screen gets 80% of its height at 4:3; any
		// other screen gets the full height. For 1280x720 the ratio is 1.78, so i = 4*720/3 = 960
		// and j = 720. For 1024x768 the float compare matches, so i = 819 and j = 614.
		if((float) screenWidth / screenHeight == (float) 4 / 3){
			i = (int) (0.8*screenHeight*4/3);
			j = (int) (0.8*screenHeight);
		}else{
			i = 4*screenHeight/3;
			j = screenHeight;
		}
		
		lp_relative = new RelativeLayout.LayoutParams(i,j);
		lp_relative.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_relative.addRule(RelativeLayout.LEFT_OF, getResources()
				.getIdentifier("bottom_layout", "id",
						getApplication().getPackageName()));
		cameraPreview.setLayoutParams(lp_relative);
		
		// The control column takes the width left after the preview and the side bar: 1280 - 960 -
		// 84 = 236 pixels in the 1280x720 example.
		lp_relative = new RelativeLayout.LayoutParams(screenWidth -i - sideBarWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp_relative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bottomLayout.setLayoutParams(lp_relative);
		
		// linearLayut 的子控件
		lp_linear = new LinearLayout.LayoutParams((int)(0.10*screenWidth), (int)(0.10*screenWidth));
		// The shutter, grid and size buttons are squares of 10% of screen width, 128 pixels on a
		// 1280-wide screen.
		buttonTakePic.setLayoutParams(lp_linear);
		
		lp_relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_relative.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_relative.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		container.setLayoutParams(lp_relative);
		
		lp_linear = new LinearLayout.LayoutParams((int)(0.10*screenWidth), (int)(0.10*screenWidth));
		buttonGrid.setLayoutParams(lp_linear);
		
		lp_relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_relative.addRule(RelativeLayout.BELOW, getResources()
				.getIdentifier("takepic_layout", "id",
						getApplication().getPackageName()));
		lp_relative.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The grid control sits below the shutter container, with a gap of 10% of screen height.
		lp_relative.topMargin = (int) (0.10*screenHeight);
		gridLayout.setLayoutParams(lp_relative);
		
		// The overlay gets the same i by j box and the same anchors as the preview, so its lines
		// cover exactly the preview area. It starts hidden and onClick toggles it.
		gridView = new GridOverlayView(this, i, j);
		surfaceLayout.addView(gridView);
		RelativeLayout.LayoutParams lp_relative_surface = new RelativeLayout.LayoutParams(i, j);
        lp_relative_surface.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_relative_surface.addRule(RelativeLayout.LEFT_OF, getResources()
				.getIdentifier("bottom_layout", "id",
						getApplication().getPackageName()));
		gridView.setLayoutParams(lp_relative_surface);
		gridView.setVisibility(View.GONE);
		
		lp_relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_relative.addRule(RelativeLayout.ABOVE, getResources()
				.getIdentifier("takepic_layout", "id",
						getApplication().getPackageName()));
		lp_relative.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The size control sits above the shutter container, with a gap of 8% of screen height.
		lp_relative.bottomMargin = (int) (0.08*screenHeight);
		pictureSizeLayout.setLayoutParams(lp_relative);
		lp_linear = new LinearLayout.LayoutParams((int)(0.10*screenWidth), (int)(0.10*screenWidth));
		buttonSetpicSize.setLayoutParams(lp_linear);
		
		
		// The side bar frame is sideBarWidth wide and full height, pinned to the left.
		lp_relative = new RelativeLayout.LayoutParams(sideBarWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp_relative.leftMargin = 0;
		frameLayout.setLayoutParams(lp_relative);
		
		// frameLayout 的子控件
		lp_frame = new FrameLayout.LayoutParams((int)(sideBarWidth*0.4), (int)(sideBarWidth*0.6));
		// The light button is 40% by 60% of the side bar and placed 1.2 bar widths above the
		// bottom. With an 84-pixel bar on a 720-high screen that is 33 by 50 pixels at top margin
		// 619.
		lp_frame.gravity = Gravity.CENTER_HORIZONTAL;
		lp_frame.topMargin = (int) (screenHeight - sideBarWidth*1.2);
		buttonLight.setLayoutParams(lp_frame);
		
		// initial the LaoutParams for TextView
		lp_frame = new FrameLayout.LayoutParams((int)(sideBarWidth*0.8), (int)(sideBarWidth*0.8));
		// Each flash option is a square of 80% of the side bar, 67 pixels for an 84-pixel bar.
		lp_frame.gravity = Gravity.CENTER_HORIZONTAL;
		// All four light options start at the same spot: five gaps plus three items below the top.
		// With the numbers above that is 64*5 + 67.2*3 = 521. showLight then slides them up by
		// lightOffsets to fan them out. This value must match the step used for the offsets in
		// onClick.
		lp_frame.topMargin = (int) ((screenHeight - sideBarWidth*0.8*5.0)/6.0*5.0 + sideBarWidth*0.8*3.0);
		textViewAutoLight.setLayoutParams(lp_frame);
		
		// The other three options repeat the same size and start position, so they lie exactly on
		// top of each other when collapsed.
		lp_frame = new FrameLayout.LayoutParams((int)(sideBarWidth*0.8), (int)(sideBarWidth*0.8));
		lp_frame.gravity = Gravity.CENTER_HORIZONTAL;
		lp_frame.topMargin = (int) ((screenHeight - sideBarWidth*0.8*5.0)/6.0*5.0 + sideBarWidth*0.8*3.0);
		textViewOnLight.setLayoutParams(lp_frame);
		
		lp_frame = new FrameLayout.LayoutParams((int)(sideBarWidth*0.8), (int)(sideBarWidth*0.8));
		lp_frame.gravity = Gravity.CENTER_HORIZONTAL;
		lp_frame.topMargin = (int) ((screenHeight - sideBarWidth*0.8*5.0)/6.0*5.0 + sideBarWidth*0.8*3.0);
		textViewOffLight.setLayoutParams(lp_frame);
		
		lp_frame = new FrameLayout.LayoutParams((int)(sideBarWidth*0.8), (int)(sideBarWidth*0.8));
		lp_frame.gravity = Gravity.CENTER_HORIZONTAL;
		lp_frame.topMargin = (int) ((screenHeight - sideBarWidth*0.8*5.0)/6.0*5.0 + sideBarWidth*0.8*3.0);
		textViewAlwaysLight.setLayoutParams(lp_frame);

		// Only the saved option starts visible. A stored value outside 0 to 3 leaves all four
		// views with their layout visibility.
		lightPosition = PrefUtils.getInt(getApplicationContext(),
				"light_Position", 0);
		if (lightPosition == 0) {
			textViewAutoLight.setVisibility(TextView.VISIBLE);
			textViewOnLight.setVisibility(TextView.GONE);
			textViewOffLight.setVisibility(TextView.GONE);
			textViewAlwaysLight.setVisibility(TextView.GONE);
		} else if (lightPosition == 1) {
			textViewOnLight.setVisibility(TextView.VISIBLE);
			textViewAutoLight.setVisibility(TextView.GONE);
			textViewOffLight.setVisibility(TextView.GONE);
			textViewAlwaysLight.setVisibility(TextView.GONE);
		} else if (lightPosition == 2) {
			textViewOffLight.setVisibility(TextView.VISIBLE);
			textViewOnLight.setVisibility(TextView.GONE);
			textViewAutoLight.setVisibility(TextView.GONE);
			textViewAlwaysLight.setVisibility(TextView.GONE);
		} else if (lightPosition == 3) {
			textViewAlwaysLight.setVisibility(TextView.VISIBLE);
			textViewOnLight.setVisibility(TextView.GONE);
			textViewOffLight.setVisibility(TextView.GONE);
			textViewAutoLight.setVisibility(TextView.GONE);
		}

		// The size picker is created in code and added over the preview area; onClick fills its
		// adapter when it is opened.
		pictureSizeList = new ListView(this);
		surfaceLayout.addView(pictureSizeList);

		// The list is a square of 32.34375% of screen width, 414 pixels at 1280. Its top margin
		// centres it on a point built from a 5% unit: (720 - 256)/5*2 + 96 - 207 = 74.6, stored as
		// 74 for 1280x720.
		RelativeLayout.LayoutParams lp_list = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.3234375), (int) (screenWidth * 0.3234375));
		lp_list.topMargin = (int) ((screenHeight - screenWidth * 0.05 * 4.0) / 5.0 * 2.0
				+ screenWidth * 0.05 * 1.5 - screenWidth * 0.3234375 / 2.0);
		lp_list.addRule(RelativeLayout.LEFT_OF, getResources()
				.getIdentifier("bottom_layout", "id",
						getApplication().getPackageName()));
		pictureSizeList.setLayoutParams(lp_list);
		// Turns off scrollbar fading, so the scrollbar stays visible and shows there are more
		// sizes to scroll to.
		pictureSizeList.setScrollbarFadingEnabled(false);
		pictureSizeList.setVisibility(ListView.GONE);
        
        pictureSizeList.setBackgroundColor(getResources().getColor(getResources().
        		getIdentifier("listView_color", "color", getApplication().getPackageName())));
		pictureSizeList.setOnItemClickListener(this);
		
		// Every control and the size list are turned a quarter turn counter-clockwise, and the
		// zero duration makes it immediate.
		rotateView(-90, buttonLight, 0);
		for(i = 0; i < lightList.size(); i++){
			rotateView(-90, lightList.get(i), 0);
		}
		
		rotateView(-90, container, 0);
		rotateView(-90, gridLayout, 0);
		rotateView(-90, pictureSizeLayout, 0);
		rotateView(-90, pictureSizeList, 0);
	}
	
	private void showLight(){
		int i ;
		// Slides each option to its fanned-out offset over 300 ms and makes all four visible.
		// lightOffsets must already be set; onClick sets it before any branch can reach this
		// method.
		for(i = 0; i < lightList.size(); i++){
			translateView(lightList.get(i), lightOffsets[i], 300);
		}
		
		textViewAutoLight.setVisibility(TextView.VISIBLE);
		textViewOnLight.setVisibility(TextView.VISIBLE);
		textViewOffLight.setVisibility(TextView.VISIBLE);
		textViewAlwaysLight.setVisibility(TextView.VISIBLE);
		
		lightOpen = true;  // 已经打开显示结果栏目
	}
	
	// Open and setup camera
	private void openCamera() {
		// Does nothing if a camera is already held. On the first launch resumed is still true, so
		// setup waits for surfaceCreated; after a pause resumed stays false and setup runs here.
		// If opening throws, flashSupported is cleared, a toast is shown and camera stays null.
		if (camera == null) {
			try {
				camera = Camera.open();
				if (!resumed) {
					setupCamera();
				}
			} catch (Exception ex) {
				flashSupported = false;
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getIdentifier(
								"toast_camera_failure", "string",
								getApplication().getPackageName()),
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	
	// Setup the camera parameters
	private void setupCamera() {
		// Skipped entirely when there is no camera. The edited parameters are applied with
		// setParameters before startPreview. The torch calls come after that and act on the
		// running camera.
		if (camera != null) {
			cameraParameters = camera.getParameters();

			flashModes = cameraParameters.getSupportedFlashModes();

			previewSizes = cameraParameters.getSupportedPreviewSizes();

			// A fixed 4:3 target, matching the preview box sized in initViews.
			aspectRatio = (float) 4 / 3;
			Camera.Size previewSize = CameraUtils.getOptimalPreviewSize(this, previewSizes,
					aspectRatio);
			final int previewWidth = previewSize.width;
			final int previewHeight = previewSize.height;
			
			CameraUtils.initPictureSizes(camera, aspectRatio);

			cameraParameters.setPictureFormat(ImageFormat.JPEG);

			// If several entries equal the default width, the last one wins. If none match,
			// pictureSizeIndex keeps its previous value, which starts at 0.
			for (int i = 0; i < CameraUtils.pictureWidths.length; i++) {
				if (CameraUtils.defaultPictureWidth == CameraUtils.pictureWidths[i]) {
					pictureSizeIndex = i;
				}
			}

			// A size index saved in preferences overrides the default. It indexes the arrays that
			// initPictureSizes has just rebuilt.
			pictureChoice = PrefUtils.getInt(getApplicationContext(),
					"picSize_Position", pictureSizeIndex);
			cameraParameters.setPictureSize(
					CameraUtils.pictureWidths[pictureChoice],
					CameraUtils.pictureHeights[pictureChoice]);
			
			// This is integer division: the preview size is set only when width/height truncates
			// to 1. For example, 640x480 gives 1 and is applied, while 1280x480 gives 2 and keeps
			// the camera's current preview size.
			if (previewWidth / previewHeight == 1) {
				cameraParameters.setPreviewSize(previewSize.width,
						previewSize.height);
			}

			// If setPreviewDisplay fails, the stack trace is printed and the method carries on to
			// start the preview anyway.
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}

			focusModes = cameraParameters.getSupportedFocusModes();
			// Continuous-picture focus is preferred, and choosing it cancels the periodic
			// focusRunnable. Otherwise auto focus is used if the camera offers it; with neither,
			// the focus mode is left as it was.
			if (cameraParameters.getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {  
				// set Camera AutoFocus
				if (mainHandler != null) {
					mainHandler.removeCallbacks(focusRunnable);
				}
				cameraParameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (cameraParameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_AUTO)) {
				cameraParameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			} 

			// Every setup starts with the flash off. The saved choice is applied again after the
			// preview starts, and for auto and on also by applyFlashMode when a photo is taken.
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

			camera.setParameters(cameraParameters);
			camera.startPreview();
			// Torch support is the test for offering any flash menu. Without it all four options
			// are hidden and flashSupported is cleared, so the light button only shows a toast.
			if (flashModes != null
					&& flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				lightPosition = PrefUtils.getInt(getApplicationContext(),
						"light_Position", 0);
				if (lightPosition == 2) {
					CameraUtils.turnOffTorch(camera);
				}else if(lightPosition == 3){
					CameraUtils.turnOnTorch(camera);
				}
			} else {
				textViewAutoLight.setVisibility(View.GONE);
				textViewOnLight.setVisibility(View.GONE);
				textViewOffLight.setVisibility(View.GONE);
				textViewAlwaysLight.setVisibility(View.GONE);
				flashSupported = false;
			}
		}
	}
	
	// Return the data form listView
	public List buildMapList(String[] name) {
		// Wraps each name in its own map under the key list_Name, keeping the order; an empty
		// array gives an empty list. The result feeds ImageListAdapter in onClick.
		List listData = new ArrayList();
		for (int i = 0; i < name.length; i++) {
			Map map = new HashMap();
			map.put("list_Name", name[i]);
			listData.add(map);
		}

		return listData;
	}
	
	public void registerCloseReceiver(){
		// Registered once from onCreate; onDestroy unregisters it and tolerates it already being
		// gone.
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction(closeAction);
		registerReceiver(broadcastReceiver, itFilter);
	}

	// take a picture
	public void takePhoto() {
		// Does nothing when there is no camera. The saved flash choice is read again first. When
		// auto focus is supported it is forced on, and choice 3 also sets torch flash mode on the
		// parameters before they are applied.
		if (camera != null) {
			lightPosition = PrefUtils.getInt(getApplicationContext(),
					"light_Position", 0);
			if (cameraParameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_AUTO)) {
				cameraParameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				if (lightPosition == 3 && flashModes != null
						&& flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					cameraParameters
							.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
			}
			capturing = true;
			camera.setParameters(cameraParameters);
			try {
				// With auto focus available, the flash mode is applied and
				// AutoFocusTakePictureCallback handles the capture. Otherwise the picture is taken
				// at once, with shutter and with pictureCallback for the JPEG data.
				if (focusModes != null
						&& focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					applyFlashMode();
					camera.autoFocus(new AutoFocusTakePictureCallback(this));
				} else {
					camera.takePicture(shutter, null, pictureCallback);
				}
			} catch (Exception ex) {
				// Any failure restarts the preview and shows the autofocus failure toast.
				camera.stopPreview();
				camera.startPreview();
				Toast toast = Toast.makeText(this, getResources()
						.getIdentifier("toast_autofocus_failure", "string",
								getApplication().getPackageName()),
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	public void triggerFocus() {
		if (camera != null) {
			try {
				// Calls autoFocus, with NoOpAutoFocusCallback, only on cameras that support
				// continuous-picture focus. A failure prints the trace and restarts the preview.
				if (camera.getParameters().getSupportedFocusModes() != null) {

					if (camera.getParameters().getSupportedFocusModes()
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {  
						camera.autoFocus(new NoOpAutoFocusCallback(this));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				camera.stopPreview();
				camera.startPreview();
			}
		}
	}

	// Apply the flash mode of the current light position
	public void applyFlashMode() {
		// Opens a camera if none is held, so the setParameters call at the end has a target.
		if (camera == null) {
			camera = Camera.open();
		}

		// Only choices 0 and 1 change the flash mode, and only when the camera lists that mode.
		// Choices 2 and 3 keep whatever takePhoto or setupCamera set. The parameters are written
		// back in every case.
		if (flashSupported) {
			if (lightPosition == 0) {
				if (flashModes != null
						&& flashModes
								.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
					cameraParameters
							.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}
			} else if (lightPosition == 1) {
				if (flashModes != null
						&& flashModes
								.contains(Camera.Parameters.FLASH_MODE_ON)) {
					cameraParameters
							.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				}
			}
		}
		camera.setParameters(cameraParameters);
	}
	
	@Override
	public void onClick(View v) {
		// An open size list absorbs the click: the list is closed and its button reset, with no
		// other action, even when the click was on the shutter.
		if (pictureSizePickerShown) {
			buttonSetpicSize.setBackgroundResource(getResources()
					.getIdentifier("pic_size_unselected", "drawable",
							getApplication().getPackageName()));
			pictureSizeList.setVisibility(ListView.GONE);
			pictureSizePickerShown = false;
		
		} else {
			// 灯光选项弹出后各自的位移
			int[] offsets = new int[4];
			// Each step is one gap plus one option height, using the same spacing as the start
			// position in initViews. With 1280x720 and an 84-pixel bar the step is 64 + 67.2 =
			// 131.2. The cast applies before the multiply, so the offsets are 0, -131, -262 and
			// -393.
			offsets[1] = (int) -((screenHeight - sideBarWidth * 0.8 * 5.0) / 6.0 + sideBarWidth * 0.8);
			offsets[2] = (int) -((screenHeight - sideBarWidth * 0.8 * 5.0) / 6.0 + sideBarWidth * 0.8) * 2;
			offsets[3] = (int) -((screenHeight - sideBarWidth * 0.8 * 5.0) / 6.0 + sideBarWidth * 0.8) * 3;
			lightOffsets = offsets;
			if (lightList == null) {
				lightList.add(textViewAutoLight);
				lightList.add(textViewOnLight);
				lightList.add(textViewOffLight);
				lightList.add(textViewAlwaysLight);
			} else if (v == container) {
				lightOpen = false;
				if (mainHandler != null) {
					mainHandler.removeCallbacks(focusRunnable);
				}
				takePhoto();
			} else if (v == buttonLight) {
				// Without flash support the button only shows a toast. Otherwise it opens the
				// menu, or, if the menu is open, collapses it back to the saved choice without
				// changing that choice.
				if (!flashSupported) {
					Toast.makeText(this, getResources().getString(
							getResources().getIdentifier("unsupportflash",
									"string", getPackageName())),
							Toast.LENGTH_SHORT).show();
				} else if (!lightOpen) {
					showLight();
				} else {
					lightPosition = PrefUtils.getInt(getApplicationContext(),
							"light_Position", 0);
					if (lightPosition == 0) {
						for(int i = 0; i < lightList.size(); i++){
							translateView(lightList.get(i), 0, 300);
						}
						textViewAutoLight.setVisibility(TextView.VISIBLE);
						textViewOnLight.setVisibility(TextView.GONE);
						textViewOffLight.setVisibility(TextView.GONE);
						textViewAlwaysLight.setVisibility(TextView.GONE);
					} else if (lightPosition == 1) {
						textViewOnLight.setVisibility(TextView.VISIBLE);
						for(int i = 0; i < lightList.size(); i++){
							translateView(lightList.get(i), 0, 300);
						}
						textViewAutoLight.setVisibility(TextView.GONE);
						textViewOffLight.setVisibility(TextView.GONE);
						textViewAlwaysLight.setVisibility(TextView.GONE);
					} else if(lightPosition == 2){
						textViewOffLight.setVisibility(TextView.VISIBLE);
						for(int i = 0; i < lightList.size(); i++){
							translateView(lightList.get(i), 0, 300);
						}
						textViewOnLight.setVisibility(TextView.GONE);
						textViewAutoLight.setVisibility(TextView.GONE);
						textViewAlwaysLight.setVisibility(TextView.GONE);
					}else if(lightPosition == 3){
						textViewAlwaysLight.setVisibility(TextView.VISIBLE);
						for(int i = 0; i < lightList.size(); i++){
							translateView(lightList.get(i), 0, 300);
						}
						textViewOnLight.setVisibility(TextView.GONE);
						textViewOffLight.setVisibility(TextView.GONE);
						textViewAutoLight.setVisibility(TextView.GONE);
					}
					lightOpen = false;
				}
			} else if (v == gridLayout) {
				// Toggles the overlay and swaps the grid button's drawable to match its new state.
				if (!gridShown) {
					gridView.setVisibility(View.VISIBLE);
					gridShown = true;
					buttonGrid.setBackgroundResource(getResources().
							getIdentifier("grid_btn_selected", "drawable",  // 选中
									getApplication().getPackageName()));
				} else {
					gridView.setVisibility(View.GONE);
					gridShown = false;
					buttonGrid.setBackgroundResource(getResources().
							getIdentifier("grid_btn_unselected", "drawable",
									getApplication().getPackageName()));
				}
			} else if (v == pictureSizeLayout) {
				// The adapter is rebuilt from CameraUtils.pictureSizeNames each time the list
				// opens, so it shows the sizes from the latest setupCamera.
				pictureSizeList.setVisibility(ListView.VISIBLE);
				buttonSetpicSize.setBackgroundResource(getResources()
						.getIdentifier("pic_size_selected", "drawable",
								getApplication().getPackageName()));
				pictureSizeListNames = CameraUtils.pictureSizeNames;
				pictureSizeMapList = buildMapList(pictureSizeListNames);
				pictureSizeList.setAdapter(new ImageListAdapter(this,
						pictureSizeMapList));
				pictureSizePickerShown = true;
			} else if (v == textViewAutoLight) {
				// Tapping an option while the menu is open selects it: the torch goes off, 0 is
				// saved and the menu collapses. Tapping it while the menu is collapsed opens the
				// menu instead.
				if(lightOpen){
					lightOpen = false;
					
					CameraUtils.turnOffTorch(camera);
					
					PrefUtils.putInt(getApplicationContext(),
							"light_Position", 0); //0 表示保存当前状态为 AUTO 模式
					
					for(int i = 0; i < lightList.size(); i++){
						translateView(lightList.get(i), 0, 300);
					}
					textViewAutoLight.setVisibility(TextView.VISIBLE);
					textViewOnLight.setVisibility(TextView.GONE);
					textViewOffLight.setVisibility(TextView.GONE);
					textViewAlwaysLight.setVisibility(TextView.GONE);
				}else{
					showLight();
				}
			} else if (v == textViewOnLight) {
				// Same pattern, saving choice 1. The torch goes off now; the on flash mode is
				// applied later by applyFlashMode during a photo.
				if(lightOpen){
					lightOpen = false;
					
					CameraUtils.turnOffTorch(camera);
					PrefUtils.putInt(getApplicationContext(),
							"light_Position", 1);
					textViewOnLight.setVisibility(TextView.VISIBLE);
					for(int i = 0; i < lightList.size(); i++){
						translateView(lightList.get(i), 0, 300);
					}
					textViewAutoLight.setVisibility(TextView.GONE);
					textViewOffLight.setVisibility(TextView.GONE);
					textViewAlwaysLight.setVisibility(TextView.GONE);
				}else{
					showLight();
				}
			} else if (v == textViewOffLight) {
				// Same pattern, saving choice 2 with the torch off.
				if(lightOpen){
					lightOpen = false;
					
					CameraUtils.turnOffTorch(camera);
					PrefUtils.putInt(getApplicationContext(),
							"light_Position", 2);
					textViewOffLight.setVisibility(TextView.VISIBLE);
					for(int i = 0; i < lightList.size(); i++){
						translateView(lightList.get(i), 0, 300);
					}
					textViewOnLight.setVisibility(TextView.GONE);
					textViewAutoLight.setVisibility(TextView.GONE);
					textViewAlwaysLight.setVisibility(TextView.GONE);
				}else{
					showLight();
				}
				
			} else if(v == textViewAlwaysLight) {
				// Choice 3 is the only option that turns the torch on immediately.
				if(lightOpen){
					lightOpen = false;
					CameraUtils.turnOnTorch(camera);
					PrefUtils.putInt(getApplicationContext(), "light_Position", 3);
					textViewAlwaysLight.setVisibility(TextView.VISIBLE);
					for(int i = 0; i < lightList.size(); i++){
						translateView(lightList.get(i), 0, 300);
					}
					textViewOnLight.setVisibility(TextView.GONE);
					textViewOffLight.setVisibility(TextView.GONE);
					textViewAutoLight.setVisibility(TextView.GONE);
				}else{
					showLight();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before setContentView, which the platform requires
		// for requestWindowFeature. The screen is measured before initViews because every layout
		// size comes from it.
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		CameraUtils.measureScreen(this);
		screenWidth = CameraUtils.screenWidth;
		screenHeight = CameraUtils.screenHeight;
		// An SDK_INT above 18 means API 19 or newer, where translucent status and navigation flags
		// exist.
		if(Build.VERSION.SDK_INT > 18){
			 Window window = getWindow();
			 window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
					 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			 window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, 
					 WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(getResources()
				.getIdentifier("activity_camera", "layout",
						getApplication().getPackageName()));
		/** 初始化像素值 */
		initViews();
		registerCloseReceiver();
		// The periodic focus task first runs one second after creation, unless something removes
		// it earlier: a photo, a pause, Back, surface loss or continuous focus chosen in
		// setupCamera.
		mainHandler.postDelayed(focusRunnable, 1000L);
		
		// Camera setup waits on this callback: surfaceCreated calls setupCamera, which uses the
		// surfaceHolder set here.
		surfaceHolder = cameraPreview.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		ActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static picker flag, so a later instance does not start with the list treated
		// as open.
		pictureSizePickerShown = false;
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (IllegalArgumentException e) {
			// AnimationCloseReceiver has already unregistered itself
		}
	}

	 /**
	  * The tapped row position is used directly as the index into CameraUtils.pictureWidths and
	  * pictureHeights, so the list rows must stay in the same order as those arrays. The choice is
	  * saved, applied to the live camera, and the list closed.
	  */
	 @Override
	 public void onItemClick(AdapterView parent, View view, int position,
	 long id) {
	     /* 点击分辨率在ListView里的item选项后的操作 */
	     PrefUtils.putInt(getApplicationContext(), "picSize_Position", position);
	     pictureChoice = position;
	
	     cameraParameters.setPictureSize(
	     CameraUtils.pictureWidths[position],
	     CameraUtils.pictureHeights[position]);
	     camera.setParameters(cameraParameters);

	     pictureSizeList.setVisibility(ListView.GONE);
	     buttonSetpicSize.setBackgroundResource(getResources()
	     .getIdentifier("pic_size_unselected", "drawable",
	     getApplication().getPackageName()));
	     pictureSizePickerShown = false;
	 }
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press cancels focus, releases the camera, stops sensor updates and
		// finishes, returning true to consume the key. Repeats from a held key, and every other
		// key, go to the default handling.
		boolean delegated = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				if (mainHandler != null) {
					mainHandler.removeCallbacks(focusRunnable);
				}
				camera = CameraUtils.releaseCamera(camera);
				if (this.sensorManager != null) {
					this.sensorManager.unregisterListener(sensorListener);
				}
				finish();
			} else {
				delegated = super.onKeyDown(keyCode, event);
			}
		} else {
			delegated = super.onKeyDown(keyCode, event);
		}

		return delegated;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing resumed makes the next openCamera configure the camera itself. The camera is
		// released, focusRunnable is removed from both handlers, and the sensor listener is
		// removed.
		resumed = false;
		camera = CameraUtils.releaseCamera(camera);
		if (mainHandler != null) {
			mainHandler.removeCallbacks(focusRunnable);
		}
		if (delayHandler != null) {
			delayHandler.removeCallbacks(focusRunnable);
		}
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(sensorListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Accelerometer events are delivered to sensorListener at UI rate.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The listener is registered again on every resume because onPause unregisters it.
		sensorManager.registerListener(this.sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
		// The system UI is hidden and then the camera opened; after a pause, openCamera also runs
		// setupCamera.
		CameraUtils.hideSystemUi(getWindow().getDecorView());
		openCamera();
	}

	/**
	 * Size changes are ignored; the preview size is fixed once in setupCamera.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Called when surface is first created.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Configures and starts the preview now that surfaceHolder has a surface. If the camera
		// failed to open, setupCamera does nothing.
		setupCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the focus task and the sensor updates, then releases the camera; camera takes
		// whatever releaseCamera returns, which the later null checks rely on.
		if (mainHandler != null) {
			mainHandler.removeCallbacks(focusRunnable);
		}
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(sensorListener);
		}
		camera = CameraUtils.releaseCamera(camera);
	}
}
