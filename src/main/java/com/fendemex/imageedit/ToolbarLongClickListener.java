/*
 * Gives a short toast hint on long-press of the image processing toolbar buttons by comparing the
 * pressed view's id with ids resolved by name. The restore button's hint switches on
 * ImageProcessingActivity.useMagnetic, which the touch listener clears when a release selects no
 * handle.
 */
package com.fendemex.imageedit;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.fendemex.camera.ImageProcessingActivity;

public class ToolbarLongClickListener implements View.OnLongClickListener {
	private Context context;

	public ToolbarLongClickListener(Context context) {
		this.context = context;
	}

	/**
	 * Ids and strings are looked up through getIdentifier on every long press; a view matching
	 * none of the five ids shows no toast but still consumes the press.
	 */
	@Override
	public boolean onLongClick(View view) {
		// 提示向左旋转
		if (context.getResources().getIdentifier(
				"ivbtn_ImageProcessing_left", "id",
				context.getPackageName()) == view.getId()) {
			Toast.makeText(
					context,
					context.getString(context.getResources()
							.getIdentifier("rotate_left", "string",
									context.getPackageName())),
					Toast.LENGTH_SHORT).show();
		} else if (context.getResources().getIdentifier(
				"ivbtn_ImageProcessing_right", "id",
				context.getPackageName()) == view.getId()) {// 提示向右旋转
			Toast.makeText(
					context,
					context.getString(context.getResources()
							.getIdentifier("rotate_right", "string",
									context.getPackageName())),
					Toast.LENGTH_SHORT).show();
		} else if (context.getResources().getIdentifier(
				"ivbtn_ImageProcessing_back", "id",
				context.getPackageName()) == view.getId()) {// 提示返回
			Toast.makeText(
					context,
					context.getString(context.getResources().getIdentifier(
							"btn_back", "string", context.getPackageName())),
					Toast.LENGTH_SHORT).show();
		} else if (context.getResources().getIdentifier(
				"ivbtn_ImageProcessing_startrecog", "id",
				context.getPackageName()) == view.getId()) {// 开始识别
			Toast.makeText(
					context,
					context.getString(context.getResources().getIdentifier(
							"start_scan", "string", context.getPackageName())),
					Toast.LENGTH_SHORT).show();
		} else if (context.getResources().getIdentifier(
				"ivbtn_ImageProcessing_restore", "id",
				context.getPackageName()) == view.getId()) {// 提示文档校正按钮
			// Shows the checkall text while magnetic mode is on, otherwise suto_check.
			if (ImageProcessingActivity.useMagnetic) {
				Toast.makeText(context,
						context.getString(context.getResources().getIdentifier(
								"checkall", "string", context.getPackageName())),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						context,
						context.getString(context.getResources()
								.getIdentifier("suto_check", "string",
										context.getPackageName())),
						Toast.LENGTH_SHORT).show();

			}

		}
		// Returning true consumes the long press, so the normal click does not also fire on
		// release.
		return true;
	}

}
