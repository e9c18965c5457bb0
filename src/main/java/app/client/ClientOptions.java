/*
 * Immutable sign-in option set used as Api options and compared by value. All nine fields are set
 * once in the package-private constructor, and equals and hashCode cover the same nine fields, so
 * equal instances hash alike. DEFAULT has every flag false and every string and time null.
 */
package app.client;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.internal.Objects;

public final class ClientOptions implements Api.ApiOptions {
    private final boolean requestIdToken;
    private final boolean requestEmail;
    private final String accountName;
    private final boolean forceCodeForRefreshToken;
    private final String serverClientId;
    private final String hostedDomain;
    private final boolean requestServerAuthCode;
    private final Long expiryTime;
    private final Long sessionTimeout;

    /**
     * Arguments follow the constructor order, so the last three nulls are sessionTimeout,
     * expiryTime and the extras.
     */
    public static final ClientOptions DEFAULT = new ClientOptions(false, false, null, false, null, null, false, null, null, null);

    @Override
    public final int hashCode() {
        // The booleans are boxed because Objects.hashCode takes an Object array. The order of the
        // values fixes the hash, so reordering them changes the hash of equal instances.
        return Objects.hashCode(new Object[]{Boolean.valueOf(this.requestIdToken), Boolean.valueOf(this.requestEmail), this.accountName, Boolean.valueOf(this.forceCodeForRefreshToken),
                Boolean.valueOf(this.requestServerAuthCode), this.serverClientId, this.hostedDomain, this.sessionTimeout,
                this.expiryTime});
    }

    /**
     * sessionTimeout comes before expiryTime here, while the fields are declared the other way
     * round. Because both are Long, swapping the two arguments at a call site still compiles.
     */
    ClientOptions(boolean requestIdToken, boolean requestEmail, String accountName,
                  boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain,
                  boolean requestServerAuthCode, Long sessionTimeout, Long expiryTime, ClientOptionsExtras extras) {
        this.requestIdToken = requestIdToken;
        this.requestEmail = requestEmail;
        this.accountName = accountName;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.requestServerAuthCode = requestServerAuthCode;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.sessionTimeout = sessionTimeout;
        this.expiryTime = expiryTime;
    }

    /**
     * Primitives are compared with ==, and the strings and Long values with Objects.equal, so two
     * null fields count as equal. Since the class is final, instanceof accepts only ClientOptions
     * itself, and a null argument returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClientOptions)) {
            return false;
        }
        ClientOptions other = (ClientOptions)obj;
        return this.requestIdToken == other.requestIdToken && this.requestEmail == other.requestEmail
                && Objects.equal(this.accountName, other.accountName) && this.forceCodeForRefreshToken == other.forceCodeForRefreshToken
                && this.requestServerAuthCode == other.requestServerAuthCode && Objects.equal(this.serverClientId, other.serverClientId)
                && Objects.equal(this.hostedDomain, other.hostedDomain) && Objects.equal(this.sessionTimeout, other.sessionTimeout)
                && Objects.equal(this.expiryTime, other.expiryTime);

    }
}
