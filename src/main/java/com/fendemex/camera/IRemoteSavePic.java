package com.fendemex.camera;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. The proxy and the stub must keep the same parameter order.
 */
public interface IRemoteSavePic extends IInterface
{
	/**
	 * 根据给定的字符串和整型变量来处理图片并且保存处理后的图片
	 * 
	 * @param path
	 *            图片文件的路径
	 * @param rotation
	 *            ORIENTATION
	 * @throws RemoteException
	 */
	public void savePicture(String path, int rotation) throws RemoteException;

}
