/*
 * Rebuilds a TokenResult from its safe-parcel form: field 1 is a list of scope strings, field 2
 * the token, and other ids are skipped. Either field left out stays null.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class TokenResultCreator implements Parcelable.Creator<TokenResult> {

    @Override
    public TokenResult createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both stay null when their fields are missing, so TokenResult can receive null for each.
        List<String> scopes = null;
        String token = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    scopes = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 2:
                    token = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping uses the length in the header, so the loop stays aligned on the
                    // next field.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws when the walk ended off the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TokenResult(scopes, token);
    }

    @Override
    public TokenResult[] newArray(int size) {
        return new TokenResult[size];
    }
}
