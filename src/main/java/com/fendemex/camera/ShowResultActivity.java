/*
 * Result screen that shows the text from the result extra in an editable field below a preview of
 * the image at the imagePath extra, both sized from the screen dimensions and the status bar
 * height. onCreate reads the extras and measures the status bar before initViews uses them, then
 * calls ActivityStack.getInstance().finishAll() once the views are built. The back button and the
 * done image share one click handler that sets CustomButton.backClicked and finishes, while the
 * back key finishes without setting it.
 */
package com.fendemex.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendemex.utils.ActivityStack;
import com.fendemex.utils.CameraUtils;
import com.fendemex.utils.ImageDisplayHelper;
import com.fendemex.view.CustomButton;

import java.lang.reflect.Field;

public class ShowResultActivity extends Activity implements OnClickListener {
	private CustomButton backButton;
	private ImageView doneView;
	private TextView titleView;
	private int screenWidth, screenHeight;
	private LayoutParams layoutParams;
	private EditText resultEdit;
	private Intent intent;
	private ImageView imageView;
	private ScrollView scrollView;
	private RelativeLayout titleLayout;
	private String resultText = "";
	private int statusBarHeight;
	private String imagePath;

	private static final String ocrDirectory = Environment
			.getExternalStorageDirectory().toString() + "/AndroidWT/Ocr/";

	/**
	 * Reads the status bar height by reflection: it loads the internal dimen class, takes the
	 * status_bar_height field as a resource id and converts that to pixels. Any failure is printed
	 * and 0 is returned, which leaves the result field taller by the missing status bar height.
	 */
	private int getStatusBarHeight(Context context) {
		Class<?> cls;
		Object obj;
		Field field;
		int x, sbar = 0;
		try {
			cls = Class.forName("com.android.internal.R$dimen");
			obj = cls.newInstance();
			field = cls.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		backButton = (CustomButton) findViewById(getResources().getIdentifier(
				"back_btn", "id", getApplication().getPackageName()));
		doneView = (ImageView) findViewById(getResources().getIdentifier(
				"ocr_done_btn", "id", getApplication().getPackageName()));
		titleView = (TextView) findViewById(getResources().getIdentifier(
				"title_view", "id", getApplication().getPackageName()));
		resultEdit = (EditText) findViewById(getResources().getIdentifier(
				"show_result", "id", getApplication().getPackageName()));
		imageView = (ImageView) findViewById(getResources().getIdentifier(
				"image_show_view", "id", getApplication().getPackageName()));
		titleLayout = (RelativeLayout) findViewById(getResources()
				.getIdentifier("title_RelativeLayout", "id", getApplication()
						.getPackageName()));
		scrollView = (ScrollView) findViewById(getResources().getIdentifier(
				"scrollView1", "id", getApplication().getPackageName()));

		// Title bar is 7% of the screen height; the back button is a square of 12% of the width,
		// 3% in from the left.
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,(int) (screenHeight * 0.07));
		titleLayout.setLayoutParams(layoutParams);

		layoutParams = new LayoutParams((int) (screenWidth * 0.12),(int) (screenWidth * 0.12));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int) (screenWidth * 0.03);
		backButton.setLayoutParams(layoutParams);
		
		// Image preview is 60% by 80% of the screen width, 648 by 864 px at width 1080, with top
		// and bottom margins of 1% and 0.5% of the width.
		LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.6), (int) (screenWidth * 0.8));
		linearLP.topMargin = (int) (screenWidth * 0.01);
		linearLP.bottomMargin = (int) (screenWidth * 0.005);

		imageView.setLayoutParams(linearLP);

		// Result field takes the height that is left: screen height minus the title bar, 0.95 of
		// the width and the status bar. The 0.95 equals the image's 0.8 plus its 0.015 of margins
		// plus the done button's 0.095 height and 0.04 of margins; at 1080x1920 with a 72 px
		// status bar this gives 1920 - (134.4 + 1026 + 72) = 687 px.
		LinearLayout.LayoutParams linearLP1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,(int) (screenHeight - (screenHeight*0.07 + screenWidth * 0.95+ statusBarHeight)));
		linearLP1.leftMargin = (int) (screenWidth * 0.01);
		linearLP1.rightMargin = (int) (screenWidth * 0.01);

		resultEdit.setLayoutParams(linearLP1);
		resultEdit.setOnTouchListener(new ResultTouchListener(this));
		
		layoutParams = new LayoutParams(
				(int) (screenWidth * 0.3),
				(int) (screenWidth * 0.095));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.topMargin = (int) (screenWidth * 0.02);
		layoutParams.bottomMargin = (int) (screenWidth * 0.02);
		doneView.setLayoutParams(layoutParams);
		
		doneView.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		
		// resultText and imagePath must already hold the intent extras, which onCreate reads
		// before calling here.
		resultEdit.setText(resultText);	
		ImageDisplayHelper.display(imagePath, imageView);
		scrollView.scrollBy(0, 0);
	}
	
	@Override
	public void onClick(View v) {
		CustomButton.backClicked = true;
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = getResources().getIdentifier("activity_result", "layout", getPackageName());
		// FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(layoutId);
		CameraUtils.hideSystemUi(this);

		screenWidth = CameraUtils.screenWidth;
		screenHeight = CameraUtils.screenHeight;
		// Measured before initViews because the result field's height subtracts it.
		statusBarHeight = getStatusBarHeight(this);

		intent = getIntent();
		resultText = intent.getStringExtra("result");
		imagePath = intent.getStringExtra("imagePath");
		if (Build.VERSION.SDK_INT > 18) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
		initViews();
		ActivityStack.getInstance().finishAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CameraUtils.hideSystemUi(getWindow().getDecorView());
	}
	
}
