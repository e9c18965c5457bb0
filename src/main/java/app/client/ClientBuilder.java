package app.client;

import android.content.Context;
import android.os.Looper;

import apiclient.Api;
import apiclient.ApiClient;

import common.ClientSettings;

import signinclient.SignInClientImpl;

/**
 * Builds the sign-in client for this API from the client settings.
 */
final class ClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj,
                                ApiClient.ConnectionCallbacks connectionCallbacks,
                                ApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Any other options type fails this cast with ClassCastException, while null passes.
        ClientOptions ClientOptions = (ClientOptions) obj;
        return new SignInClientImpl(context, looper, true, clientSettings, SignInClientImpl.createBundle(clientSettings), connectionCallbacks, connectionFailedListener);
    }

}
