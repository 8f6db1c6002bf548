/*
 * Shows a photo for review, lets the user rotate it and adjust a four-handle crop outline, then
 * crops the picture and runs OCR recognition on the result. onCreate reads the image path from the
 * intent, initialises the OCR engine, measures the screen and reads only the image bounds.
 * findViews then lays a CropOverlayView over the picture, and a background ImageLoadRunnable loads
 * the image. Touch handling and background work post messages to uiHandler, and handleState acts
 * on them by numeric state code, changing view visibility and the overlay's flags. Static fields
 * share the scale, image size, edge mode, frame-line arrays and rotation with helper classes, and
 * handleBack either undoes a finished crop or closes the screen.
 */
package com.fendemex.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.mobiledoc.wtAPIMobileDoc;
import com.fendemex.imageedit.ImageTouchListener;
import com.fendemex.imageedit.ToolbarLongClickListener;
import com.fendemex.utils.ActivityStack;
import com.fendemex.utils.CameraUtils;
import com.fendemex.utils.GeometryUtils;
import com.fendemex.utils.ImageDisplayHelper;
import com.fendemex.view.CropOverlayView;
import com.fendemex.view.CustomButton;
import com.fendemex.view.GuideLineView;

import java.io.File;

/**
 * Handles image review, adjustment, rotation, crop and OCR recognition flow.
 */
@SuppressLint("NewApi")
public class ImageProcessingActivity extends Activity implements View.OnClickListener {
    /**
     * 图片缩放比例
     */
    public static float scale;
    /**
     * 原始图片宽度
     */
    public static int imageWidth;
    /**
     * 原始图片高度
     */
    public static int imageHeight;
    /**
     * 聚焦角标边长
     */
    public static int cornerSize;
    /**
     * 采用边缘模式，默认采用边缘模式
     */
    public static boolean useMagnetic = true;
    /**
     * 帧线数据A，供SelectNextFrameLines使用
     */
    public static int frameLinesFirst[] = new int[8];
    /**
     * 帧线数据B，供SelectNextFrameLines使用
     */
    public static int frameLinesSecond[] = new int[8];
    /**
     * 旋转后的帧线数据A
     */
    public static int rotatedLinesFirst[] = new int[8];
    /**
     * 旋转后的帧线数据B
     */
    public static int rotatedLinesSecond[] = new int[8];
    public static int language = 0;
    public static int layoutMethod = 2;
    ImageView scanRayView;
    /**
     * 识别按钮
     */
    private ImageView ocrButtonView;
    private TextView ocrTextView;
    private Bitmap sourceBitmap;
    private RelativeLayout imageContainer;
    private ProgressBar progressBar;
    /**
     * 图片编辑控件
     */
    CropOverlayView editView;
    private ToolbarLongClickListener longClickListener;
    int frameLeft, frameTop;
    int frameRight, frameBottom;
    private GuideLineView focusCornerView;
    int progressStep = 0;
    /**
     * 剪切后生成文件的路径
     */
    String resultPath;
    Bitmap processedBitmap;
    private Thread imageLoadThread, cropImagesThread;
    ProgressDialog progressDialog;
    long elapsedTime;
    private LayoutParams layoutParams;
    String recogResult;
    private Intent intent;
    int screenWidth, screenHeight;
    private RelativeLayout bottomBar;
    private CustomButton backButton, leftButton, rightButton, restoreButton, recogButton;
    private ImageView pictureView;

    /**
     * This default folder is replaced in onCreate by the intent's ImagePath extra before any view
     * uses it. The final value is the file findViews displays, and the file onDestroy deletes when
     * the picture came from the camera.
     */
    String imagePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
    /**
     * Passed to InitOcrEngine in onCreate; the engine loads its resource files from this folder.
     */
    private String engineDataPath = Environment.getExternalStorageDirectory().toString() + "/AndroidWT/Fendemex/";// 引擎资源文件路径
    /**
     * 已完成过裁剪标志位
     */
    public boolean resultReady = false;

    /**
     * One-element arrays act as output slots for native engine calls; rotateResult, for example,
     * receives the output of RotateFrameLines on each rotation.
     */
    int[] cropFinished = new int[1];
    wtAPIMobileDoc ocrEngine = new wtAPIMobileDoc();
    public int offsetX = 0;
    public int offsetY = 0;
    int progress = 0;
    /**
     * Set to true each time a state 8 crop-progress message is handled.
     */
    boolean isDirty = true;
    int[] resultLength = new int[1];
    int[] rotateResult = new int[1];
    int[] lineCount = new int[1];
    /**
     * True while a crop or recognition is running; the back key is then not handled. A crop clears
     * it once progress reaches 100.
     */
    public boolean isBusy = false;
    private boolean isFromCamera = false;
    /**
     * Shared by ImageTouchListener, ImageDisplayHelper, ImageLoadRunnable and the restore button,
     * which posts what 7 here; handleState acts on the resulting state codes.
     */
    public Handler uiHandler = new ProcessingMessageHandler(this);
    public Handler recogHandler = new ProcessingResultHandler(this);

    /**
     * Sizes every control as a fraction of the measured screen, so screenWidth and screenHeight
     * must be set first. On a 1080x1920 screen the bottom bar is 1080x153, and each of the four
     * toolbar buttons is 162 wide, at left margins 86, 334, 583 and 831. Each call also adds one
     * more corner guide view and one more scan-ray view to imageContainer, and replaces its touch
     * listener.
     */
    @SuppressLint("NewApi")
    private void layoutViews() {
        // 页面控件布局信息

        layoutParams = new LayoutParams(screenWidth, (int) (screenHeight * 0.08));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(layoutParams);
        bottomBar.setVisibility(View.VISIBLE);


        layoutParams = new LayoutParams((int) (screenWidth * 0.12), (int) (screenWidth * 0.12));
        layoutParams.leftMargin = (int) (screenWidth * 0.04);
        layoutParams.topMargin = (int) (screenWidth * 0.04);
        backButton.setLayoutParams(layoutParams);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // One ToolbarLongClickListener instance is shared by all five toolbar buttons.
        longClickListener = new ToolbarLongClickListener(this);
        backButton.setOnLongClickListener(longClickListener);


        layoutParams = new LayoutParams((int) (screenWidth * 0.15), (int) (screenHeight * 0.07));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = (int) (screenWidth * 0.08);
        leftButton.setLayoutParams(layoutParams);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        leftButton.setOnLongClickListener(longClickListener);


        layoutParams = new LayoutParams((int) (screenWidth * 0.15), (int) (screenHeight * 0.07));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = (int) (screenWidth * 0.31);
        rightButton.setLayoutParams(layoutParams);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setOnLongClickListener(longClickListener);

        layoutParams = new LayoutParams((int) (screenWidth * 0.15), (int) (screenHeight * 0.07));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = (int) (screenWidth * 0.54);
        restoreButton.setLayoutParams(layoutParams);
        restoreButton.setVisibility(View.VISIBLE);
        restoreButton.setOnClickListener(this);
        restoreButton.setOnLongClickListener(longClickListener);


        layoutParams = new LayoutParams((int) (screenWidth * 0.15), (int) (screenHeight * 0.07));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = (int) (screenWidth * 0.77);
        recogButton.setLayoutParams(layoutParams);
        recogButton.setVisibility(View.VISIBLE);
        recogButton.setOnClickListener(this);
        recogButton.setOnLongClickListener(longClickListener);

        layoutParams = new LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Ids are looked up by resource name at runtime rather than through generated constants; a
        // name that is not found yields 0. Here the OCR button is placed directly above the
        // ocr_view text.
        int resourceId = getResources().getIdentifier("ocr_view", "id", getApplication().getPackageName());
        layoutParams.addRule(RelativeLayout.ABOVE, resourceId);
        ocrButtonView.setLayoutParams(layoutParams);
        ocrButtonView.setOnClickListener(this);
        // The OCR button and its text stay hidden until a crop finishes, when state 8 at progress
        // 100 shows them.
        ocrButtonView.setVisibility(View.GONE);


        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = (int) (screenHeight * 0.03);
        ocrTextView.setLayoutParams(layoutParams);
        ocrTextView.setVisibility(View.GONE);


        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A top margin of 92% puts the progress bar where the 8%-high bottom bar sits; the bar is
        // hidden while a crop runs.
        layoutParams.topMargin = (int) (screenHeight * 0.92);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setVisibility(View.GONE);


        // The corner size is 10% of the width, for example 108 px on a 1080-wide screen. Static,
        // so other classes read the same value.
        cornerSize = (int) (screenWidth * 0.1);
        focusCornerView = new GuideLineView(this, (float) (screenWidth * 0.03));
        imageContainer.addView(focusCornerView);


        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Offsets the magnifier guide from the corner: on a 1080-wide screen (108 + 5) - 16.2 =
        // 96.8, truncated to 96 px for both margins.
        layoutParams.leftMargin = (int) ((float) (cornerSize + 5) - ((float) (screenWidth * 0.015)));
        layoutParams.topMargin = (int) ((float) (cornerSize + 5) - ((float) (screenWidth * 0.015)));
        focusCornerView.setLayoutParams(layoutParams);
        focusCornerView.setVisibility(View.GONE);


        scanRayView = new ImageView(this);
        imageContainer.addView(scanRayView);


        // The scan ray covers 80% by 60% of the screen, centred horizontally (10% margin each
        // side) and starting 20% down. The OCR button animates it.
        layoutParams = new LayoutParams(
                (int) (0.8 * screenWidth),
                (int) (0.6 * screenHeight));
        layoutParams.leftMargin = (int) (screenWidth * 0.1);
        layoutParams.topMargin = (int) (screenHeight * 0.2);
        resourceId = getResources().getIdentifier("kakalib_scan_ray", "drawable", getApplication().getPackageName());
        scanRayView.setBackgroundResource(resourceId);
        scanRayView.setLayoutParams(layoutParams);
        scanRayView.setVisibility(View.GONE);

        // Gestures on the container move the overlay's handles and report to uiHandler, which
        // drives states 2, 3, 5 and 6 in handleState.
        imageContainer.setOnTouchListener(new ImageTouchListener(editView,
                uiHandler));
    }

    /**
     * Called from state 9 once the image has loaded, so a new PreviewLayoutChangeListener is
     * registered each time that state arrives.
     */
    private void addLayoutListener() {
        imageContainer.addOnLayoutChangeListener(new PreviewLayoutChangeListener(this));
    }

    /**
     * Binds the views by resource name, then creates a fresh CropOverlayView and starts displaying
     * imagePath into it. handleBack calls this again after a crop, so editView is replaced by a
     * new overlay and the original picture is shown again, not resultPath.
     */
    private void findViews() {
        int resourceId = getResources().getIdentifier(
                "re_image_process_bottom", "id", getPackageName());
        // 初始化底部控制栏
        bottomBar = (RelativeLayout) findViewById(resourceId);
        // 初始化图片显示区域
        resourceId = getResources().getIdentifier(
                "re_image_processing", "id", getPackageName());
        imageContainer = (RelativeLayout) findViewById(resourceId);

        // 初始化底部状态栏
        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_back", "id", getPackageName());
        backButton = (CustomButton) findViewById(resourceId);
        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_left", "id", getPackageName());
        leftButton = (CustomButton) findViewById(resourceId);
        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_right", "id", getPackageName());
        rightButton = (CustomButton) findViewById(resourceId);
        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_restore", "id", getPackageName());
        restoreButton = (CustomButton) findViewById(resourceId);
        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_startrecog", "id", getPackageName());
        recogButton = (CustomButton) findViewById(resourceId);

        // 进度监视条
        resourceId = getResources().getIdentifier(
                "iv_ImageProcessing_progressBar", "id", getPackageName());
        progressBar = (ProgressBar) findViewById(resourceId);


        resourceId = getResources().getIdentifier("ocr_btn", "id", getPackageName());
        ocrButtonView = (ImageView) findViewById(resourceId);


        resourceId = getResources().getIdentifier("ocr_view", "id", getPackageName());
        ocrTextView = (TextView) findViewById(resourceId);


        resourceId = getResources().getIdentifier("re_image_processing", "id", getPackageName());
        imageContainer = (RelativeLayout) findViewById(resourceId);


        resourceId = getResources().getIdentifier("iv_ImageProcessing_picture", "id", getPackageName());
        pictureView = (ImageView) findViewById(resourceId);
        progressBar.setVisibility(View.GONE);

        // The new overlay fills at least the whole screen. Its handles stay hidden and it does not
        // recompute until state 9 reports that loading has finished.
        editView = new CropOverlayView(getApplicationContext());
        editView.setMinimumHeight(screenHeight);
        editView.setMinimumWidth(screenWidth);
        imageContainer.addView(editView);
        editView.showHandles = false;
        editView.needsRecompute = false;
        ImageDisplayHelper imageDisplayHelper = ImageDisplayHelper.create(this, screenWidth,
                uiHandler, imageContainer);
        imageDisplayHelper.display(imagePath, pictureView, editView);

    }

    /**
     * Finds the views and starts the background image loading.
     */
    private void initAndStart() {

        findViews();

        // Views must exist before this thread starts, because its completion reaches state 9,
        // which uses editView and dismisses progressDialog.
        imageLoadThread = new Thread(new ImageLoadRunnable(this));
        imageLoadThread.start();

    }

    /**
     * Copies each overlay handle into the static pointsX and pointsY arrays, which handleBack
     * later restores from. The loop runs over pointsX.length, so handles must hold at least that
     * many entries.
     */
    private void syncPointsToView() {
        // 将控件顶点坐标同步到静态坐标数组
        for (int i = 0; i < CropOverlayView.pointsX.length; i++) {
            CropOverlayView.pointsX[i] = editView.handles.get(i).x;
            CropOverlayView.pointsY[i] = editView.handles.get(i).y;
        }
    }

    /**
     * After a crop, back discards the cropped image and rebuilds the views with the saved outline;
     * otherwise it resets the static rotation and closes the activity.
     */
    private void handleBack() {
        if (resultReady) {
            // 清除裁剪完成标志
            resultReady = false;
            // Removes the cropped image from the overlay before findViews replaces it with a new
            // one.
            editView.image = null;
            editView.invalidate();
            // 复原页面布局信息
            findViews();
            // 复原页面控件显示
            editView.showHandles = true;
            editView.needsRecompute = false;
            editView.firstRun = false;
            // Restores the outline, saved by syncPointsToView, onto the freshly built overlay;
            // firstRun is false here, unlike the state 9 setup.
            editView.setPoints(CropOverlayView.pointsX, CropOverlayView.pointsY);
            layoutViews();
            editView.invalidate();

        } else {
            // 初始化图片旋转量
            ImageDisplayHelper.rotation = 0;
            finish();
        }
    }

    /**
     * Updates the views according to the given state code.
     */
    public void handleState(int state) {
        // Code 2 shows the corner guide and hides back only while the overlay's magnifier is on;
        // code 3 always restores both.
        if (state == 2) {// 显示放大镜视图
            if (editView.showMagnifier) {
                focusCornerView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
            }
        } else if (state == 3) {// 隐藏放大镜视图

            focusCornerView.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);

        } else if (state == 5) {// 重新计算顶点并应用偏移
            System.out.println("弹出");
            // State 5 rebuilds the outline in originX and originY from the backup points, scale
            // and screen size. It then shifts each handle by half the offset; offsetX = 41 uses 41
            // / 2 = 20 in integer division, moving handles 20 px left.
            GeometryUtils.computeLines(CropOverlayView.backupX, CropOverlayView.backupY, ImageProcessingActivity.scale, this.screenWidth, this.screenHeight, CropOverlayView.originX, CropOverlayView.originY);
            for (int i = 0; i < editView.handles.size(); i++) {
                editView.handles.get(i).x = CropOverlayView.originX[i] - offsetX / 2;
                editView.handles.get(i).y = CropOverlayView.originY[i] - offsetY / 2;
            }
            // Keeps the static point arrays matched to the moved handles, so a later back restores
            // this outline.
            syncPointsToView();
        } else if (state == 6) {// 重新计算顶点并重设

            System.out.println("隐藏");
            // State 6 rebuilds the outline in the same way but places it on the overlay with no
            // offset.
            GeometryUtils.computeLines(CropOverlayView.backupX, CropOverlayView.backupY, ImageProcessingActivity.scale, this.screenWidth, this.screenHeight, CropOverlayView.originX, CropOverlayView.originY);
            editView.setPoints(CropOverlayView.originX, CropOverlayView.originY);
            syncPointsToView();
        } else if (state == 7) {
            //图片重绘

            editView.needsRecompute = true;
            // State 7 is posted after the restore button selects the next frame lines; it flags
            // the overlay to recompute and redraw from them.
            editView.restoring = true;
        } else if (state == 8) {//剪切

            // State 8 reports crop progress from the progress field. Below 100 the overlay shows
            // processedBitmap as an intermediate image; at exactly 100 the cropped file at
            // resultPath is displayed and the controls for recognition appear.
            editView.landscape = true;
            progressBar.setProgress(progress);
            isDirty = true;
            if (progress == 100) {
                ImageDisplayHelper imageDisplayHelper = ImageDisplayHelper.create(this, screenWidth,
                        uiHandler, imageContainer);
                imageDisplayHelper.display(resultPath, pictureView, editView);

                cropImagesThread.interrupt();
                // The media-scanner broadcast makes the new cropped file visible to other apps,
                // such as the gallery.
                File file = new File(resultPath);
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                this.sendBroadcast(intent);
                cropImagesThread.interrupt();
                progressDialog.dismiss();
                progressBar.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                ocrButtonView.setVisibility(View.VISIBLE);
                ocrTextView.setVisibility(View.VISIBLE);
                // 标志裁剪结束
                resultReady = true;
                // 忙标志
                isBusy = false;

            } else {
                editView.image = processedBitmap;
            }

        } else if (state == 9) {

            // State 9 arrives when the image has loaded: the loader thread is interrupted, the
            // wait dialog closes, and the overlay shows handles and computes its first outline.
            imageLoadThread.interrupt();
            progressDialog.dismiss();
            // 显示图片框架，标记控件初始化
            editView.showHandles = true;
            editView.firstRun = true;
            editView.needsRecompute = true;
            layoutViews();
            addLayoutListener();
        }
        // Every state ends with a redraw, so flag changes above take effect on screen.
        editView.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with one button's id looked up by name. The checks
        // are separate ifs rather than else-ifs, so a click runs only the branch whose id matches.
        int id = v.getId();
        int resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_left", "id", getPackageName());
        if (resourceId == id) {
            CustomButton.enabled = false;
            editView.needsRecompute = true;
            ImageDisplayHelper.normalize();
            // 照片旋转
            ImageDisplayHelper.rotation -= 90;

            // 角度归零
            if (ImageDisplayHelper.rotation == -360
                    || ImageDisplayHelper.rotation == 360) {
                // Rotation stays a multiple of 90 between -270 and 270: three left turns from 0
                // give -270, and a fourth gives -360, which becomes 0.
                ImageDisplayHelper.rotation = 0;
            }
            // 旋转修正点坐标
            elapsedTime = System.currentTimeMillis();
            // The engine's frame lines are turned by the same angle as the picture, and the call's
            // duration in milliseconds is kept in elapsedTime. Only this left turn is timed.
            ocrEngine.RotateFrameLines(-90, rotatedLinesFirst, rotatedLinesSecond, rotateResult);
            elapsedTime = System.currentTimeMillis() - elapsedTime;
            editView.invalidate();


        }
        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_right", "id", getPackageName());
        // The right turn mirrors the left one with +90, applied both to the static rotation and to
        // the engine's frame lines.
        if (resourceId == id) {
            CustomButton.enabled = false;
            editView.needsRecompute = true;
            ImageDisplayHelper.normalize();
            // 照片旋转
            ImageDisplayHelper.rotation += 90;

            // 角度归零
            if (ImageDisplayHelper.rotation == -360
                    || ImageDisplayHelper.rotation == 360) {
                ImageDisplayHelper.rotation = 0;
            }
            // 旋转修正点坐标
            ocrEngine.RotateFrameLines(90, rotatedLinesFirst, rotatedLinesSecond, rotateResult);
            editView.invalidate();

        }
        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_back", "id", getPackageName());
        if (resourceId == id) {
            CustomButton.enabled = true;
            imageContainer.setOnTouchListener(new ImageTouchListener(editView, uiHandler));
            handleBack();
        }

        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_startrecog", "id", getPackageName());
        if (resourceId == id) {
            // Cropping starts only when the overlay's first highlight flag is 1; any other value
            // shows the no_scan message and changes nothing.
            boolean isHighlighted = editView.highlightFlagA[0] == 1;
            if (isHighlighted) {
                backButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                restoreButton.setVisibility(View.GONE);
                recogButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                // Hiding the toolbar and removing the touch listener stops the outline being
                // edited while the crop thread runs, and isBusy blocks the back key.
                imageContainer.setOnTouchListener(null);
                isBusy = true;
                editView.showHandles = false;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(0);
                // Progress is then reported through state 8, which shows resultPath once progress
                // reaches 100.
                cropImagesThread = new Thread(new CropImagesRunnable(
                        this));
                cropImagesThread.start();
            } else {
                int stringId = getResources().getIdentifier("no_scan", "string", getApplication().getPackageName());
                Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
            }

        }

        resourceId = getResources().getIdentifier(
                "ivbtn_ImageProcessing_restore", "id", getPackageName());
        if (resourceId == id) {
            CustomButton.enabled = false;
            int drawableId;
            // Toggles edge mode and its icon: when the mode was on, the magnetic icon is shown and
            // the mode turns off, and the reverse otherwise. The static flag keeps the choice
            // until onDestroy resets it.
            if (useMagnetic) {
                drawableId = getResources().getIdentifier("image_processing_magnetic", "drawable", getPackageName());
                restoreButton.setImageResource(drawableId);
                useMagnetic = false;
            } else {
                useMagnetic = true;
                drawableId = getResources().getIdentifier("image_processing_maxedge", "drawable", getPackageName());
                restoreButton.setImageResource(drawableId);
            }// 重新划线

            // Asks the engine for the next candidate frame lines, with highlightFlagB receiving
            // its output.
            ocrEngine.SelectNextFrameLines(frameLinesFirst,
                    frameLinesSecond, editView.highlightFlagB);
            // Posting what 7 through the handler queue means the overlay is flagged for recompute
            // after this click returns, rather than during it.
            Message msg = new Message();
            msg.what = 7;
            uiHandler.sendMessage(msg);

        }
        if (getResources().getIdentifier("ocr_btn", "id",
                getPackageName()) == id) {
            scanRayView.setVisibility(View.VISIBLE);
            ocrButtonView.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            isBusy = true;
            // The ray scales vertically from 0 to full height over 1200 ms and restarts without
            // end, so it sweeps top to bottom while RecognizeRunnable works in the background.
            ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1);
            animation.setRepeatCount(ScaleAnimation.INFINITE);
            animation.setRepeatMode(ScaleAnimation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1200);
            scanRayView.startAnimation(animation);
            Thread recognizeThread = new Thread(new RecognizeRunnable(this));
            recognizeThread.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int layoutId = getResources().getIdentifier(
                "activity_image_processing", "layout", getPackageName());
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(layoutId);
        intent = getIntent();
        // The intent's ImagePath extra replaces the default folder path; when the extra is absent
        // the result is null.
        imagePath = intent.getStringExtra("ImagePath");
        // The is_Camera extra decides both whether earlier activities are finished here and
        // whether onDestroy deletes the image file.
        isFromCamera = intent.getBooleanExtra("is_Camera", false);
        System.out.println("图片路径：" + imagePath);
        // This dialog stays up until state 9 reports that the image has loaded.
        progressDialog = ProgressDialog.show(this, "", "正在处理");
        // 设置透明状态栏和导航栏
        if (Build.VERSION.SDK_INT > 18) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (isFromCamera) {
            // 当图片是从相机来的，则清除启动过的activity实例
            ActivityStack.getInstance().finishAll();
        }
        // 将当前activity加入栈
        ActivityStack.getInstance().addActivity(this);

        // The engine must be initialised here, before any button calls RotateFrameLines or
        // SelectNextFrameLines; onDestroy releases it.
        ocrEngine.InitOcrEngine(engineDataPath, null);// 识别内核初始化
        System.out.println("初始化完成");
        String versionNumber = ocrEngine.GetVersionNumber();
        System.out.println("核心版本号：" + versionNumber);
        // The screen is measured before initAndStart, because findViews and layoutViews size every
        // view from these values.
        CameraUtils.measureScreen(this);
        screenWidth = CameraUtils.screenWidth;
        screenHeight = CameraUtils.screenHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no pixels (null) and only fills outWidth
        // and outHeight, which become the static image size.
        options.inJustDecodeBounds = true;
        sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        initAndStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are recycled and their references dropped; each check skips a bitmap that
        // is null or already recycled.
        if ((sourceBitmap != null) && (!sourceBitmap.isRecycled())) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if ((processedBitmap != null) && (!processedBitmap.isRecycled())) {
            processedBitmap.recycle();
            processedBitmap = null;
        }
        // A picture taken by the camera is a temporary file, so it is deleted when this screen
        // closes.
        if (isFromCamera) {
            File file = new File(imagePath);
            file.delete();
        }
        // 消除所有未执行的Handler
        uiHandler.removeCallbacksAndMessages(null);
        System.out.println("开始释放核心");
        // Releases the engine initialised in onCreate.
        ocrEngine.UninitOcrEngine();// 识别内核注销
        System.out.println("释放完成");
        // A screen closed by the result screen leaves no turn and no restore state for the next picture.
        ImageDisplayHelper.rotation = 0;
        useMagnetic = true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While a crop or recognition runs, back is neither consumed nor passed to super, so
            // the outline is not reset and the screen does not close.
            if (!isBusy) {
                imageContainer
                        .setOnTouchListener(new ImageTouchListener(editView, uiHandler));
                handleBack();
                return true;
            }
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Immersive mode is reapplied on every resume, so system bars hidden before the activity
        // left the foreground are hidden again.
        super.onResume();
        // 设置immersive模式
        CameraUtils.hideSystemUi(getWindow().getDecorView());
    }
}
