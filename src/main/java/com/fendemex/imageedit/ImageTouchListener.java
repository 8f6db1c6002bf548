/*
 * Feeds touches on the crop overlay into the frame line call of wtAPIMobileDoc and pushes the
 * returned border points back to the overlay. Each event sets touchState (0 down, 2 move, 1 up),
 * which is passed to GetFrameLines together with the static checkState and frameMode and the
 * handleIndex array, whose first entry is read afterwards. Down only runs detection; move and up
 * also copy a status-0 result into the overlay and CropOverlayView's static arrays and send
 * message 2. On up, a handleIndex of -1 turns off magnetic mode and the magnifier and sends
 * message 3.
 */
package com.fendemex.imageedit;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.kernal.mobiledoc.wtAPIMobileDoc;
import com.fendemex.camera.ImageProcessingActivity;
import com.fendemex.utils.GeometryUtils;
import com.fendemex.view.CropOverlayView;
import com.fendemex.view.Point;

public class ImageTouchListener	implements View.OnTouchListener
{
	public int touchCount = 0;
	private CropOverlayView overlayView;	//可编辑的图像预览
	private Handler handler;				//handler对象

	public int lineStatus = -1;				//边界检测结果状态：0成功
	private int touchState;					//触摸状态：0（DOWN）、1（UP）、2（MOVE）
	private Point touchPoint = new Point();	//用于提交触摸坐标点

	private wtAPIMobileDoc docApi = new wtAPIMobileDoc();

	private int[] lineXs = new int[8];		//边界检测的数据结果X坐标集合
	private int[] lineYs = new int[8];		//边界检测的数据结果Y坐标集合	
	/**
	 * One-element array handed to GetFrameLines alongside the coordinate arrays.
	 */
	private int[]	lineCount=new int[1];

	/**
	 * One-element array so the native call can write the selected handle; -1 means none was hit,
	 * and even values 0, 2, 4 and 6 are corners.
	 */
	public int[] handleIndex = { -1 };	//边界检测的判断
	
	public int[] resultXs = new int[8];	//用于显示边界的X集合
	public int[] resultYs = new int[8];	//用于显示边界的Y集合

	/**
	 * Static, so the mode and state are shared by every listener instance.
	 */
	public static int frameMode;		//边界检测的模式
	public static int checkState;			//边界检测的状态

	public ImageTouchListener(CropOverlayView view, Handler h)
	{
		overlayView = view;
		handler = h;
	}

	/**
	 * 边界检测
	 * @param x 触摸点X坐标
	 * @param y 触摸点Y坐标
	 */
	private void detectLines(int x, int y)
	{
		//获取用户点中的哪一个边界点(0,2,4,6为角点，1,3,5,7为中间点)
		GeometryUtils.mapTouchPoint(x, y, overlayView.viewWidth,overlayView.viewHeight);
		// Returns the status kept in lineStatus; processTouch uses the coordinates only when it is
		// 0.
		lineStatus = docApi.GetFrameLines(0, touchState, checkState, frameMode, lineXs, lineYs, overlayView.highlightFlagA,handleIndex, lineCount);
	}

	/**
	 * 根据x，y的触摸坐标去检测边界
	 * @param point 触摸点
	 */
	private void processTouch(Point point)
	{
		detectLines(point.x, point.y);
		if (lineStatus == 0)
		{
			// Raw detection coordinates go into backupX/backupY before computeLines converts them to
			// view coordinates. The pointsX copy below uses its own length, which must not exceed
			// the 8 result entries.
			for (int i=0; i < lineXs.length; i++)
			{
				CropOverlayView.backupX[i] = lineXs[i];
				CropOverlayView.backupY[i] = lineYs[i];
			}
			// Converts the raw coordinates into view coordinates using
			// ImageProcessingActivity.scale and the overlay size, writing into resultXs and
			// resultYs.
			GeometryUtils.computeLines(lineXs, lineYs, ImageProcessingActivity.scale, overlayView.viewWidth,overlayView.viewHeight, resultXs, resultYs);
			overlayView.setPoints(resultXs,resultYs);
			for (int i = 0; i < CropOverlayView.pointsX.length; i++)
			{
				CropOverlayView.pointsX[i] = resultXs[i];
				CropOverlayView.pointsY[i] = resultYs[i];
			}
			// Message 2 tells the handler a new border result is in place.
			Message msg = new Message();
			msg.what = 2;//2表示边界检测的结果
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Down only runs detection, which sets handleIndex for the move events that follow; no
		// points are pushed to the overlay and touchPoint is not updated.
		if (event.getAction() == MotionEvent.ACTION_DOWN)	//触摸屏按下
		{
			touchState = 0;
			// 检测手指坐标位置
			detectLines((int) event.getX(), (int) event.getY());
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)//触摸屏移动
		{
			touchState = 2;
			// 更新当前（x，y）坐标
			touchPoint.x = (int) event.getX();
			touchPoint.y = (int) event.getY();
		
			// 如果触点在角点进入放大镜模式
			
			if (handleIndex[0] == 0 || handleIndex[0] == 2 || handleIndex[0] == 4 || handleIndex[0] == 6)
			{
				overlayView.offsetX = (int) event.getX();
				overlayView.offsetY = (int) event.getY();
				overlayView.showMagnifier = true;
			}
			// 根据touchPoint的坐标对边界进行检测并对相应的handler进行操作
			processTouch(touchPoint);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) //触摸屏离开
		{
			touchState = 1;
			// 更新当前（x，y）坐标
			touchPoint.x = (int) event.getX();
			touchPoint.y = (int) event.getY();

			// 根据touchPoint的坐标对边界进行检测并对相应的handler进行操作
			processTouch(touchPoint);
			
			// Checked after processTouch, so it reflects the detection made for the release point.
			if (handleIndex[0] == -1)
			{
				ImageProcessingActivity.useMagnetic = false;
				overlayView.showMagnifier = false;
				Message msg = new Message();
				msg.what = 3;//3表示抬起时未选中边界点
				handler.sendMessage(msg);
			}
			touchCount = 0;
		}
		// Consuming every event, including down, is what makes Android deliver the later move and
		// up events to this listener.
		return true;
	}
}
