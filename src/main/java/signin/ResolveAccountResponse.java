/*
 * Parcelable result of an account resolution, holding a version, a ConnectionResult and a
 * ResolvedAccount. writeToParcel emits these as safe-parcel fields 1, 2 and 3, and
 * ResolveAccountResponseCreator reads the same ids back.
 */
package signin;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.ConnectionResult;

import android.os.Parcel;
import android.os.Parcelable;


public final class ResolveAccountResponse extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();

    final int version;

    private final ConnectionResult connectionResult;

    private final ResolvedAccount accountData;

    ResolveAccountResponse(int version, ConnectionResult connectionResult, ResolvedAccount accountData) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountData = accountData;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final ResolvedAccount getAccountData() {
        return this.accountData;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header start is kept so that finishObjectHeader can record the object's total
        // length, which readers use to find where it ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // These field ids must match those read in ResolveAccountResponseCreator.
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.accountData, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
