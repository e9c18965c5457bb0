/*
 * Subclasses take a data Parcel from obtainData, write their arguments into it, then pass it to
 * transact, which owns and recycles it from then on.
 */
package signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calling side of a remote interface: each call is one transaction on the binder.
 */
public abstract class BinderProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        // The receiving side's enforceInterface checks this token against its own descriptor and
        // rejects a call meant for another interface.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels are recycled even when the call throws, so callers must not touch data
            // after transact.
            data.recycle();
            reply.recycle();
        }
    }
}
