/*
 * Rebuilds a ResolveAccountResponse from a safe parcel by reading tagged fields until the object's
 * end. Field 1 is the version, 2 the ConnectionResult and 3 the ResolvedAccount. Other ids are
 * skipped, so fields may arrive in any order or be absent.
 */
package signin;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.ConnectionResult;

import android.os.Parcel;
import android.os.Parcelable;


public final class ResolveAccountResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults stay when a field is missing: version 0 and null objects.
        int version = 0;
        ConnectionResult connectionResult = null;
        ResolvedAccount accountData = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                version = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                accountData = SafeParcelReader.createParcelable(parcel, header, ResolvedAccount.CREATOR);
            }
        }
        // Checks that the read position landed exactly at the end recorded in the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResolveAccountResponse(version, connectionResult, accountData);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolveAccountResponse[size];
    }
}
