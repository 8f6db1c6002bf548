/*
 * Service-side Binder base for IRemoteSavePic; subclasses supply savePicture. The descriptor
 * string has to match the proxy's token, or enforceInterface rejects the call. The read order here
 * (string, then int) has to match the proxy's writes.
 */
package com.fendemex.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteSavePicStub extends Binder implements IRemoteSavePic
{
	static final int TRANSACTION_savePicture = 1;

	public RemoteSavePicStub()
	{
		this.attachInterface(this, "com.fendemex.camera.RemoteSavePic");
	}

	/**
	 * A null binder gives null. A binder living in this process yields its local object directly,
	 * and any other binder is wrapped in a RemoteSavePicProxy.
	 */
	public static IRemoteSavePic asInterface(IBinder obj)
	{
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.fendemex.camera.RemoteSavePic");
		if (iin != null && iin instanceof IRemoteSavePic) {
			return (IRemoteSavePic) iin;
		}
		return new RemoteSavePicProxy(obj);
	}

	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch (code) {
		// Answers the framework's descriptor query with the same interface string.
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.fendemex.camera.RemoteSavePic");
			return true;
		}
		case TRANSACTION_savePicture: {
			data.enforceInterface("com.fendemex.camera.RemoteSavePic");
			String path = data.readString();
			int rotation = data.readInt();
			this.savePicture(path, rotation);
			reply.writeNoException();
			return true;
		}
		default: {
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		}
	}

}
