/*
 * Client-side binder proxy for the ISignInService interface. signIn sends a SaveResult and a
 * callbacks binder as transaction 12.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends BinderProxy {

    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(SaveResult saveResult, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelCodec.writeParcelable(parcel, saveResult);
        // The callbacks object goes as a binder so the service can call back into it.
        ParcelCodec.writeBinder(parcel, signInCallbacks);
        transact(12, parcel);
    }
}
