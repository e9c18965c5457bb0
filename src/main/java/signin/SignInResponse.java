/*
 * Parcelable sign-in result carrying a version, an integer result code and an optional Intent. It
 * is exposed as a Result whose Status comes from the code. The fields are written as safe-parcel
 * ids 1, 2 and 3, and SignInResponseCreator serves as the CREATOR.
 */
package signin;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.api.Result;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class SignInResponse extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

    final int version;

    private int resultCode;

    private Intent intent;

    /**
     * The no-argument form gives version 2, result code 0 and no intent, so getStatus reports
     * success.
     */
    public SignInResponse() {
        this(2, 0, null);
    }

    SignInResponse(int version, int resultCode, Intent intent) {
        this.version = version;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    @Override
    public final Status getStatus() {
        // Only resultCode 0 maps to Status.RESULT_SUCCESS; every other code gives Status.RESULT_CANCELED.
        if (this.resultCode == 0) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Keeps the header start so that finishObjectHeader can fill in the object's length.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        SafeParcelWriter.writeInt(parcel, 2, this.resultCode);
        SafeParcelWriter.writeParcelable(parcel, 3, this.intent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
