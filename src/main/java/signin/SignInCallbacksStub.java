/*
 * Receiving side of the sign-in callback binder, registered under the ISignInCallbacks descriptor.
 * dispatchTransaction decodes the parcel arguments for each incoming code. Only code 8 is passed
 * on, to onResolveAccount, while codes 3, 4, 6, 7 and 9 are read and dropped.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {

    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // unused results are still read so the parcel position advances
        if (code == 3) {
            ConnectionResult connectionResult = ParcelCodec.readParcelable(parcel, ConnectionResult.CREATOR);
            SignInResponse signInResponse = ParcelCodec.readParcelable(parcel, SignInResponse.CREATOR);
        } else if (code == 4) {
            Status status = ParcelCodec.readParcelable(parcel, Status.CREATOR);
        } else if (code == 6) {
            Status status = ParcelCodec.readParcelable(parcel, Status.CREATOR);
        } else if (code == 7) {
            Status status = ParcelCodec.readParcelable(parcel, Status.CREATOR);
            GoogleSignInAccount googleSignInAccount = ParcelCodec.readParcelable(parcel, GoogleSignInAccount.CREATOR);
        } else if (code == 8) {
            onResolveAccount(ParcelCodec.readParcelable(parcel, ResolveAccountResponse.CREATOR));
        } else if (code != 9) {
            // Unknown codes return false, so the transaction is reported as not handled.
            return false;
        } else {
            TokenResult tokenResult = ParcelCodec.readParcelable(parcel, TokenResult.CREATOR);
        }
        // Each handled code writes an empty no-exception reply before returning true.
        reply.writeNoException();
        return true;
    }
}
