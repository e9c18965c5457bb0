/*
 * Sign-in callbacks that ignore resolved-account responses by leaving onResolveAccount empty.
 */
package signin;

public class DefaultSignInCallbacks extends SignInCallbacksStub {

    @Override
    public void onResolveAccount(ResolveAccountResponse resolveAccountResponse) {
    }
}
