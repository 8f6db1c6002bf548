/*
 * Service-side savePicture. It decodes the file at path, rotates the bitmap by the given degrees,
 * and overwrites the file as a JPEG at quality 80. It then broadcasts "CloseAniMation" with the
 * path, which the camera's receiver uses to open the processing screen.
 */
package com.fendemex.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class RemoteSavePicImpl extends RemoteSavePicStub
{
	final SavePictureService service;

	public RemoteSavePicImpl(final SavePictureService service)
	{
		this.service = service;
	}

	@Override
	public void savePicture(String path, int rotation)
	{
		this.service.bitmap = BitmapFactory.decodeFile(path);
		this.service.bitmap = SavePictureService.rotateBitmap(this.service.bitmap, rotation);
		final File file = new File(path);
		// The old file is removed before the stream reopens the same path.
		if (file.exists()) {
			file.delete();
		}
		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			this.service.bitmap.compress(Bitmap.CompressFormat.JPEG,
					80, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The broadcast is sent even when writing failed, since the catch only logs.
		this.service.sendBroadcast(new Intent("CloseAniMation").putExtra("path", path));
	}

}
