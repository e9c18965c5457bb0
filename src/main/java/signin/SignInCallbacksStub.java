package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Only onResolveAccount reaches SignInCallbacks; results for codes 3, 4, 6, 7 and 9 are read and
 * dropped.
 */
public abstract class SignInCallbacksStub extends v2.b_2 implements SignInCallbacks {

    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean a0(int code, Parcel parcel, Parcel reply, int flags) {
        // unused results are still read so the parcel position advances
        if (code == 3) {
            j2.b_2 connectionResult = v2.c_2.a(parcel, j2.b_2.CREATOR);
            SignInResponse signInResponse = v2.c_2.a(parcel, SignInResponse.CREATOR);
        } else if (code == 4) {
            Status status = v2.c_2.a(parcel, Status.CREATOR);
        } else if (code == 6) {
            Status status = v2.c_2.a(parcel, Status.CREATOR);
        } else if (code == 7) {
            Status status = v2.c_2.a(parcel, Status.CREATOR);
            GoogleSignInAccount googleSignInAccount = v2.c_2.a(parcel, GoogleSignInAccount.CREATOR);
        } else if (code == 8) {
            onResolveAccount(v2.c_2.a(parcel, ResolveAccountResponse.CREATOR));
        } else if (code != 9) {
            return false;
        } else {
            TokenResult tokenResult = v2.c_2.a(parcel, TokenResult.CREATOR);
        }
        // Every handled code answers with an exception-free reply.
        reply.writeNoException();
        return true;
    }
}
