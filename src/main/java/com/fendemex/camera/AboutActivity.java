/*
 * Builds a fixed, portrait, full-screen about page whose views are found by resource name at run
 * time and placed with RelativeLayout parameters sized as fractions of the screen. onCreate sets
 * the window flags, measures the screen through CameraUtils, copies the width and height into
 * fields, inflates the layout and only then calls initViews, which needs both the inflated views
 * and those two sizes. initViews sizes the title bar and back button, places the logo with three
 * text lines beside it, then chains the divider, company logo and contact lines downward, each
 * below the view before it. It also attaches click listeners to the phone number, email and back
 * views. onResume hides the system UI every time the activity comes back to the foreground.
 */
package com.fendemex.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fendemex.utils.CameraUtils;
import com.fendemex.view.CustomButton;

/**
 *	关于Activity
 */
public class AboutActivity extends Activity
{
	private TextView companyCopyrightText;// 公司copyright文字描述
	private TextView usCopyrightText;// "All right reserved"文字描述
	private TextView websiteText;// 公司website文字描述
	private TextView mailboxText;// 公司EMAIL文字描述
	private TextView telephoneText;// 公司Telephone文字描述
	private TextView emailText;// 邮箱
	TextView telephoneNumText;// 电话号码
	private TextView telephoneManagerText;// 电话经理
	private ImageView infoWordView;// 信息图片
	private ImageView wisdomLogoView;// 信息智能Logo
	private RelativeLayout titleLayout;// 标题layout
	private CustomButton backButton;// 返回按钮
	private ImageView companyLogoView;// 公司logo
	private ImageView dividingLineView;// 分割线
	private TextView appNameText;// APP名称文字描述
	private TextView appVersionText;// APP版本文字描述
	private TextView kernelVersionText;// 引擎版本文字描述
	/**
	 * Scratch parameter object reused for each view; every view gets a freshly constructed
	 * instance, so no two views share one.
	 */
	private LayoutParams layoutParams;
	/**
	 * Pixel width copied from CameraUtils in onCreate; initViews derives every size and margin
	 * from this and screenHeight, so both must be set before it runs.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * 初始化方法
	 */
	private void initViews()
	{
		// Ids are resolved by name through getIdentifier against the application package instead
		// of generated constants, and findViewById only finds them after setContentView has
		// inflated activity_about.
		infoWordView = (ImageView) findViewById(this.getResources().getIdentifier("infoword_info", "id", getApplication().getPackageName()));// 信息
		wisdomLogoView = (ImageView) findViewById(this.getResources().getIdentifier("information_wisdom_logo", "id", this.getApplication().getPackageName()));// 信息智能Logo
		companyLogoView = (ImageView) findViewById(this.getResources().getIdentifier("company_logo", "id", this.getApplication().getPackageName()));// 公司logo
		dividingLineView = (ImageView) findViewById(this.getResources().getIdentifier("dividing_line", "id", this.getApplication().getPackageName()));// 分割线
		appNameText = (TextView) findViewById(this.getResources().getIdentifier("app_name_text", "id", this.getApplication().getPackageName()));// APP名称文字描述
		appVersionText = (TextView) findViewById(this.getResources().getIdentifier("APP_version", "id", this.getApplication().getPackageName()));// APP版本文字描述
		kernelVersionText = (TextView) findViewById(this.getResources().getIdentifier("kernal_version", "id", this.getApplication().getPackageName()));// 引擎版本文字描述

		companyCopyrightText = (TextView) findViewById(this.getResources().getIdentifier("company_copyright", "id", this.getApplication().getPackageName()));// 公司copyright
		usCopyrightText = (TextView) findViewById(this.getResources().getIdentifier("US_company_copyright", "id", this.getApplication().getPackageName()));// "All right reserved"文字描述
		websiteText = (TextView) findViewById(this.getResources().getIdentifier("company_website", "id", this.getApplication().getPackageName()));// 公司website文字描述
		mailboxText = (TextView) findViewById(this.getResources().getIdentifier("mailbox", "id", this.getApplication().getPackageName()));// 公司EMAIL文字描述
		emailText = (TextView) findViewById(this.getResources().getIdentifier("e_mail", "id", this.getApplication().getPackageName()));// 邮箱
		telephoneText = (TextView) findViewById(this.getResources().getIdentifier("Telephone", "id", this.getApplication().getPackageName()));// 公司Telephone文字描述
		telephoneNumText = (TextView) findViewById(this.getResources().getIdentifier("Telephone_num", "id", this.getApplication().getPackageName()));// 电话号码
		telephoneManagerText = (TextView) findViewById(this.getResources().getIdentifier("Telephone_manager", "id", this.getApplication().getPackageName()));// 电话经理
		backButton = (CustomButton) findViewById(this.getResources().getIdentifier("back_btn", "id", this.getApplication().getPackageName()));// 返回按钮
		titleLayout = (RelativeLayout) findViewById(this.getResources().getIdentifier("title_RelativeLayout", "id", this.getApplication().getPackageName()));// 标题layout
		// Title bar height is 7% of screen height, e.g. 1920 px tall gives (int) 134.4 = 134 px.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.07));
		titleLayout.setLayoutParams(layoutParams);
		// Back button is a square 12% of screen width, centred vertically in the title bar; on a
		// 1080 px wide screen that is 129 px square with a (int) 32.4 = 32 px left margin.
		layoutParams = new LayoutParams((int) (screenWidth * 0.12), (int) (screenWidth * 0.12));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int) (screenWidth * 0.03);
		backButton.setLayoutParams(layoutParams);
		// 设置信息与智能logo的参数
		layoutParams = new LayoutParams((int) (screenWidth * 1), (int) (screenWidth * 1 * 0.1525));

		// Logo is a square 20% of screen width, pushed down by 15% of screen height and in by 20%
		// of width; 1080x1920 gives 216 px square at 288 px down and 216 px in.
		layoutParams = new LayoutParams((int) (screenWidth * 0.2), (int) (screenWidth * 0.2));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("title_RelativeLayout", "id", this.getApplication().getPackageName()));
		layoutParams.topMargin = (int) (screenHeight * 0.15);
		layoutParams.leftMargin = (int) (screenWidth * 0.2);
		wisdomLogoView.setLayoutParams(layoutParams);
		// 设置name文字位置的参数
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The name, version and engine lines all sit to the right of the logo and are stacked only
		// by top margins of 16%, 19% and 22% of screen height (307, 364 and 422 px on a 1920 px
		// screen), not by BELOW rules, so long text can overlap the next line.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, this.getResources().getIdentifier("information_wisdom_logo", "id", this.getApplication().getPackageName()));
		layoutParams.topMargin = (int) (screenHeight * 0.16);
		layoutParams.leftMargin = (int) (screenWidth * 0.03);
		appNameText.setLayoutParams(layoutParams);
		// 设置版本文字位置的参数
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, this.getResources().getIdentifier("information_wisdom_logo", "id", this.getApplication().getPackageName()));
		layoutParams.topMargin = (int) (screenHeight * 0.19);
		layoutParams.leftMargin = (int) (screenWidth * 0.03);
		appVersionText.setLayoutParams(layoutParams);
		// 设置引擎文字位置的参数
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, this.getResources().getIdentifier("information_wisdom_logo", "id", this.getApplication().getPackageName()));
		layoutParams.topMargin = (int) (screenHeight * 0.22);
		layoutParams.leftMargin = (int) (screenWidth * 0.03);
		kernelVersionText.setLayoutParams(layoutParams);
		// 设置分隔线的参数
		layoutParams = new LayoutParams((int) (screenWidth - screenWidth * 0.12 * 2), LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("information_wisdom_logo", "id", this.getApplication().getPackageName()));
		layoutParams.topMargin = (int) (screenHeight * 0.06);
		layoutParams.leftMargin = (int) (screenWidth * 0.12);
		dividingLineView.setLayoutParams(layoutParams);
		// 设置公司logo的号码文字位置的参数
		layoutParams = new LayoutParams((int) (screenWidth * 0.41), (int) (screenWidth * 0.12));
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("dividing_line", "id", this.getApplication().getPackageName()));
		layoutParams.topMargin = (int) (screenWidth * 0.08);
		layoutParams.leftMargin = (int) (screenWidth * 0.12);
		companyLogoView.setLayoutParams(layoutParams);
		// 设置公司copyright文字的参数
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int) (screenWidth * 0.03);
		layoutParams.leftMargin = (int) (screenWidth * 0.12);
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("company_logo", "id", this.getApplication().getPackageName()));
		companyCopyrightText.setLayoutParams(layoutParams);
		// 设置copyright文字的参数
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (screenWidth * 0.12);
		layoutParams.topMargin = (int) (screenWidth * 0.01);
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("company_copyright", "id", this.getApplication().getPackageName()));
		usCopyrightText.setLayoutParams(layoutParams);
		// 公司website
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (screenWidth * 0.12);
		layoutParams.topMargin = (int) (screenWidth * 0.01);
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("US_company_copyright", "id", this.getApplication().getPackageName()));
		websiteText.setLayoutParams(layoutParams);
		// EMAIL
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (screenWidth * 0.12);
		layoutParams.topMargin = (int) (screenWidth * 0.01);
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("company_website", "id", this.getApplication().getPackageName()));
		mailboxText.setLayoutParams(layoutParams);
		// 邮箱
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int) (screenWidth * 0.01);
		// Uses the same BELOW anchor and top margin as mailboxText plus RIGHT_OF mailbox, so the
		// address sits on the mailbox label's row with no left margin of its own.
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("company_website", "id", this.getApplication().getPackageName()));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, this.getResources().getIdentifier("mailbox", "id", this.getApplication().getPackageName()));
		emailText.setLayoutParams(layoutParams);

		// telephone
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (screenWidth * 0.12);
		layoutParams.topMargin = (int) (screenWidth * 0.01);
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("mailbox", "id", this.getApplication().getPackageName()));
		telephoneText.setLayoutParams(layoutParams);
		// 电话号码
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Same row trick as the email line: below mailbox and right of the Telephone label.
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("mailbox", "id", this.getApplication().getPackageName()));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, this.getResources().getIdentifier("Telephone", "id", this.getApplication().getPackageName()));
		layoutParams.topMargin = (int) (screenWidth * 0.01);
		telephoneNumText.setLayoutParams(layoutParams);
		// 电话经理
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Manager text follows the number on the same row with a 3% of width gap.
		layoutParams.leftMargin = (int) (screenWidth * 0.03);
		layoutParams.topMargin = (int) (screenWidth * 0.01);
		layoutParams.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("mailbox", "id", this.getApplication().getPackageName()));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, this.getResources().getIdentifier("Telephone_num", "id", this.getApplication().getPackageName()));
		telephoneManagerText.setLayoutParams(layoutParams);

		// These three views are the only ones given click listeners; each listener is handed this
		// activity.
		telephoneNumText.setOnClickListener(new DialClickListener(this));
		emailText.setOnClickListener(new EmailClickListener(this));
		backButton.setOnClickListener(new AboutCloseListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		// Must run before initViews, because the screenWidth and screenHeight copied on the next
		// lines feed every layout size.
		CameraUtils.measureScreen(this);// 测量屏幕尺寸
		screenWidth = CameraUtils.screenWidth;
		screenHeight = CameraUtils.screenHeight;

		setContentView(this.getResources().getIdentifier("activity_about", "layout", getApplication().getPackageName()));
		// Greater than 18 means API level 19 and above, where the translucent status and
		// navigation flags are set.
		if (Build.VERSION.SDK_INT > 18)
		{ // 将状态栏和导航栏设为透明
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Last step, since it needs the inflated layout and both screen sizes.
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only on create, so the system UI is hidden again whenever the
		// activity returns to the foreground.
		CameraUtils.hideSystemUi(getWindow().getDecorView());
	}

}
