package signin;

import android.os.Parcel;
import android.os.Parcelable;

import m2.j0_2;

/**
 * Either getter can return null when the parcel lacked field 2 or 3; version then defaults to 0.
 */
public final class ResolveAccountResponse extends n2.a_2 {

    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();

    final int version;

    private final j2.b_2 connectionResult;

    private final j0_2 accountData;

    ResolveAccountResponse(int version, j2.b_2 connectionResult, j0_2 accountData) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountData = accountData;
    }

    public final j2.b_2 getConnectionResult() {
        return this.connectionResult;
    }

    public final j0_2 getAccountData() {
        return this.accountData;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = n2.c_2.a(parcel);
        // Ids 1 to 3 must match those ResolveAccountResponseCreator reads.
        n2.c_2.i(parcel, 1, this.version);
        n2.c_2.m(parcel, 2, this.connectionResult, flags, false);
        n2.c_2.m(parcel, 3, this.accountData, flags, false);
        n2.c_2.b(parcel, start);
    }
}
