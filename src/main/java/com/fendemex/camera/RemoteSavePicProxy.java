/*
 * Client-side Binder proxy for IRemoteSavePic. savePicture writes the interface token, path and
 * rotation into a parcel and performs a synchronous transact with TRANSACTION_savePicture.
 * readException then rethrows any exception the service reported.
 */
package com.fendemex.camera;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteSavePicProxy implements IRemoteSavePic
{
	private IBinder remote;

	RemoteSavePicProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public IBinder asBinder()
	{
		return remote;
	}

	public void savePicture(String path, int rotation) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.fendemex.camera.RemoteSavePic");
			_data.writeString(path);
			_data.writeInt(rotation);
			remote.transact(RemoteSavePicStub.TRANSACTION_savePicture, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
