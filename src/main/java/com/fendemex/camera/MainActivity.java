/*
 * Home screen that sizes its logo and four buttons from the screen size, copies the bundled
 * dictionary to external storage on start, and routes taps to the camera, settings, about and
 * gallery-import flows. On Android 6.0 and later each tap first checks the shared permissions
 * array and starts PermissionActivity instead of the target when checkPermissions returns true. A
 * picked gallery image comes back through onActivityResult with request code 1, is turned into a
 * file path and handed to ImageProcessingActivity under the ImagePath extra. Leaving needs two
 * back presses, tracked by the exitPressed flag and a timer task.
 */
package com.fendemex.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.fendemex.utils.CameraUtils;
import com.fendemex.utils.PermissionActivity;
import com.fendemex.utils.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bootstrap.Loader;

public class MainActivity extends Activity implements OnClickListener {
	private ImageButton cameraButton, settingButton, aboutButton, importButton;
	private ImageView logoView;
	RelativeLayout welcomeView;
	private int screenWidth, screenHeight;
	private LayoutParams layoutParams;
	/**
	 * The same array goes both to PermissionChecker and to PermissionActivity on every button tap
	 * on Android 6.0 and later.
	 */
	static final String[] permissions = {
		    // 存储权限
		    Manifest.permission.WRITE_EXTERNAL_STORAGE,
		    Manifest.permission.READ_EXTERNAL_STORAGE,
		    Manifest.permission.READ_PHONE_STATE,
		    Manifest.permission.CAMERA,
		    Manifest.permission.VIBRATE,
		    Manifest.permission.FLASHLIGHT,
	};
	/**
	 * Content URIs are queried for the MediaStore DATA column of the first row, file URIs return
	 * their path part, and any other scheme gives null. Null also comes back when the query throws
	 * (a null cursor ends in an exception caught below) or when the result has no rows.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			ContentResolver cr = context.getContentResolver();
			// Try-with-resources closes the cursor on every path, including the early return.
			try (Cursor cursor = cr.query(uri, null, null, null, null)) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				return null;
			}
		
		} else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}
	
	/**
	 * Looks up each view by resource name, then sizes and places it from screenWidth and
	 * screenHeight, so those must be set before this runs. On a 1080x1920 screen the logo sits 384
	 * px from the top, the camera button is a 216 px square 1344 px down, settings and about are
	 * 108 px squares 108 px in from their top corners, and import is a 162 px square in the bottom
	 * right.
	 */
	private void initViews() {
		cameraButton = (ImageButton) findViewById(getResources().getIdentifier(
				"camera_btn", "id", getApplication().getPackageName()));
		settingButton = (ImageButton) findViewById(getResources()
				.getIdentifier("setting_btn", "id", getApplication()
						.getPackageName()));
		aboutButton = (ImageButton) findViewById(getResources().getIdentifier(
				"about_btn", "id", getApplication().getPackageName()));
		importButton = (ImageButton) findViewById(getResources().getIdentifier(
				"import_btn", "id", getApplication().getPackageName()));
		welcomeView = (RelativeLayout) findViewById(getResources()
				.getIdentifier("welcom_view", "id", getApplication()
						.getPackageName()));
		logoView = (ImageView) findViewById(getResources().getIdentifier(
				"mainlog_view", "id", getApplication().getPackageName()));
		
		// Each block builds a new LayoutParams object, so reassigning the field does not change
		// views already given the previous one.
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.topMargin = (int) (screenHeight*0.2);
		logoView.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams(
				(int)(screenWidth*0.2), (int)(screenWidth*0.2));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.topMargin = (int) (screenHeight*0.7);
	
		cameraButton.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams(
				(int)(screenWidth*0.1), (int)(screenWidth*0.1));
		// With no alignment rule the settings button sits at the parent's top-left; both margins
		// come from the width, so the inset is equal on both sides.
		layoutParams.topMargin = (int) (screenWidth*0.1);
		layoutParams.leftMargin = (int) (screenWidth*0.1);
		settingButton.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams(
				(int)(screenWidth*0.1), (int)(screenWidth*0.1));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layoutParams.topMargin = (int) (screenWidth*0.1);
		layoutParams.rightMargin = (int) (screenWidth*0.1);
		aboutButton.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams(
				(int)(screenWidth*0.15), (int)(screenWidth*0.15));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.bottomMargin = (int) (screenWidth*0.1);
		layoutParams.rightMargin = (int) (screenWidth*0.1);
		importButton.setLayoutParams(layoutParams);
		
		cameraButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		
		// Field initializers run when the activity is constructed, before onCreate, so
		// messageHandler already exists when this message is sent.
		Message message = new Message();
		message.arg1 = 900;
		message.what = 10090;
		messageHandler.sendMessage(message);

	}
	
	/**
	 * Copies assets/dictionary.txt to AndroidWT/Fendemex/dictionary.txt on external storage. Any
	 * existing copy is overwritten on every call. Failures creating the folder or file are only
	 * printed. A missing asset or a write error is reported on stdout and can leave the target
	 * empty or partly written.
	 */
	public void copyDictionary(Context context) {
        String externalPath = Environment.getExternalStorageDirectory().toString();
        String dirPath = externalPath + "/AndroidWT/Fendemex/";
        String filePath = dirPath + "dictionary.txt";
        
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // FileOutputStream creates or truncates the target itself; both streams are closed on
        // leaving the block, even after an exception.
        try (InputStream in = context.getAssets().open("dictionary.txt");
                FileOutputStream out = new FileOutputStream(filePath)) {
            byte[] buf = new byte[1024];
            int len = 0;
            // read returns -1 at the end of the asset, which ends the loop.
            while((len = in.read(buf)) > 0) {
                //把得到的输入流数据按1024为一个组，循环写入输出流中
                out.write(buf, 0, len);
            }
            
            out.flush();
        } catch (Exception e) {
            String info = "dictionary.txt" + "assets文件夹没有发现词典文件";
            System.out.println(info);
        }
        
    }
	
	/**
	 * Only request code 1 with RESULT_OK is handled, matching the chooser started from the import
	 * button; imagePath is null when getPathFromUri cannot resolve the URI and is passed on as is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			imagePath = getPathFromUri(MainActivity.this.getApplicationContext(), uri);
			Intent intent = new Intent(this, ImageProcessingActivity.class);
			intent.putExtra("ImagePath", imagePath);
			startActivity(intent);
		}
	}

	/**
	 * Matches the tapped view by identity against the four buttons. On Android 6.0 and later every
	 * branch first asks PermissionChecker about the whole array; when it returns true
	 * PermissionActivity is started and this tap does not open the target.
	 */
	@Override
	public void onClick(View v) {
		if (v == cameraButton) {
			Intent intent = new Intent(this, CameraActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PermissionChecker checker = new PermissionChecker(this);
				boolean isLacksPermission = checker.checkPermissions(permissions);
				if(isLacksPermission){
					PermissionActivity.startPermissionCheck(MainActivity.this, 0, 0, "", 0, 0, permissions);
				}else{
					startActivity(intent);
				}
			} else {
				startActivity(intent);
			}
			
		} else if (v == importButton) {
			// Picks from the external images collection through a chooser; the request code 1
			// passed below is the one onActivityResult checks.
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PermissionChecker checker = new PermissionChecker(this);
				boolean isLacksPermission = checker.checkPermissions(permissions);
				if(isLacksPermission){
					PermissionActivity.startPermissionCheck(MainActivity.this, 0, 0, "", 0, 0, permissions);
				}else{
			        try {
			        	startActivityForResult(Intent.createChooser(intent, "请选择一张图片"), 1);
					} catch (Exception e) {
						// A failure to start the picker shows the pic_manager string, looked up by
						// name.
						Toast.makeText(MainActivity.this, getResources().getIdentifier("pic_manager", "string", getPackageName()), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
		        try {
		        	startActivityForResult(Intent.createChooser(intent, "请选择一张图片"), 1);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, getResources().getIdentifier("pic_manager", "string", getPackageName()), Toast.LENGTH_SHORT).show();
				}
			}
	
		} else if (v == settingButton) {
			Intent intent = new Intent(this, SettingActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PermissionChecker checker = new PermissionChecker(this);
				boolean isLacksPermission = checker.checkPermissions(permissions);
				if(isLacksPermission){
					PermissionActivity.startPermissionCheck(MainActivity.this, 0, 0, "", 0, 0, permissions);
				}else{
					startActivity(intent);
				}
			} else {
				startActivity(intent);
			}
	
		} else if (v == aboutButton) {
			Intent intent = new Intent(this, AboutActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PermissionChecker checker = new PermissionChecker(this);
				boolean isLacksPermission = checker.checkPermissions(permissions);
				if(isLacksPermission){
					PermissionActivity.startPermissionCheck(MainActivity.this, 0, 0, "", 0, 0, permissions);
				}else{
					startActivity(intent);
				}
			} else {
				startActivity(intent);
			}
			
		}
	}


	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		CameraUtils.hideSystemUi(this);

		screenWidth = CameraUtils.screenWidth;
		screenHeight = CameraUtils.screenHeight;

		int layoutId = getResources().getIdentifier("activity_main", "layout",
				getApplication().getPackageName());
		setContentView(layoutId);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		// The translucent status and navigation flags exist from API 19, hence the check for
		// versions above 18.
		if (Build.VERSION.SDK_INT > 18) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
		copyDictionary(this);
		initViews();
		Loader.attach(this);
	}
	
	/**
	 * Set by the first back press; while it stays true, the next back press finishes the activity.
	 */
	boolean exitPressed = false;
	/**
	 * One timer serves every first back press and is cancelled in onDestroy.
	 */
	private java.util.Timer exitTimer = new java.util.Timer();
	private String imagePath = "";
	private Handler messageHandler = new MainDispatchHandler(this);
	Handler uiHandler = new MainHideHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A repeat count of 0 ignores the auto-repeats of a held back key. The first press shows
		// the exit string and schedules HideTimerTask 2000 ms later.
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
			if (!exitPressed) {
				exitPressed = true;
				String hint = getResources().getString(
						getResources().getIdentifier("exit", "string",
								getApplication().getPackageName()));
				Toast.makeText(getBaseContext(), hint, Toast.LENGTH_SHORT).show();
				HideTimerTask hideTimerTask = new HideTimerTask(this);
				exitTimer.schedule(hideTimerTask, 2000);
			} else {
				finish();
				ret = true;
			}

		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			// Returning false without calling super leaves volume keys unconsumed by this
			// activity.
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// System bars are hidden again on every resume, not only at creation.
		CameraUtils.hideSystemUi(getWindow().getDecorView());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops any scheduled task so it cannot run after the activity is
		// gone.
		exitTimer.cancel();
	}
	
}
