/*
 * Parcelable token result holding a list of scope strings and a token string, exposed as a Result.
 * writeToParcel stores the scopes as safe-parcel field 1 and the token as field 2 for
 * TokenResultCreator to read.
 */
package signin;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.api.Result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class TokenResult extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<TokenResult> CREATOR = new TokenResultCreator();

    private final List<String> scopes;

    private final String token;

    /**
     * Stores both values as given, with no checks. A null token makes getStatus report
     * cancellation.
     */
    public TokenResult(List<String> scopes, String token) {
        this.scopes = scopes;
        this.token = token;
    }

    @Override
    public final Status getStatus() {
        // Status depends only on token: non-null gives Status.RESULT_SUCCESS, null gives Status.RESULT_CANCELED; scopes are
        // ignored.
        if (this.token != null) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // These field ids must match those read in TokenResultCreator.
        SafeParcelWriter.writeStringList(parcel, 1, this.scopes, false);
        SafeParcelWriter.writeString(parcel, 2, this.token, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
