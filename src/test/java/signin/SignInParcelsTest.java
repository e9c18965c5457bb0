/*
 * Round-trips each sign-in Parcelable through a Parcel and checks that versions, nested
 * parcelables and the derived success status survive. readBack writes an object, rewinds the
 * parcel and reads it back with the given CREATOR.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SignInParcelsTest {

    @SuppressWarnings("unchecked")
    private static <T> T readBack(Parcelable written, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        // Without rewinding, the creator would start reading at the end of the written data.
        parcel.setDataPosition(0);
        // The cast is unchecked, so pairing an object with the wrong CREATOR fails only at the
        // caller's assignment.
        return (T) creator.createFromParcel(parcel);
    }

    @Test
    public void eachParcelReadsBackWhatItWrote() {
        ResolveAccountResponse response = readBack(new ResolveAccountResponse(3, new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED), new ResolvedAccount()),
                ResolveAccountResponse.CREATOR);
        assertEquals(3, response.version);
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, response.getConnectionResult().getErrorCode());
        assertNotNull(response.getAccountData());

        SaveResult request = readBack(new SaveResult(1, new AccountRequest()), SaveResult.CREATOR);
        assertEquals(1, request.version);
        assertNotNull(request.result);

        // Built with 5 and a retry intent, the response reads back as unsuccessful, while the
        // no-argument one below succeeds.
        SignInResponse refused = readBack(new SignInResponse(2, 5, new Intent("retry")), SignInResponse.CREATOR);
        assertEquals(2, refused.version);
        assertFalse(refused.getStatus().isSuccess());
        assertTrue(((SignInResponse) readBack(new SignInResponse(), SignInResponse.CREATOR)).getStatus().isSuccess());

        assertTrue(((TokenResult) readBack(new TokenResult(Arrays.asList("email"), "token"), TokenResult.CREATOR)).getStatus().isSuccess());
        // A null token makes the status unsuccessful even with a scope present.
        assertFalse(((TokenResult) readBack(new TokenResult(Arrays.asList("email"), null), TokenResult.CREATOR)).getStatus().isSuccess());
    }
}
