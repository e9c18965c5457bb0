/*
 * Binder interface through which a sign-in service delivers a resolved-account result.
 */
package signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onResolveAccount(ResolveAccountResponse resolveAccountResponse);
}
