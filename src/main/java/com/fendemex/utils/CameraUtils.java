/*
 * Keeps the display size and the camera's picture sizes in static fields that other code reads, so
 * measureScreen and initPictureSizes must run before those fields are used. measureScreen takes
 * the real display metrics, which include the system bars. hideSystemUi and getOptimalPreviewSize
 * measure again before they use the size. Preview and picture sizes must match an aspect ratio to
 * within 0.01, and every size is used when none match.
 */
package com.fendemex.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen measuring, system UI and camera helpers shared by the screens.
 */
public class CameraUtils {
	/** Size of the whole display in px, filled by measureScreen. */
	public static int screenWidth;
	public static int screenHeight;

	/** The camera's picture sizes of the chosen ratio, filled by initPictureSizes. */
	public static int[] pictureWidths = new int[0];
	public static int[] pictureHeights = new int[0];
	public static String[] pictureSizeNames = new String[0];
	/**
	 * Width of the camera's current picture size when initPictureSizes ran; when that size has
	 * another ratio it is not among pictureWidths.
	 */
	public static int defaultPictureWidth;

	public static void measureScreen(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static void hideSystemUi(Activity activity) {
		measureScreen(activity);
		hideSystemUi(activity.getWindow().getDecorView());
	}

	public static void hideSystemUi(View decorView) {
		// Sticky immersive mode: a swipe shows the bars briefly and they hide again, while the
		// layout flags lay content out as if the bars were absent.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/** The platform's navigation bar width in px, 0 where there is none. */
	public static int getSideBarWidth(Context context) {
		int id = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The supported size of the given ratio whose height is nearest the screen's. */
	public static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> sizes,
			float ratio) {
		measureScreen(activity);
		Camera.Size optimal = null;
		// The first pass takes only sizes of the ratio, the second any size, and it runs only if
		// the first found none. With a screen height of 720, ratio 4/3 and sizes 1920x1080,
		// 1440x1080, 960x720, 640x480, the 4:3 distances are 360, 0 and 240, so 960x720 wins.
		for (boolean ratioMatters : new boolean[] { true, false }) {
			for (Camera.Size size : sizes) {
				if (ratioMatters && !hasRatio(size, ratio)) {
					continue;
				}
				if (optimal == null || Math.abs(size.height - screenHeight)
						< Math.abs(optimal.height - screenHeight)) {
					optimal = size;
				}
			}
			if (optimal != null) {
				break;
			}
		}
		return optimal;
	}

	/** Fills the picture size lists from the camera's sizes of the given ratio (all when none). */
	public static void initPictureSizes(Camera camera, float ratio) {
		List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
		List<Camera.Size> chosen = new ArrayList<Camera.Size>();
		for (Camera.Size size : sizes) {
			if (hasRatio(size, ratio)) {
				chosen.add(size);
			}
		}
		if (chosen.isEmpty()) {
			chosen.addAll(sizes);
		}
		pictureWidths = new int[chosen.size()];
		pictureHeights = new int[chosen.size()];
		pictureSizeNames = new String[chosen.size()];
		for (int i = 0; i < chosen.size(); i++) {
			pictureWidths[i] = chosen.get(i).width;
			pictureHeights[i] = chosen.get(i).height;
			// Names use the multiplication sign, e.g. 4000×3000, and share indexes with the width
			// and height arrays.
			pictureSizeNames[i] = pictureWidths[i] + "×" + pictureHeights[i];
		}
		defaultPictureWidth = camera.getParameters().getPictureSize().width;
	}

	private static boolean hasRatio(Camera.Size size, float ratio) {
		// 4000x3000 gives 1.3333 and passes for 4/3; 1920x1080 gives 1.7778 and does not.
		return Math.abs((float) size.width / size.height - ratio) < 0.01f;
	}

	/**
	 * Always returns null so a caller can clear its field in one step: camera =
	 * releaseCamera(camera).
	 */
	public static Camera releaseCamera(Camera camera) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		return null;
	}

	public static void turnOnTorch(Camera camera) {
		setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
	}

	public static void turnOffTorch(Camera camera) {
		setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
	}

	private static void setFlashMode(Camera camera, String mode) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		// getSupportedFlashModes is null on a camera without flash; an unlisted mode, e.g. torch
		// on a camera listing off, auto, on, leaves the parameters untouched.
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
