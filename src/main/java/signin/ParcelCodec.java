/*
 * Both sides of a call must agree on the int flag written before each parcelable, or every field
 * after it is read out of step.
 */
package signin;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelables and binders as remote calls carry them: a parcelable behind a presence flag.
 */
public final class ParcelCodec {

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // A zero flag means null; any other value means the object follows and is read with the
        // given creator.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Flags 0 writes the value as a plain argument, not as a return value.
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeBinder(Parcel parcel, IInterface value) {
        // A null interface writes a null binder, which readStrongBinder on the other side returns
        // as null.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
