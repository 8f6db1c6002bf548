/*
 * Settings screen with two radio groups, one for language and one for layout method, whose choices
 * are stored through PrefUtils under the keys nLang and nLayoutMethod. On creation it sizes the
 * title bar, back button, labels and group containers from the screen size, then loads both
 * preferences into ImageProcessingActivity's static language and layoutMethod fields and checks
 * the matching buttons. Each later selection writes only the preference, not those static fields.
 */
package com.fendemex.camera;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fendemex.utils.CameraUtils;
import com.fendemex.utils.PrefUtils;
import com.fendemex.view.CustomButton;

public class SettingActivity extends Activity implements OnCheckedChangeListener{
	
	private CustomButton backButton;
	private RadioGroup languageGroup;
	private RadioGroup layoutMethodGroup;
	private RadioButton languageCnButton;
	private RadioButton languageUsButton;
	private RadioButton magazineButton;
	private RadioButton newspaperButton;
	private RadioButton simpleButton;
	private TextView languageView;
	private TextView layoutMethodView;
	private RelativeLayout titleLayout;
	private RelativeLayout languageLayout;
	private RelativeLayout layoutMethodLayout;
	private LayoutParams layoutParams;
	private int screenWidth, screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		CameraUtils.hideSystemUi(this);
		
		screenWidth = CameraUtils.screenWidth;
		screenHeight = CameraUtils.screenHeight;
		
        int layoutId = getResources().getIdentifier("activity_setting", "layout", getApplication().getPackageName());
        setContentView(layoutId);
        
        // Keeps the API 19 translucent flags off older devices.
        if (Build.VERSION.SDK_INT > 18) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        
        initViews();
	}
	
	/**
	 * Sizes views from screenWidth and screenHeight copied in onCreate. On a 1080x1920 screen the
	 * title bar is 134 px tall, the back button a 129 px square 32 px from the left, and each
	 * label and container starts 86 px in, with the containers 907 px wide, so 8% + 84% + 8%
	 * centres them.
	 */
	private void initViews() {
		backButton = (CustomButton) findViewById(getResources().getIdentifier("back_btn", "id", getApplication().getPackageName()));
		languageGroup = (RadioGroup) findViewById(getResources().getIdentifier("radioGroup_language", "id", getApplication().getPackageName()));
		layoutMethodGroup = (RadioGroup) findViewById(getResources().getIdentifier("radioGroup_layoutMethod", "id", getApplication().getPackageName()));
		languageCnButton = (RadioButton) findViewById(getResources().getIdentifier("language_cn", "id", getApplication().getPackageName()));
		languageUsButton = (RadioButton) findViewById(getResources().getIdentifier("language_us", "id", getApplication().getPackageName()));
		magazineButton = (RadioButton) findViewById(getResources().getIdentifier("layoutMethod_zazhi", "id", getApplication().getPackageName()));
		newspaperButton = (RadioButton) findViewById(getResources().getIdentifier("layoutMethod_baozhi", "id", getApplication().getPackageName()));
		simpleButton = (RadioButton) findViewById(getResources().getIdentifier("layoutMethod_jiandan", "id", getApplication().getPackageName()));
		languageView = (TextView) findViewById(getResources().getIdentifier("language_view", "id", getApplication().getPackageName()));
		layoutMethodView = (TextView) findViewById(getResources().getIdentifier("layoutMethod_view", "id", getApplication().getPackageName()));
		titleLayout = (RelativeLayout) findViewById(getResources().getIdentifier("title_RelativeLayout", "id", getApplication().getPackageName()));
		languageLayout = (RelativeLayout) findViewById(getResources().getIdentifier("language_layout", "id", getApplication().getPackageName()));
		layoutMethodLayout = (RelativeLayout) findViewById(getResources().getIdentifier("layoutMethod_layout", "id", getApplication().getPackageName()));
		
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(screenHeight*0.07));
		titleLayout.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams((int)(screenWidth*0.12), (int)(screenWidth*0.12));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int)(screenWidth*0.03);
		backButton.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int)(screenWidth*0.08);
		layoutParams.topMargin = (int)(screenHeight*0.04);
		// BELOW takes a sibling id, found by resource name like the views, which chains title,
		// language label, language box, layout label and layout box from top to bottom.
		layoutParams.addRule(RelativeLayout.BELOW, getResources().getIdentifier("title_RelativeLayout", "id", getApplication().getPackageName()));
		languageView.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams((int)(screenWidth*0.84), LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int)(screenHeight*0.015);
		layoutParams.leftMargin = (int)(screenWidth*0.08);
		layoutParams.addRule(RelativeLayout.BELOW, getResources().getIdentifier("language_view", "id", getApplication().getPackageName()));
		languageLayout.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int)(screenHeight*0.04);
		layoutParams.leftMargin = (int)(screenWidth*0.08);
		layoutParams.addRule(RelativeLayout.BELOW, getResources().getIdentifier("language_layout", "id", getApplication().getPackageName()));
		layoutMethodView.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams((int)(screenWidth*0.84), LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int)(screenHeight*0.015);
		layoutParams.leftMargin = (int)(screenWidth*0.08);
		layoutParams.addRule(RelativeLayout.BELOW, getResources().getIdentifier("layoutMethod_view", "id", getApplication().getPackageName()));
		layoutMethodLayout.setLayoutParams(layoutParams);
		
		// Margins are 5% of the screen width on the left and 3% on the right, 54 and 32 px at
		// width 1080.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = (int)(screenWidth*0.03);
		layoutParams.leftMargin = (int)(screenWidth*0.05);
		languageGroup.setLayoutParams(layoutParams);
		
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = (int)(screenWidth*0.03);
		layoutParams.leftMargin = (int)(screenWidth*0.05);
		layoutMethodGroup.setLayoutParams(layoutParams);
		
		// Listeners are attached before the saved state is applied below, so the setChecked calls
		// can fire onCheckedChanged and write the loaded values straight back to preferences.
		languageGroup.setOnCheckedChangeListener(this);
		layoutMethodGroup.setOnCheckedChangeListener(this);
		backButton.setOnClickListener(new BackClickListener(this));
		
		// Defaults are 0 for language and 2 for layout method when nothing is stored. Language
		// uses only 0 and 2; any other stored value, 1 included, leaves both language buttons as
		// the layout file set them.
		ImageProcessingActivity.language = PrefUtils.getInt(
				this.getApplicationContext(), "nLang", 0);
		ImageProcessingActivity.layoutMethod = PrefUtils.getInt(
				this.getApplicationContext(), "nLayoutMethod", 2);
		if (ImageProcessingActivity.language == 0) {
			languageCnButton.setChecked(true);
		} else if (ImageProcessingActivity.language == 2) {
			languageUsButton.setChecked(true);
		}

		// Layout method 0, 1 and 2 map to the three buttons in order; any other value checks none
		// here.
		if (ImageProcessingActivity.layoutMethod == 0) {
			magazineButton.setChecked(true);
		} else if (ImageProcessingActivity.layoutMethod == 1) {
			newspaperButton.setChecked(true);
		} else if (ImageProcessingActivity.layoutMethod == 2) {
			simpleButton.setChecked(true);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == languageGroup) {
			if (checkedId == getResources().getIdentifier("language_cn", "id", getApplication().getPackageName())) {
				PrefUtils.putInt(this.getApplicationContext(), "nLang", 0);
			} else if(checkedId == getResources().getIdentifier("language_us", "id", getApplication().getPackageName())) {
				PrefUtils.putInt(this.getApplicationContext(), "nLang", 2);
			}
		} else if (group == layoutMethodGroup) {
			if (checkedId==getResources().getIdentifier("layoutMethod_zazhi", "id", getApplication().getPackageName())) {
				PrefUtils.putInt(this.getApplicationContext(),
						"nLayoutMethod", 0);
			} else if (checkedId == getResources().getIdentifier("layoutMethod_baozhi", "id", getApplication().getPackageName())) {
				PrefUtils.putInt(this.getApplicationContext(),
						"nLayoutMethod", 1);
			} else if (checkedId == getResources().getIdentifier("layoutMethod_jiandan", "id", getApplication().getPackageName())) {
				PrefUtils.putInt(this.getApplicationContext(),
						"nLayoutMethod", 2);
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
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
		// System UI is hidden again on every resume, not only at creation.
		CameraUtils.hideSystemUi(getWindow().getDecorView());
	}
	
}
