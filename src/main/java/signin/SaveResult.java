/*
 * Parcelable holder of a version and an AccountRequest, written as safe-parcel fields 1 and 2,
 * which SaveResultCreator reads back.
 */
package signin;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;


public final class SaveResult extends AbstractSafeParcelable {

    public static final Parcelable.Creator<SaveResult> CREATOR = new SaveResultCreator();

    final int version;

    final AccountRequest result;

    /**
     * Package-private constructor, so code outside the package obtains instances by unparceling
     * through CREATOR.
     */
    SaveResult(int version, AccountRequest result) {
        this.version = version;
        this.result = result;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // The AccountRequest is nested as its own parcelable under field 2.
        SafeParcelWriter.writeParcelable(parcel, 2, this.result, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
