package signin;

import android.os.Parcel;
import android.os.Parcelable;

import m2.h0_2;

public final class SaveResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = n2.b_2.u(parcel);
        int version = 0;
        h0_2 result = null;
        // Fields may arrive in any order; an absent field keeps its default, 0 or null.
        while (parcel.dataPosition() < end) {
            int header = n2.b_2.n(parcel);
            int fieldId = n2.b_2.i(header);
            if (fieldId == 1) {
                version = n2.b_2.p(parcel, header);
            } else if (fieldId != 2) {
                n2.b_2.t(parcel, header);
            } else {
                result = n2.b_2.c(parcel, header, h0_2.CREATOR);
            }
        }
        n2.b_2.h(parcel, end);
        return new SaveResult(version, result);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SaveResult[size];
    }
}
