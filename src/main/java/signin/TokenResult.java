package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class TokenResult extends n2.a_2 implements k2.j_2 {

    public static final Parcelable.Creator<TokenResult> CREATOR = new TokenResultCreator();

    private final List<String> scopes;

    private final String token;

    public TokenResult(List<String> list, String str) {
        this.scopes = list;
        this.token = str;
    }

    @Override
    public final Status c() {
        // Status depends only on token: non-null gives Status.q, null gives Status.u; scopes are
        // ignored.
        if (this.token != null) {
            return Status.q;
        }
        return Status.u;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = n2.c_2.a(parcel);
        // scopes are field 1, token field 2.
        n2.c_2.o(parcel, 1, this.scopes, false);
        n2.c_2.n(parcel, 2, this.token, false);
        n2.c_2.b(parcel, start);
    }
}
