// A stand-in for the vendor's native document engine (a native SDK that can't be had): frames, turns and crops are computed here, recognition is handed to Debian's tesseract.
package com.kernal.mobiledoc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The document engine. Its state is process-wide, as a native engine's is: every instance sees the
 * same picture and frame. Frames are eight handles (0 top-left, 1 top-centre, 2 top-right,
 * 3 middle-right, 4 bottom-right, 5 bottom-centre, 6 bottom-left, 7 middle-left) in pixels of the
 * picture as turned.
 */
public class wtAPIMobileDoc {
	private static String dataPath;
	private static int users;
	private static Bitmap picture;
	/** Accumulated clockwise turn (0, 90, 180, 270) and the turned picture's size. */
	private static int turn, width, height;
	private static int[] pointX = new int[2], pointY = new int[2];
	/** The current frame and the detected frame (as mode 1 set it, turned with the picture), null until set. */
	private static int[] frameX, frameY, lastX, lastY;
	private static int held = -1;
	private static String lastCrop;
	private static String language = "chi_sim";
	private static int pageSegmentation = 6;
	private static String result = "";

	public int InitOcrEngine(String dataPath, String unused) {
		wtAPIMobileDoc.dataPath = dataPath;
		users++;
		return 0;
	}

	/** Forgets the picture and frames once every user has let go. */
	public int UninitOcrEngine() {
		if (--users <= 0) {
			users = 0;
			picture = null;
			frameX = frameY = lastX = lastY = null;
			held = -1;
			result = "";
		}
		return 0;
	}

	/** The first line of tesseract's version output. */
	public String GetVersionNumber() {
		try {
			Process process = new ProcessBuilder("tesseract", "--version").redirectErrorStream(true).start();
			String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			process.waitFor();
			return text.trim().split("\n")[0];
		} catch (IOException | InterruptedException e) {
			return "";
		}
	}

	public int LoadImageFile(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return 1;
		}
		picture = bitmap;
		turn = 0;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		frameX = frameY = lastX = lastY = null;
		held = -1;
		lastCrop = null;
		return 0;
	}

	/** Two points in picture pixels. */
	public int SetScreenCoord(int x1, int y1, int x2, int y2) {
		pointX = new int[] { x1, x2 };
		pointY = new int[] { y1, y2 };
		return 0;
	}

	/**
	 * Mode 1 sets the frame to the rectangle of the last two points; mode 0 acts on a touch at the
	 * first point (touchState 0 down, 2 move, 1 up). Returns nonzero on a move with no handle held.
	 */
	public int GetFrameLines(int mode, int touchState, int checkState, int frameMode, int[] xs,
			int[] ys, int[] flagA, int[] handleIndex, int[] count) {
		int x = pointX[0], y = pointY[0];
		if (mode == 1) {
			frameX = new int[8];
			frameY = new int[8];
			int left = Math.min(x, pointX[1]), right = Math.max(x, pointX[1]);
			int top = Math.min(y, pointY[1]), bottom = Math.max(y, pointY[1]);
			setRect(frameX, frameY, left, top, right, bottom);
			lastX = frameX.clone();
			lastY = frameY.clone();
			held = -1;
		} else {
			if (frameX == null) {
				return 1;
			}
			if (touchState == 0) {
				held = nearestHandle(x, y, 0.1 * Math.max(width, height));
			} else if (touchState == 2) {
				if (held < 0) {
					return 2;
				}
				moveHandle(held, x, y);
			} else {
				held = -1;
			}
			handleIndex[0] = held;
		}
		System.arraycopy(frameX, 0, xs, 0, 8);
		System.arraycopy(frameY, 0, ys, 0, 8);
		flagA[0] = isConvex() ? 1 : 0;
		count[0] = 8;
		return 0;
	}

	/** Turns the picture and the frames by a multiple of 90 degrees, positive clockwise. */
	public int RotateFrameLines(int degrees, int[] xs, int[] ys, int[] result) {
		if (picture == null) {
			return 1;
		}
		for (int k = ((degrees / 90) % 4 + 4) % 4; k > 0; k--) {
			turnClockwise(frameX, frameY);
			turnClockwise(lastX, lastY);
			int w = width;
			width = height;
			height = w;
			turn = (turn + 90) % 360;
		}
		held = -1;
		if (frameX != null) {
			System.arraycopy(frameX, 0, xs, 0, 8);
			System.arraycopy(frameY, 0, ys, 0, 8);
		}
		result[0] = 1;
		return 0;
	}

	/** Gives the whole picture while the detected frame is shown, and the detected frame otherwise. */
	public int SelectNextFrameLines(int[] xs, int[] ys, int[] flagB) {
		if (picture == null) {
			return 1;
		}
		if (lastX != null && !(Arrays.equals(frameX, lastX) && Arrays.equals(frameY, lastY))) {
			frameX = lastX.clone();
			frameY = lastY.clone();
		} else {
			frameX = new int[8];
			frameY = new int[8];
			setRect(frameX, frameY, 0, 0, width, height);
		}
		held = -1;
		System.arraycopy(frameX, 0, xs, 0, 8);
		System.arraycopy(frameY, 0, ys, 0, 8);
		flagB[0] = 1;
		return 0;
	}

	/** Writes the frame's bounding box, clipped to the turned picture, as a JPEG at path. */
	public int GetCropImages(String path, int[] progress) {
		if (picture == null || frameX == null) {
			return 1;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(turn);
		Bitmap turned = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
		int left = Math.max(0, min(frameX)), top = Math.max(0, min(frameY));
		int right = Math.min(turned.getWidth(), max(frameX));
		int bottom = Math.min(turned.getHeight(), max(frameY));
		if (right <= left || bottom <= top) {
			return 2;
		}
		Bitmap crop = Bitmap.createBitmap(turned, left, top, right - left, bottom - top);
		try (FileOutputStream out = new FileOutputStream(path)) {
			if (!crop.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return 3;
			}
		} catch (IOException e) {
			return 3;
		}
		lastCrop = path;
		progress[0] = 1;
		return 0;
	}

	/** 0 Chinese, 2 English. */
	public int SetLanguage(int language) {
		wtAPIMobileDoc.language = language == 2 ? "eng" : "chi_sim";
		return 0;
	}

	/** 0 magazine, 1 newspaper, 2 simple. */
	public int SetLayoutMethod(int method) {
		pageSegmentation = method == 2 ? 6 : 3;
		return 0;
	}

	/** Recognises the last crop with tesseract. */
	public int RecognizeDoc() {
		result = "";
		if (lastCrop == null || !new File(lastCrop).isFile()) {
			return 1;
		}
		List<String> command = new ArrayList<String>(Arrays.asList("tesseract", lastCrop, "stdout",
				"-l", language, "--psm", String.valueOf(pageSegmentation)));
		File words = dataPath == null ? null : new File(dataPath, "dictionary.txt");
		if (words != null && words.isFile()) {
			command.add("--user-words");
			command.add(words.getPath());
		}
		try {
			Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (process.waitFor() != 0) {
				return 2;
			}
			result = text.trim();
			return 0;
		} catch (IOException | InterruptedException e) {
			return 3;
		}
	}

	public String GetRecogResults(int[] length) {
		length[0] = result.length();
		return result;
	}

	private static void setRect(int[] xs, int[] ys, int left, int top, int right, int bottom) {
		int[] x = { left, (left + right) / 2, right, right, right, (left + right) / 2, left, left };
		int[] y = { top, top, top, (top + bottom) / 2, bottom, bottom, bottom, (top + bottom) / 2 };
		System.arraycopy(x, 0, xs, 0, 8);
		System.arraycopy(y, 0, ys, 0, 8);
	}

	/** The handle nearest (x, y) within tolerance, -1 if none. */
	private static int nearestHandle(int x, int y, double tolerance) {
		int nearest = -1;
		double best = tolerance;
		for (int i = 0; i < 8; i++) {
			double d = Math.hypot(frameX[i] - x, frameY[i] - y);
			if (d <= best) {
				best = d;
				nearest = i;
			}
		}
		return nearest;
	}

	/** A corner moves alone; a middle handle moves its side's two corners along the side's normal. */
	private static void moveHandle(int index, int x, int y) {
		if (index % 2 == 0) {
			frameX[index] = x;
			frameY[index] = y;
		} else {
			int a = index - 1, b = (index + 1) % 8;
			double dx = frameX[b] - frameX[a], dy = frameY[b] - frameY[a];
			double length = Math.hypot(dx, dy);
			int shiftX = x - frameX[index], shiftY = y - frameY[index];
			if (length > 0) {
				double along = (shiftX * -dy + shiftY * dx) / length;
				shiftX = (int) Math.round(along * -dy / length);
				shiftY = (int) Math.round(along * dx / length);
			}
			frameX[a] += shiftX;
			frameY[a] += shiftY;
			frameX[b] += shiftX;
			frameY[b] += shiftY;
		}
		for (int i = 1; i < 8; i += 2) {
			frameX[i] = (frameX[i - 1] + frameX[(i + 1) % 8]) / 2;
			frameY[i] = (frameY[i - 1] + frameY[(i + 1) % 8]) / 2;
		}
	}

	/** True while every turn along the four corners goes the same way. */
	private static boolean isConvex() {
		int sign = 0;
		for (int k = 0; k < 4; k++) {
			int a = 2 * k, b = (a + 2) % 8, c = (a + 4) % 8;
			long cross = (long) (frameX[b] - frameX[a]) * (frameY[c] - frameY[b])
					- (long) (frameY[b] - frameY[a]) * (frameX[c] - frameX[b]);
			int s = Long.signum(cross);
			if (s == 0 || (sign != 0 && s != sign)) {
				return false;
			}
			sign = s;
		}
		return true;
	}

	/** (x, y) in the width x height picture goes to (height - y, x); index 0 stays top-left. */
	private static void turnClockwise(int[] xs, int[] ys) {
		if (xs == null) {
			return;
		}
		int[] x = xs.clone(), y = ys.clone();
		for (int i = 0; i < 8; i++) {
			xs[(i + 2) % 8] = height - y[i];
			ys[(i + 2) % 8] = x[i];
		}
	}

	private static int min(int[] values) {
		return Math.min(Math.min(values[0], values[2]), Math.min(values[4], values[6]));
	}

	private static int max(int[] values) {
		return Math.max(Math.max(values[0], values[2]), Math.max(values[4], values[6]));
	}
}
