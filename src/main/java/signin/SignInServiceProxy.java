package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends v2.a_2 {

    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Transaction 12; saveResult must precede signInCallbacks in the parcel.
     */
    public final void signIn(SaveResult saveResult, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel parcel = a();
        v2.c_2.b(parcel, saveResult);
        v2.c_2.c(parcel, signInCallbacks);
        f(12, parcel);
    }
}
