package signin;

/**
 * Concrete subclass so the abstract SignInCallbacksStub can be instantiated.
 */
public class DefaultSignInCallbacks extends SignInCallbacksStub {
}
