package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class SignInResponse extends n2.a_2 implements k2.j_2 {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

    final int version;

    private int resultCode;

    private Intent intent;

    /**
     * Defaults: version 2, resultCode 0, no intent.
     */
    public SignInResponse() {
        this(2, 0, (Intent) null);
    }

    SignInResponse(int version, int resultCode, Intent intent) {
        this.version = version;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    @Override
    public final Status c() {
        // Only resultCode 0 maps to Status.q; every other code gives Status.u.
        if (this.resultCode == 0) {
            return Status.q;
        }
        return Status.u;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = n2.c_2.a(parcel);
        // Field ids 1 to 3 are the parceled layout; renumbering breaks reading on the other side.
        n2.c_2.i(parcel, 1, this.version);
        n2.c_2.i(parcel, 2, this.resultCode);
        n2.c_2.m(parcel, 3, this.intent, flags, false);
        n2.c_2.b(parcel, start);
    }
}
