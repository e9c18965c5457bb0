/*
 * Reads and writes the safe-parcel form of an object with no fields: incoming fields are skipped
 * one by one, and writing yields just a header that records an empty body.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The account part of a ResolveAccountResponse, which carries no field this app reads.
 */
public final class ResolvedAccount extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ResolvedAccount> CREATOR = new Parcelable.Creator<ResolvedAccount>() {
        @Override
        public ResolvedAccount createFromParcel(Parcel parcel) {
            // The returned offset marks where this object's bytes stop, and the loop below stays
            // inside it.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                // Each header gives the field's length, so skipping needs no knowledge of the
                // field's type.
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            // Throws when the position did not land exactly on the end offset, which happens if a
            // field length is malformed.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ResolvedAccount();
        }

        @Override
        public ResolvedAccount[] newArray(int size) {
            return new ResolvedAccount[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The begin call reserves room for the length and the finish call writes it, so the header
        // stays well formed with nothing between them.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
