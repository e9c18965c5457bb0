/*
 * Reads and writes the safe-parcel form of an object with no fields. createFromParcel skips every
 * field it meets, and writeToParcel emits only an object header with its length.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The account part of a SaveResult, which carries no field this app sets.
 */
public final class AccountRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AccountRequest> CREATOR = new Parcelable.Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel parcel) {
            // validateObjectHeader returns the offset where this object ends, so fields from a
            // newer sender can be skipped without reading past it.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            // Fails when skipping went past the end offset, which catches a field with a wrong
            // length.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new AccountRequest();
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader writes a placeholder length and finishObjectHeader fills it in, so
        // even an empty body forms a valid header.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
