package signin;

import android.os.Parcel;
import android.os.Parcelable;

import m2.h0_2;

public final class SaveResult extends n2.a_2 {

    public static final Parcelable.Creator<SaveResult> CREATOR = new SaveResultCreator();

    final int version;

    final h0_2 result;

    SaveResult(int version, h0_2 result) {
        this.version = version;
        this.result = result;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = n2.c_2.a(parcel);
        // Field 1 is version, field 2 result; SaveResultCreator reads the same ids.
        n2.c_2.i(parcel, 1, this.version);
        n2.c_2.m(parcel, 2, this.result, flags, false);
        n2.c_2.b(parcel, start);
    }
}
