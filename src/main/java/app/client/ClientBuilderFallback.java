package app.client;

import android.content.Context;
import android.os.Looper;

import apiclient.Api;
import apiclient.ApiClient;

import common.ClientSettings;

import signinclient.SignInClientImpl;

/**
 * Client builder that expects FallbackClientOptions as its options object.
 */
final class ClientBuilderFallback extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings,
                              Object obj, ApiClient.ConnectionCallbacks connectionCallbacks,
                              ApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Any other options type fails this cast with ClassCastException.
        FallbackClientOptions options = (FallbackClientOptions) obj;
        int flags = SignInClientImpl.DEFAULT_FLAGS;
        throw null;
    }

  }
