package app.client;

import com.google.android.gms.common.api.Api;

/**
 * The options of the internal sign-in Api, which carry nothing this app sets.
 */
final class FallbackClientOptions implements Api.ApiOptions.HasOptions {
}
