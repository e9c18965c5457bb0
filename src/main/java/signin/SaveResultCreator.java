/*
 * Reads a SaveResult back from a safe parcel, taking field 1 as the version and field 2 as the
 * AccountRequest, and skipping any other id.
 */
package signin;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;


public final class SaveResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Missing fields leave version 0 and a null result.
        int version = 0;
        AccountRequest result = null;
        // Loops over tagged fields until the end offset taken from the header, so field order does
        // not matter.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                version = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                result = SafeParcelReader.createParcelable(parcel, header, AccountRequest.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SaveResult(version, result);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SaveResult[size];
    }
}
