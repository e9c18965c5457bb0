/*
 * Sign-in client contract that adds listener registration and disconnect to Api.Client.
 */
package app.client;

import com.google.android.gms.common.api.Api;

import signin.SignInCallbacks;

public interface ClientController extends Api.Client {
  void registerListener(SignInCallbacks callbacks);

  void disconnect();
}
