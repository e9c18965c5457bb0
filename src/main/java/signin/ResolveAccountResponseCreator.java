package signin;

import android.os.Parcel;
import android.os.Parcelable;

import m2.j0_2;

public final class ResolveAccountResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = n2.b_2.u(parcel);
        int version = 0;
        j2.b_2 connectionResult = null;
        j0_2 accountData = null;
        // Each header's id picks the field, so order does not matter; a missing field leaves
        // version 0 or a null reference.
        while (parcel.dataPosition() < end) {
            int header = n2.b_2.n(parcel);
            int fieldId = n2.b_2.i(header);
            if (fieldId == 1) {
                version = n2.b_2.p(parcel, header);
            } else if (fieldId == 2) {
                connectionResult = n2.b_2.c(parcel, header, j2.b_2.CREATOR);
            } else if (fieldId != 3) {
                n2.b_2.t(parcel, header);
            } else {
                accountData = n2.b_2.c(parcel, header, j0_2.CREATOR);
            }
        }
        n2.b_2.h(parcel, end);
        return new ResolveAccountResponse(version, connectionResult, accountData);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolveAccountResponse[size];
    }
}
