/*
 * Handles the captured JPEG. It picks the rotation from the sensor-derived orientation, creates
 * the picture folder if needed, and saves the data under a timestamped name. It then binds
 * SavePictureService so the saved file can be rotated. The chosen degree and path are left on the
 * activity for SaveServiceConnection to read once bound.
 */
package com.fendemex.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;

import com.fendemex.utils.CameraUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class PictureTakenCallback implements Camera.PictureCallback
{
	final CameraActivity activity;

	PictureTakenCallback(final CameraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		try {
			// One device model gets rotations offset by 180 degrees from all others. For example,
			// orientation 0 maps to 270 there and to 90 elsewhere.
			if ("Nexus 5X".equals(Build.MODEL)) {
				if (activity.orientation == 0) {
					// pictureDegree holds the rotation in degrees that is later passed to
					// savePicture.
					activity.pictureDegree = 270;
				} else if (activity.orientation == 2) {
					activity.pictureDegree = 90;
				} else if (activity.orientation == 3) {
					activity.pictureDegree = 0;
				} else {
					// The final else covers orientation 1 and any unexpected value.
					activity.pictureDegree = 180;
				}
			} else {
				if (activity.orientation == 0) {
					activity.pictureDegree = 90;
				}else if (activity.orientation == 2) {
					activity.pictureDegree = 270;
				} else if (activity.orientation == 3) {
					activity.pictureDegree = 180;
				} else {
					activity.pictureDegree = 0;
				}
			}
			File dir = new File(CameraActivity.cameraDirPath);
			
			if(!dir.exists()) {
				dir.mkdirs(); //如果文件夹不存在，则创建
			}
			// Names have one-second resolution, so two shots within the same second produce the
			// same name and path.
			final String fileName = "Fendemex_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// cameraDirPath is concatenated directly, so it has to end with a path separator.
			activity.picturePath = CameraActivity.cameraDirPath + fileName + ".jpg";
			// The width and height passed are looked up in CameraUtils' size arrays at index
			// pictureChoice.
			CameraActivity.saveImage(activity.getContentResolver(), fileName, System.currentTimeMillis(), 
					0, data, 
					CameraUtils.pictureWidths[activity.pictureChoice], 
					CameraUtils.pictureHeights[activity.pictureChoice], 
					CameraActivity.cameraDirPath);
			
			final Intent startSaveService = new Intent(activity, SavePictureService.class);
			// Binding runs SaveServiceConnection, which rotates and rewrites the file at
			// picturePath.
			activity.bindService(startSaveService, activity.serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			// A failure here is only logged, and the service is then never bound.
			e.printStackTrace();
		}
	}

}
