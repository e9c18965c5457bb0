/*
 * Runs requests for a ReloginManager executor. On error 900 it has the manager log in again and
 * then reruns the request once with the original callback. Outage errors are reported to the
 * manager before they are passed on to the caller.
 */
package app.api;

import com.evnorix.mobilcz.http.ApiConfig;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.RequestCallback;
import com.evnorix.mobilcz.http.RequestExecutor;
import com.evnorix.mobilcz.http.RequestQueue;

public class ReloginRequestQueue extends RequestQueue {

    public ReloginRequestQueue(RequestExecutor executor) {
        super(executor);
    }

    @Override
    protected void deliverError(HttpRequest request, final RequestCallback callback, final ApiError e) {
        // An outage goes to the manager, which cancels and notifies its listener, and it is still
        // delivered to the callback afterwards.
        if (e instanceof ServiceUnavailableException) {
            getReloginManager().notifyOutageError((ServiceUnavailableException) e);
        }
        super.deliverError(request, callback, e);
    }

    @Override
    protected void executeRequest(HttpRequest request, final RequestCallback callback, final ApiConfig config) {
        // A null request fails here with IllegalArgumentException before anything is executed.
        validateRequest(request);
        // Wraps the caller's callback so that errors can be inspected; start and response events
        // pass straight through.
        super.executeRequest(request, new RequestCallback() {
            @Override
            public void onStart(HttpRequest<?> request) {
                callback.onStart(request);
            }

            @Override
            public void onError(final HttpRequest<?> request, ApiError e) {
                // relogin and retry the same request once
                if (ApiEndpoints.isApiErrorCode900(e)) {
                    // triggerRelogin blocks until the login attempt ends, and then the same
                    // request runs again with the caller's original callback, which also gets
                    // the error if the retry fails again.
                    getReloginManager().triggerRelogin();
                    // Calls the superclass directly with the original callback, so the wrapper is
                    // not applied again and a second 900 goes straight to the caller.
                    ReloginRequestQueue.super.executeRequest(request, callback, config);
                } else {
                    callback.onError(request, e);
                }
            }

            @Override
            public void onResponse(final HttpRequest<?> request, final ApiResponse<?> response) {
                callback.onResponse(request, response);
            }
        }, config);
    }

    public ReloginManager getReloginManager() {
        // The cast holds because ReloginManager builds this queue with itself as the executor; any
        // other executor type would throw ClassCastException here.
        return (ReloginManager) super.getExecutor();
    }

    private static void requireNonNullRequest(HttpRequest<?> request) {
        if (request == null) {
            throw new IllegalArgumentException("request cannot be null");
        }
    }

    protected void validateRequest(HttpRequest request) {
        requireNonNullRequest(request);
    }
}
